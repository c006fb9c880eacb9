/*
 * Binds the avatar_groip_item layout: a CardView root holding ten child views, including a
 * RecyclerView, an ExpandableLayout, a CircleProgressView, a ProgressBar and a plain View named
 * mask. inflate builds the card unattached and passes it to bind. bind looks up every child by id
 * in a fixed order and only then constructs the binding, so all ten public fields are non-null
 * once an instance exists. Any missing child aborts with a NullPointerException naming the first
 * absent id.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.grabner.circleprogress.CircleProgressView;

import de.obviza.freeversion.beta.R;

import net.cachapa.expandablelayout.ExpandableLayout;

@SuppressWarnings("MethodOverridesInaccessibleMethodOfSuper")
public final class AvatarGroipItemBinding implements ViewBinding {
  /**
   * The card itself, returned by getRoot(). No child field refers to it.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView avatarName;

  /**
   * Only a reference: no adapter or layout manager is attached here, so the list lays out nothing
   * until the caller sets them.
   */
  @NonNull
  public final RecyclerView avatarsList;

  @NonNull
  public final ExpandableLayout expandableAvatars;

  @NonNull
  public final ImageView groupAvatarImage;

  /**
   * Declared as a plain View, so only View methods such as visibility or background are available
   * without a cast.
   */
  @NonNull
  public final View mask;

  @NonNull
  public final CircleProgressView progressCorrectAnswers;

  @NonNull
  public final TextView ruleDescription;

  @NonNull
  public final ProgressBar ruleProgress;

  @NonNull
  public final TextView ruleStatus;

  @NonNull
  public final ImageView selectedMark;

  /**
   * Private, so instances come only from bind, which has checked that every argument was found.
   */
  private AvatarGroipItemBinding(@NonNull CardView rootView, @NonNull TextView avatarName,
      @NonNull RecyclerView avatarsList, @NonNull ExpandableLayout expandableAvatars,
      @NonNull ImageView groupAvatarImage, @NonNull View mask,
      @NonNull CircleProgressView progressCorrectAnswers, @NonNull TextView ruleDescription,
      @NonNull ProgressBar ruleProgress, @NonNull TextView ruleStatus,
      @NonNull ImageView selectedMark) {
    this.rootView = rootView;
    this.avatarName = avatarName;
    this.avatarsList = avatarsList;
    this.expandableAvatars = expandableAvatars;
    this.groupAvatarImage = groupAvatarImage;
    this.mask = mask;
    this.progressCorrectAnswers = progressCorrectAnswers;
    this.ruleDescription = ruleDescription;
    this.ruleProgress = ruleProgress;
    this.ruleStatus = ruleStatus;
    this.selectedMark = selectedMark;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AvatarGroipItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvatarGroipItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the returned view is the CardView itself. When attachToParent
    // is true, the card is then added as the parent's last child.
    View root = inflater.inflate(R.layout.avatar_groip_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvatarGroipItemBinding bind(@NonNull View rootView) {
    int id;
    // Ten lookups run in order from avatarName to selectedMark. For example, with both
    // ruleProgress and ruleStatus missing, the break at ruleProgress fires first and the message
    // names ruleProgress.
    missingId: {
      id = R.id.avatarName;
      TextView avatarName = ViewBindings.findChildViewById(rootView, id);
      if (avatarName == null) {
        break missingId;
      }

      id = R.id.avatarsList;
      RecyclerView avatarsList = ViewBindings.findChildViewById(rootView, id);
      if (avatarsList == null) {
        break missingId;
      }

      id = R.id.expandableAvatars;
      ExpandableLayout expandableAvatars = ViewBindings.findChildViewById(rootView, id);
      if (expandableAvatars == null) {
        break missingId;
      }

      id = R.id.groupAvatarImage;
      ImageView groupAvatarImage = ViewBindings.findChildViewById(rootView, id);
      if (groupAvatarImage == null) {
        break missingId;
      }

      id = R.id.mask;
      // mask is looked up as a plain View, so any view type with this id passes the check.
      View mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.progress_correct_answers;
      // The layout id is progress_correct_answers while the field uses camel case. The id is what
      // must exist in the layout.
      CircleProgressView progressCorrectAnswers = ViewBindings.findChildViewById(rootView, id);
      if (progressCorrectAnswers == null) {
        break missingId;
      }

      id = R.id.ruleDescription;
      TextView ruleDescription = ViewBindings.findChildViewById(rootView, id);
      if (ruleDescription == null) {
        break missingId;
      }

      id = R.id.ruleProgress;
      ProgressBar ruleProgress = ViewBindings.findChildViewById(rootView, id);
      if (ruleProgress == null) {
        break missingId;
      }

      id = R.id.ruleStatus;
      TextView ruleStatus = ViewBindings.findChildViewById(rootView, id);
      if (ruleStatus == null) {
        break missingId;
      }

      id = R.id.selectedMark;
      ImageView selectedMark = ViewBindings.findChildViewById(rootView, id);
      if (selectedMark == null) {
        break missingId;
      }

      // Reached only when all ten views exist. A root that is not a CardView still fails here with
      // ClassCastException.
      return new AvatarGroipItemBinding((CardView) rootView, avatarName, avatarsList,
          expandableAvatars, groupAvatarImage, mask, progressCorrectAnswers, ruleDescription,
          ruleProgress, ruleStatus, selectedMark);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
