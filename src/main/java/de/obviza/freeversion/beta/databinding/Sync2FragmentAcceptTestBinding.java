/*
 * Binds the accept-test fragment layout to typed fields: accept and deny buttons, a cover image,
 * and text views for the title, the test info title, a subject description, a no-subject note and
 * a warning. The inflate overloads inflate the layout detached, optionally add it to the parent,
 * and pass the root to bind. bind resolves the eight children in declaration order and returns a
 * binding only when every one is present; otherwise it throws, naming the first absent id.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

/**
 * Holds the views of R.layout.sync2_fragment_accept_test. Every field is required.
 */
public final class Sync2FragmentAcceptTestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button acceptTestButton;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final Button denyTestButton;

  @NonNull
  public final TextView noSubjectInfo;

  @NonNull
  public final TextView subjectDescription;

  @NonNull
  public final TextView testInfoTitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView warningInfo;

  /**
   * Private so that instances come only from bind, which has checked that every argument is
   * non-null.
   */
  private Sync2FragmentAcceptTestBinding(@NonNull ConstraintLayout rootView, @NonNull Button acceptTestButton, @NonNull ImageView cover, @NonNull Button denyTestButton, @NonNull TextView noSubjectInfo, @NonNull TextView subjectDescription, @NonNull TextView testInfoTitle, @NonNull TextView title, @NonNull TextView warningInfo) {
    this.rootView = rootView;
    this.acceptTestButton = acceptTestButton;
    this.cover = cover;
    this.denyTestButton = denyTestButton;
    this.noSubjectInfo = noSubjectInfo;
    this.subjectDescription = subjectDescription;
    this.testInfoTitle = testInfoTitle;
    this.title = title;
    this.warningInfo = warningInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2FragmentAcceptTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root without a parent and without generated layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2FragmentAcceptTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the returned view is the layout root that bind
    // expects; attaching inside inflate would return the parent instead. parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.sync2_fragment_accept_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2FragmentAcceptTestBinding bind(@NonNull View rootView) {
    int id;
    // A break skips the constructor call and falls through to the exception below, with id left at
    // the lookup that failed.
    missingId: {
      // Lookups follow the field order, so if both the accept and deny buttons are missing, the
      // error names acceptTestButton because it is checked first.
      id = R.id.acceptTestButton;
      Button acceptTestButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptTestButton == null) {
        break missingId;
      }

      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.denyTestButton;
      Button denyTestButton = ViewBindings.findChildViewById(rootView, id);
      if (denyTestButton == null) {
        break missingId;
      }

      id = R.id.noSubjectInfo;
      TextView noSubjectInfo = ViewBindings.findChildViewById(rootView, id);
      if (noSubjectInfo == null) {
        break missingId;
      }

      id = R.id.subjectDescription;
      TextView subjectDescription = ViewBindings.findChildViewById(rootView, id);
      if (subjectDescription == null) {
        break missingId;
      }

      id = R.id.testInfoTitle;
      TextView testInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (testInfoTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.warningInfo;
      TextView warningInfo = ViewBindings.findChildViewById(rootView, id);
      if (warningInfo == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new Sync2FragmentAcceptTestBinding((ConstraintLayout) rootView, acceptTestButton, cover, denyTestButton, noSubjectInfo, subjectDescription, testInfoTitle, title, warningInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
