/*
 * Holds typed references to the views of one leaderboard row, so callers can reach each child
 * without doing their own ID lookups. Either inflate overload builds the layout and passes the
 * root to bind. bind can also wrap a view that was inflated elsewhere: it resolves every required
 * child by ID in a fixed order and hands them to the private constructor. If a required child is
 * absent, bind throws NullPointerException naming the first missing ID, so any binding it returns
 * has every field non-null. The row's LinearLayout root doubles as selectSchoolItem.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.grabner.circleprogress.CircleProgressView;

import de.obviza.freeversion.beta.R;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Instances come only from bind, because the constructor is private, and all fields are final, so
 * a binding stays tied to the one view tree it was built from.
 */
public final class LeaderboardUserListItemBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as the layout's root class
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activatedCards;

  @NonNull
  public final TextView cardsPracticed;

  @NonNull
  public final TextView cardsTestPracticed;

  @NonNull
  public final ImageView dropDownImage;

  @NonNull
  public final ImageView expandButton;

  @NonNull
  public final ExpandableLayout expandableInfo;

  /**
   * Found by the layout ID progress_correct_answers; the field name is the camel-case form of that
   * ID, so search by the ID when editing the layout.
   */
  @NonNull
  public final CircleProgressView progressCorrectAnswers;

  /**
   * Not a child view: bind assigns the root view itself here, so selectSchoolItem and getRoot()
   * are the same LinearLayout object.
   */
  @NonNull
  public final LinearLayout selectSchoolItem;

  @NonNull
  public final TextView textView56;

  @NonNull
  public final TextView textView58;

  @NonNull
  public final TextView textView59;

  @NonNull
  public final TextView textView62;

  @NonNull
  public final TextView typedLetters;

  @NonNull
  public final ImageView userAvatar;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView userPosition;

  @NonNull
  public final TextView userScore;

  private LeaderboardUserListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView activatedCards, @NonNull TextView cardsPracticed,
      @NonNull TextView cardsTestPracticed, @NonNull ImageView dropDownImage,
      @NonNull ImageView expandButton, @NonNull ExpandableLayout expandableInfo,
      @NonNull CircleProgressView progressCorrectAnswers, @NonNull LinearLayout selectSchoolItem,
      @NonNull TextView textView56, @NonNull TextView textView58, @NonNull TextView textView59,
      @NonNull TextView textView62, @NonNull TextView typedLetters, @NonNull ImageView userAvatar,
      @NonNull TextView userName, @NonNull TextView userPosition, @NonNull TextView userScore) {
    this.rootView = rootView;
    this.activatedCards = activatedCards;
    this.cardsPracticed = cardsPracticed;
    this.cardsTestPracticed = cardsTestPracticed;
    this.dropDownImage = dropDownImage;
    this.expandButton = expandButton;
    this.expandableInfo = expandableInfo;
    this.progressCorrectAnswers = progressCorrectAnswers;
    this.selectSchoolItem = selectSchoolItem;
    this.textView56 = textView56;
    this.textView58 = textView58;
    this.textView59 = textView59;
    this.textView62 = textView62;
    this.typedLetters = typedLetters;
    this.userAvatar = userAvatar;
    this.userName = userName;
    this.userPosition = userPosition;
    this.userScore = userScore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent and no attaching, so the inflater cannot derive layout params from a
   * parent and the caller must add the root to a hierarchy itself.
   */
  @NonNull
  public static LeaderboardUserListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LeaderboardUserListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attach is false lets the inflater build layout params from the
    // parent, while attaching stays under the control of this method.
    View root = inflater.inflate(R.layout.leaderboard_user_list_item, parent, false);
    // Attaching here rather than through the inflater keeps root pointing at the row itself, not
    // the parent. attachToParent true requires a non-null parent, because addView dereferences it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree that contains this layout's IDs. rootView must be a LinearLayout, or
   * the casts below throw ClassCastException.
   */
  @NonNull
  public static LeaderboardUserListItemBinding bind(@NonNull View rootView) {
    // id is set before every lookup, so after a break it holds exactly the ID of the view that was
    // not found.
    int id;
    // Labelled block: any failed lookup breaks out to the error path below, and reaching the
    // return means all sixteen lookups succeeded.
    missingId: {
      id = R.id.activatedCards;
      TextView activatedCards = ViewBindings.findChildViewById(rootView, id);
      if (activatedCards == null) {
        break missingId;
      }

      id = R.id.cardsPracticed;
      TextView cardsPracticed = ViewBindings.findChildViewById(rootView, id);
      if (cardsPracticed == null) {
        break missingId;
      }

      id = R.id.cardsTestPracticed;
      TextView cardsTestPracticed = ViewBindings.findChildViewById(rootView, id);
      if (cardsTestPracticed == null) {
        break missingId;
      }

      id = R.id.dropDownImage;
      ImageView dropDownImage = ViewBindings.findChildViewById(rootView, id);
      if (dropDownImage == null) {
        break missingId;
      }

      id = R.id.expandButton;
      ImageView expandButton = ViewBindings.findChildViewById(rootView, id);
      if (expandButton == null) {
        break missingId;
      }

      id = R.id.expandableInfo;
      ExpandableLayout expandableInfo = ViewBindings.findChildViewById(rootView, id);
      if (expandableInfo == null) {
        break missingId;
      }

      id = R.id.progress_correct_answers;
      CircleProgressView progressCorrectAnswers = ViewBindings.findChildViewById(rootView, id);
      if (progressCorrectAnswers == null) {
        break missingId;
      }

      // No lookup is needed because this entry is the root itself. The cast fails with
      // ClassCastException if the root is another view type.
      LinearLayout selectSchoolItem = (LinearLayout) rootView;

      id = R.id.textView56;
      TextView textView56 = ViewBindings.findChildViewById(rootView, id);
      if (textView56 == null) {
        break missingId;
      }

      id = R.id.textView58;
      TextView textView58 = ViewBindings.findChildViewById(rootView, id);
      if (textView58 == null) {
        break missingId;
      }

      id = R.id.textView59;
      TextView textView59 = ViewBindings.findChildViewById(rootView, id);
      if (textView59 == null) {
        break missingId;
      }

      id = R.id.textView62;
      TextView textView62 = ViewBindings.findChildViewById(rootView, id);
      if (textView62 == null) {
        break missingId;
      }

      id = R.id.typedLetters;
      TextView typedLetters = ViewBindings.findChildViewById(rootView, id);
      if (typedLetters == null) {
        break missingId;
      }

      id = R.id.userAvatar;
      ImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userPosition;
      TextView userPosition = ViewBindings.findChildViewById(rootView, id);
      if (userPosition == null) {
        break missingId;
      }

      id = R.id.userScore;
      TextView userScore = ViewBindings.findChildViewById(rootView, id);
      if (userScore == null) {
        break missingId;
      }

      // The root is cast again for the rootView parameter, so both it and selectSchoolItem receive
      // the same object.
      return new LeaderboardUserListItemBinding((LinearLayout) rootView, activatedCards,
          cardsPracticed, cardsTestPracticed, dropDownImage, expandButton, expandableInfo,
          progressCorrectAnswers, selectSchoolItem, textView56, textView58, textView59, textView62,
          typedLetters, userAvatar, userName, userPosition, userScore);
    }
    // Example: if the first three lookups succeed and dropDownImage is absent, id still holds
    // R.id.dropDownImage. getResourceName then yields its full name in package:id/entry form, and
    // the lookups after it are never tried.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly filled binding. The
    // message carries the readable resource name rather than the raw integer.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
