/*
 * Exposes the sync2_activity_group_profile layout: a ConstraintLayout root containing a toolbar, a
 * continue button, a TextView, three Guidelines and four groups (adult, parent, student, teacher),
 * each with a container, an image and a text view. Both inflate overloads hand the new tree to
 * bind. bind fetches each view by id in field order and builds the instance only if every required
 * view is present. The guidelines are the only fields allowed to be null, so code that uses them
 * must check first.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2ActivityGroupProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout adultContainer;

  @NonNull
  public final ImageView adultImage;

  @NonNull
  public final TextView adultText;

  @NonNull
  public final Button continueButton;

  /**
   * May be null: bind looks this up but never fails when it is absent, unlike the non-guideline
   * fields.
   */
  @Nullable
  public final Guideline guideline26;

  @Nullable
  public final Guideline guideline27;

  @Nullable
  public final Guideline guideline28;

  @NonNull
  public final ConstraintLayout parentContainer;

  @NonNull
  public final ImageView parentImage;

  @NonNull
  public final TextView parentText;

  @NonNull
  public final ConstraintLayout studentContainer;

  @NonNull
  public final ImageView studentImage;

  @NonNull
  public final TextView studentText;

  @NonNull
  public final ConstraintLayout teacherContainer;

  @NonNull
  public final ImageView teacherImage;

  @NonNull
  public final TextView teacherText;

  @NonNull
  public final TextView textView100;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private; bind is the only caller and passes the guidelines as found, nulls included.
   */
  private Sync2ActivityGroupProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout adultContainer, @NonNull ImageView adultImage,
      @NonNull TextView adultText, @NonNull Button continueButton, @Nullable Guideline guideline26,
      @Nullable Guideline guideline27, @Nullable Guideline guideline28,
      @NonNull ConstraintLayout parentContainer, @NonNull ImageView parentImage,
      @NonNull TextView parentText, @NonNull ConstraintLayout studentContainer,
      @NonNull ImageView studentImage, @NonNull TextView studentText,
      @NonNull ConstraintLayout teacherContainer, @NonNull ImageView teacherImage,
      @NonNull TextView teacherText, @NonNull TextView textView100, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.adultContainer = adultContainer;
    this.adultImage = adultImage;
    this.adultText = adultText;
    this.continueButton = continueButton;
    this.guideline26 = guideline26;
    this.guideline27 = guideline27;
    this.guideline28 = guideline28;
    this.parentContainer = parentContainer;
    this.parentImage = parentImage;
    this.parentText = parentText;
    this.studentContainer = studentContainer;
    this.studentImage = studentImage;
    this.studentText = studentText;
    this.teacherContainer = teacherContainer;
    this.teacherImage = teacherImage;
    this.teacherText = teacherText;
    this.textView100 = textView100;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2ActivityGroupProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root receives no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2ActivityGroupProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the optional addView below does, and it needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.sync2_activity_group_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2ActivityGroupProfileBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view; the guidelines are optional.
    int id;
    missingId: {
      // Required views are checked in field order, and a break leaves id on the failing view. For
      // example, if adultImage is missing, adultContainer has already passed, id equals
      // R.id.adultImage, and nothing after it is searched.
      id = R.id.adultContainer;
      ConstraintLayout adultContainer = ViewBindings.findChildViewById(rootView, id);
      if (adultContainer == null) {
        break missingId;
      }

      id = R.id.adultImage;
      ImageView adultImage = ViewBindings.findChildViewById(rootView, id);
      if (adultImage == null) {
        break missingId;
      }

      id = R.id.adultText;
      TextView adultText = ViewBindings.findChildViewById(rootView, id);
      if (adultText == null) {
        break missingId;
      }

      id = R.id.continueButton;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      // These ids go straight to the lookup without being stored in id. A missing guideline
      // therefore only yields a null field, and the checks after it still report their own ids.
      Guideline guideline26 = ViewBindings.findChildViewById(rootView, R.id.guideline26);

      Guideline guideline27 = ViewBindings.findChildViewById(rootView, R.id.guideline27);

      Guideline guideline28 = ViewBindings.findChildViewById(rootView, R.id.guideline28);

      // Checks resume after the guidelines with the parent group, then the student and teacher
      // groups, each container before its image and text.
      id = R.id.parentContainer;
      ConstraintLayout parentContainer = ViewBindings.findChildViewById(rootView, id);
      if (parentContainer == null) {
        break missingId;
      }

      id = R.id.parentImage;
      ImageView parentImage = ViewBindings.findChildViewById(rootView, id);
      if (parentImage == null) {
        break missingId;
      }

      id = R.id.parentText;
      TextView parentText = ViewBindings.findChildViewById(rootView, id);
      if (parentText == null) {
        break missingId;
      }

      id = R.id.studentContainer;
      ConstraintLayout studentContainer = ViewBindings.findChildViewById(rootView, id);
      if (studentContainer == null) {
        break missingId;
      }

      id = R.id.studentImage;
      ImageView studentImage = ViewBindings.findChildViewById(rootView, id);
      if (studentImage == null) {
        break missingId;
      }

      id = R.id.studentText;
      TextView studentText = ViewBindings.findChildViewById(rootView, id);
      if (studentText == null) {
        break missingId;
      }

      id = R.id.teacherContainer;
      ConstraintLayout teacherContainer = ViewBindings.findChildViewById(rootView, id);
      if (teacherContainer == null) {
        break missingId;
      }

      id = R.id.teacherImage;
      ImageView teacherImage = ViewBindings.findChildViewById(rootView, id);
      if (teacherImage == null) {
        break missingId;
      }

      id = R.id.teacherText;
      TextView teacherText = ViewBindings.findChildViewById(rootView, id);
      if (teacherText == null) {
        break missingId;
      }

      id = R.id.textView100;
      TextView textView100 = ViewBindings.findChildViewById(rootView, id);
      if (textView100 == null) {
        break missingId;
      }

      // toolbar is the last required view; control reaches the constructor only when it is found.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast without a check, so a root of another type throws ClassCastException here
      // rather than the missing-view error.
      return new Sync2ActivityGroupProfileBinding((ConstraintLayout) rootView, adultContainer,
          adultImage, adultText, continueButton, guideline26, guideline27, guideline28,
          parentContainer, parentImage, parentText, studentContainer, studentImage, studentText,
          teacherContainer, teacherImage, teacherText, textView100, toolbar);
    }
    // Reached from any break. getResourceName expands the remembered id, so a missing teacherText
    // gives a message ending in the id/teacherText resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
