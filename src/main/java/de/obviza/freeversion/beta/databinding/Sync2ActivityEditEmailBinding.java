/*
 * Binds the sync2_activity_edit_email layout: cancel and save buttons, an info text, an EditText
 * for the mail address and an included toolbar, all under a ConstraintLayout root. inflate builds
 * the tree, and bind checks each child in field order, turning the include into a ToolbarBinding
 * along the way. Any absent child stops binding with a NullPointerException naming its id, so the
 * public final fields are all set whenever a binding is returned.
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

public final class Sync2ActivityEditEmailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView editTextInfo;

  /**
   * Nested binding produced by ToolbarBinding.bind from the view with id include.
   */
  @NonNull
  public final ToolbarBinding include;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final EditText userMail;

  private Sync2ActivityEditEmailBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button cancelButton, @NonNull TextView editTextInfo, @NonNull ToolbarBinding include,
      @NonNull Button saveButton, @NonNull EditText userMail) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.editTextInfo = editTextInfo;
    this.include = include;
    this.saveButton = saveButton;
    this.userMail = userMail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2ActivityEditEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2ActivityEditEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent gives the root its layout params without attaching it; addView follows only when
    // requested, and then parent must be non-null.
    View root = inflater.inflate(R.layout.sync2_activity_edit_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2ActivityEditEmailBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id, which is then reported.
    int id;
    // With cancelButton and editTextInfo found but the include view missing, id holds R.id.include
    // at the break, so the toolbar binding is never created and saveButton and userMail are not
    // searched.
    missingId: {
      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.editTextInfo;
      TextView editTextInfo = ViewBindings.findChildViewById(rootView, id);
      if (editTextInfo == null) {
        break missingId;
      }

      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      ToolbarBinding binding_include = ToolbarBinding.bind(include);

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.userMail;
      EditText userMail = ViewBindings.findChildViewById(rootView, id);
      if (userMail == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new Sync2ActivityEditEmailBinding((ConstraintLayout) rootView, cancelButton,
          editTextInfo, binding_include, saveButton, userMail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
