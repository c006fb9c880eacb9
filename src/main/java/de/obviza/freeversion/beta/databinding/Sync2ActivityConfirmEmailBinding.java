/*
 * Binds the sync2_activity_confirm_email layout: two buttons, an info text, an EditText for the
 * mail address and an included toolbar under a ConstraintLayout root. Both inflate overloads
 * produce the view tree and defer to bind, which either fills every field or throws, so a returned
 * binding never holds a null view. The include is converted into a ToolbarBinding during binding,
 * so its children are reached through that nested object.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2ActivityConfirmEmailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button changeEmailButton;

  @NonNull
  public final Button confirmEmailButton;

  @NonNull
  public final TextView confirmTextInfo;

  /**
   * Nested binding created from the view with id include; that view is found, and must exist,
   * before userMail is checked.
   */
  @NonNull
  public final ToolbarBinding include;

  @NonNull
  public final EditText userMail;

  private Sync2ActivityConfirmEmailBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button changeEmailButton, @NonNull Button confirmEmailButton,
      @NonNull TextView confirmTextInfo, @NonNull ToolbarBinding include,
      @NonNull EditText userMail) {
    this.rootView = rootView;
    this.changeEmailButton = changeEmailButton;
    this.confirmEmailButton = confirmEmailButton;
    this.confirmTextInfo = confirmTextInfo;
    this.include = include;
    this.userMail = userMail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2ActivityConfirmEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2ActivityConfirmEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params without the root being attached; attachToParent true then
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.sync2_activity_confirm_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2ActivityConfirmEmailBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id, which is then reported.
    int id;
    // Lookups run in field order, and the first null breaks out with id still set to it; for
    // example, a missing confirmTextInfo is reported even if userMail is missing too, because
    // userMail is never looked up.
    missingId: {
      id = R.id.changeEmailButton;
      Button changeEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (changeEmailButton == null) {
        break missingId;
      }

      id = R.id.confirmEmailButton;
      Button confirmEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmEmailButton == null) {
        break missingId;
      }

      id = R.id.confirmTextInfo;
      TextView confirmTextInfo = ViewBindings.findChildViewById(rootView, id);
      if (confirmTextInfo == null) {
        break missingId;
      }

      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      ToolbarBinding binding_include = ToolbarBinding.bind(include);

      id = R.id.userMail;
      EditText userMail = ViewBindings.findChildViewById(rootView, id);
      if (userMail == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout, throwing ClassCastException for any other root type.
      return new Sync2ActivityConfirmEmailBinding((ConstraintLayout) rootView, changeEmailButton,
          confirmEmailButton, confirmTextInfo, binding_include, userMail);
    }
    // Converts the failed id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
