/*
 * Binds a list item whose CardView root holds a check box, a cover image, a ConstraintLayout
 * container and a name text. inflate creates the item and defers to bind. bind finds each child by
 * id and fails fast with the missing view's resource name. Only when every child is found does it
 * build a holder of final references, so callers avoid repeated lookups.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2AdvancedSubjectListItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final ImageView ivSubjectCover;

  @NonNull
  public final ConstraintLayout subjectContainer;

  @NonNull
  public final TextView tvSubjectName;

  private Sync2AdvancedSubjectListItemBinding(@NonNull CardView rootView,
      @NonNull CheckBox checkBox, @NonNull ImageView ivSubjectCover,
      @NonNull ConstraintLayout subjectContainer, @NonNull TextView tvSubjectName) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.ivSubjectCover = ivSubjectCover;
    this.subjectContainer = subjectContainer;
    this.tvSubjectName = tvSubjectName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2AdvancedSubjectListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2AdvancedSubjectListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False here makes inflate return the item itself rather than parent, while still using parent
    // for layout parameters. Attaching is done by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.sync2_advanced_subject_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2AdvancedSubjectListItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // A break out of this labeled block skips the return and lands on the error path below, with
    // id still holding the id just looked up. Each step must set id before its lookup, or the
    // message would name the wrong view.
    missingId: {
      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.iv_subject_cover;
      ImageView ivSubjectCover = ViewBindings.findChildViewById(rootView, id);
      if (ivSubjectCover == null) {
        break missingId;
      }

      id = R.id.subjectContainer;
      ConstraintLayout subjectContainer = ViewBindings.findChildViewById(rootView, id);
      if (subjectContainer == null) {
        break missingId;
      }

      id = R.id.tv_subject_name;
      TextView tvSubjectName = ViewBindings.findChildViewById(rootView, id);
      if (tvSubjectName == null) {
        break missingId;
      }

      // Reached only when all four children were found. The root cast happens last, so a
      // non-CardView root throws ClassCastException only after the lookups succeed.
      return new Sync2AdvancedSubjectListItemBinding((CardView) rootView, checkBox, ivSubjectCover,
          subjectContainer, tvSubjectName);
    }
    // getResourceName turns the integer id into a string of the form package:id/name. For example,
    // the message ends in id/tv_subject_name when only the name text is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
