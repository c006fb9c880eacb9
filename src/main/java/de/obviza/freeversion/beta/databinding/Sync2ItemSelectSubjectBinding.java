/*
 * Binds one sync2_item_select_subject layout, whose root is a CardView, to a mask view, four image
 * views, an inner ConstraintLayout and a text view. Each inflate overload passes the new root to
 * bind. bind also accepts an existing view of that layout, so a view can be wrapped again without
 * re-inflating. bind returns only when all seven children are found and throws on the first
 * missing one.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2ItemSelectSubjectBinding implements ViewBinding {
  /**
   * The CardView root, returned unchanged by getRoot; it is a different view from
   * subjectContainer.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View inactiveSubjectMask;

  @NonNull
  public final ImageView ivMoreOptions;

  @NonNull
  public final ImageView ivPrimaryLang;

  @NonNull
  public final ImageView ivSecondaryLang;

  @NonNull
  public final ImageView ivSubjectCover;

  /**
   * A child found under the subjectContainer ID, not the root; bind requires it to be a
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout subjectContainer;

  @NonNull
  public final TextView tvSubjectName;

  private Sync2ItemSelectSubjectBinding(@NonNull CardView rootView,
      @NonNull View inactiveSubjectMask, @NonNull ImageView ivMoreOptions,
      @NonNull ImageView ivPrimaryLang, @NonNull ImageView ivSecondaryLang,
      @NonNull ImageView ivSubjectCover, @NonNull ConstraintLayout subjectContainer,
      @NonNull TextView tvSubjectName) {
    this.rootView = rootView;
    this.inactiveSubjectMask = inactiveSubjectMask;
    this.ivMoreOptions = ivMoreOptions;
    this.ivPrimaryLang = ivPrimaryLang;
    this.ivSecondaryLang = ivSecondaryLang;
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
  public static Sync2ItemSelectSubjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2ItemSelectSubjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so inflate returns the CardView that bind casts. With attachToParent
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.sync2_item_select_subject, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2ItemSelectSubjectBinding bind(@NonNull View rootView) {
    // Holds the ID being checked so the error names the first missing view in lookup order.
    int id;
    missingId: {
      id = R.id.inactive_subject_mask;
      View inactiveSubjectMask = ViewBindings.findChildViewById(rootView, id);
      if (inactiveSubjectMask == null) {
        break missingId;
      }

      id = R.id.iv_more_options;
      ImageView ivMoreOptions = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreOptions == null) {
        break missingId;
      }

      id = R.id.iv_primary_lang;
      ImageView ivPrimaryLang = ViewBindings.findChildViewById(rootView, id);
      if (ivPrimaryLang == null) {
        break missingId;
      }

      id = R.id.iv_secondary_lang;
      ImageView ivSecondaryLang = ViewBindings.findChildViewById(rootView, id);
      if (ivSecondaryLang == null) {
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

      return new Sync2ItemSelectSubjectBinding((CardView) rootView, inactiveSubjectMask,
          ivMoreOptions, ivPrimaryLang, ivSecondaryLang, ivSubjectCover, subjectContainer,
          tvSubjectName);
    }
    // Example: if iv_primary_lang is missing, the two earlier lookups succeed and the third breaks
    // out with id equal to R.id.iv_primary_lang. Its resource name then ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
