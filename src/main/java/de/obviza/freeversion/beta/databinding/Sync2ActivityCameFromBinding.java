/*
 * Binds the sync2_activity_came_from layout, a ConstraintLayout screen with nine buttons, a text
 * view and an included toolbar. inflate creates the view tree and passes its root to bind, which
 * looks up each required child in turn and stops at the first one that is missing. The included
 * layout is wrapped in its own ToolbarBinding, so its views are reached through include5 rather
 * than as fields here. Every field is final and set once in the private constructor, so a binding
 * either holds all views or is never built.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2ActivityCameFromBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button appStoreButton;

  @NonNull
  public final Button friendButton;

  @NonNull
  public final Button ignoreButton;

  /**
   * Built by ToolbarBinding.bind from the view found under R.id.include5; the toolbar's own views
   * are accessed through this object.
   */
  @NonNull
  public final ToolbarBinding include5;

  @NonNull
  public final Button otherButton;

  @NonNull
  public final Button printMediaButton;

  @NonNull
  public final Button schoolButton;

  @NonNull
  public final Button searchButton;

  @NonNull
  public final Button socialButton;

  @NonNull
  public final TextView textView106;

  @NonNull
  public final Button tvButton;

  /**
   * Only bind calls this, after every lookup has succeeded; the arguments follow the same order as
   * the fields.
   */
  private Sync2ActivityCameFromBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button appStoreButton, @NonNull Button friendButton, @NonNull Button ignoreButton,
      @NonNull ToolbarBinding include5, @NonNull Button otherButton,
      @NonNull Button printMediaButton, @NonNull Button schoolButton, @NonNull Button searchButton,
      @NonNull Button socialButton, @NonNull TextView textView106, @NonNull Button tvButton) {
    this.rootView = rootView;
    this.appStoreButton = appStoreButton;
    this.friendButton = friendButton;
    this.ignoreButton = ignoreButton;
    this.include5 = include5;
    this.otherButton = otherButton;
    this.printMediaButton = printMediaButton;
    this.schoolButton = schoolButton;
    this.searchButton = searchButton;
    this.socialButton = socialButton;
    this.textView106 = textView106;
    this.tvButton = tvButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2ActivityCameFromBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2ActivityCameFromBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params without the root being attached; when attachToParent is true
    // parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.sync2_activity_came_from, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each id is stored in id before its lookup, so after a break id holds the first missing one: if
   * appStoreButton and friendButton exist but ignoreButton does not, the message names
   * R.id.ignoreButton and the later lookups never run.
   */
  @NonNull
  public static Sync2ActivityCameFromBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.appStoreButton;
      Button appStoreButton = ViewBindings.findChildViewById(rootView, id);
      if (appStoreButton == null) {
        break missingId;
      }

      id = R.id.friendButton;
      Button friendButton = ViewBindings.findChildViewById(rootView, id);
      if (friendButton == null) {
        break missingId;
      }

      id = R.id.ignoreButton;
      Button ignoreButton = ViewBindings.findChildViewById(rootView, id);
      if (ignoreButton == null) {
        break missingId;
      }

      id = R.id.include5;
      // Found as a plain View and then handed to ToolbarBinding.bind, which produces the nested
      // binding stored in include5.
      View include5 = ViewBindings.findChildViewById(rootView, id);
      if (include5 == null) {
        break missingId;
      }
      ToolbarBinding binding_include5 = ToolbarBinding.bind(include5);

      id = R.id.otherButton;
      Button otherButton = ViewBindings.findChildViewById(rootView, id);
      if (otherButton == null) {
        break missingId;
      }

      id = R.id.printMediaButton;
      Button printMediaButton = ViewBindings.findChildViewById(rootView, id);
      if (printMediaButton == null) {
        break missingId;
      }

      id = R.id.schoolButton;
      Button schoolButton = ViewBindings.findChildViewById(rootView, id);
      if (schoolButton == null) {
        break missingId;
      }

      id = R.id.searchButton;
      Button searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.socialButton;
      Button socialButton = ViewBindings.findChildViewById(rootView, id);
      if (socialButton == null) {
        break missingId;
      }

      id = R.id.textView106;
      TextView textView106 = ViewBindings.findChildViewById(rootView, id);
      if (textView106 == null) {
        break missingId;
      }

      id = R.id.tvButton;
      Button tvButton = ViewBindings.findChildViewById(rootView, id);
      if (tvButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new Sync2ActivityCameFromBinding((ConstraintLayout) rootView, appStoreButton,
          friendButton, ignoreButton, binding_include5, otherButton, printMediaButton, schoolButton,
          searchButton, socialButton, textView106, tvButton);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
