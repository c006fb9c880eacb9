/*
 * Binds the registration layout, a ConstraintLayout root with a create-account button, three
 * EditTexts for email, first name and last name, a showAgb TextView and an included toolbar. The
 * include is found as a plain View and wrapped by ToolbarBinding.bind, so include2 exposes a
 * nested binding instead of a view. bind checks each id in order and builds the instance only
 * after all six are resolved.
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

public final class Sync2RegistrationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCreateAccount;

  @NonNull
  public final EditText editTextEmail;

  @NonNull
  public final EditText editTextFirstName;

  @NonNull
  public final EditText editTextLastName;

  /**
   * A nested binding built from the view found under the include2 id, not the view itself.
   */
  @NonNull
  public final ToolbarBinding include2;

  @NonNull
  public final TextView showAgb;

  private Sync2RegistrationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCreateAccount, @NonNull EditText editTextEmail,
      @NonNull EditText editTextFirstName, @NonNull EditText editTextLastName,
      @NonNull ToolbarBinding include2, @NonNull TextView showAgb) {
    this.rootView = rootView;
    this.btnCreateAccount = btnCreateAccount;
    this.editTextEmail = editTextEmail;
    this.editTextFirstName = editTextFirstName;
    this.editTextLastName = editTextLastName;
    this.include2 = include2;
    this.showAgb = showAgb;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2RegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2RegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind receives the ConstraintLayout root for its cast; a true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.sync2_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2RegistrationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is written before each lookup, so a break leaves it naming the missing view. Order is
    // btn_create_account, editTextEmail, editTextFirstName, editTextLastName, include2, show_agb,
    // and the first absent one is reported.
    missingId: {
      id = R.id.btn_create_account;
      Button btnCreateAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateAccount == null) {
        break missingId;
      }

      id = R.id.editTextEmail;
      EditText editTextEmail = ViewBindings.findChildViewById(rootView, id);
      if (editTextEmail == null) {
        break missingId;
      }

      id = R.id.editTextFirstName;
      EditText editTextFirstName = ViewBindings.findChildViewById(rootView, id);
      if (editTextFirstName == null) {
        break missingId;
      }

      id = R.id.editTextLastName;
      EditText editTextLastName = ViewBindings.findChildViewById(rootView, id);
      if (editTextLastName == null) {
        break missingId;
      }

      id = R.id.include2;
      // Looked up as a plain View because it is only handed to ToolbarBinding.bind, not stored;
      // this step checks only that it exists.
      View include2 = ViewBindings.findChildViewById(rootView, id);
      if (include2 == null) {
        break missingId;
      }
      // Runs before show_agb is looked up, and anything ToolbarBinding.bind throws leaves this
      // method directly instead of through the missing-id message below.
      ToolbarBinding binding_include2 = ToolbarBinding.bind(include2);

      id = R.id.show_agb;
      TextView showAgb = ViewBindings.findChildViewById(rootView, id);
      if (showAgb == null) {
        break missingId;
      }

      // The root is cast only now, after all lookups; a non-ConstraintLayout root throws
      // ClassCastException here.
      return new Sync2RegistrationBinding((ConstraintLayout) rootView, btnCreateAccount,
          editTextEmail, editTextFirstName, editTextLastName, binding_include2, showAgb);
    }
    // For example, a layout lacking show_agb yields "Missing required view with ID:
    // <package>:id/show_agb".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
