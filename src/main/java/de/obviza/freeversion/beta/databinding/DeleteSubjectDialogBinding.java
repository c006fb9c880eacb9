/*
 * Holds typed references to the four views of the delete_subject_dialog layout: two buttons, a
 * text entry field and a message text view. inflate builds the layout and passes it to bind, which
 * checks each view by ID in turn and throws naming the first one that is absent. A binding is only
 * created once all four were found.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

/**
 * The type Delete subject dialog binding.
 */
public final class DeleteSubjectDialogBinding implements ViewBinding {
  /**
   * Stored as a LinearLayout; bind casts the supplied view to this type, so any other root type
   * fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelDeleteSubjectButton;

  @NonNull
  public final EditText codeEditText;

  @NonNull
  public final TextView deleteDialogMessageTextView;

  @NonNull
  public final Button okDeleteSubjectButton;

  /**
   * Private so every instance comes from bind, after each of the four lookups returned a non-null
   * view.
   */
  private DeleteSubjectDialogBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelDeleteSubjectButton, @NonNull EditText codeEditText,
      @NonNull TextView deleteDialogMessageTextView, @NonNull Button okDeleteSubjectButton) {
    this.rootView = rootView;
    this.cancelDeleteSubjectButton = cancelDeleteSubjectButton;
    this.codeEditText = codeEditText;
    this.deleteDialogMessageTextView = deleteDialogMessageTextView;
    this.okDeleteSubjectButton = okDeleteSubjectButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate delete subject dialog binding.
   *
   * @param inflater the inflater
   * @return the delete subject dialog binding
   */
  @NonNull
  public static DeleteSubjectDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate delete subject dialog binding.
   *
   * @param inflater the inflater
   * @param parent   the parent
   * @param attachToParent the attach to parent
   * @return the delete subject dialog binding
   */
  @NonNull
  public static DeleteSubjectDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; attaching is done by hand below, so the returned root is
    // the dialog layout, not the parent.
    View root = inflater.inflate(R.layout.delete_subject_dialog, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, because addView is called on
      // it without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind delete subject dialog binding.
   *
   * @param rootView the root view
   * @return the delete subject dialog binding
   */
  @NonNull
  public static DeleteSubjectDialogBinding bind(@NonNull View rootView) {
    int id;
    // A break from any lookup skips the return and falls to the error code, where id still holds
    // the failing ID.
    missingId: {
      id = R.id.cancel_delete_subject_button;
      Button cancelDeleteSubjectButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelDeleteSubjectButton == null) {
        break missingId;
      }

      id = R.id.code_edit_text;
      EditText codeEditText = ViewBindings.findChildViewById(rootView, id);
      if (codeEditText == null) {
        break missingId;
      }

      id = R.id.delete_dialog_message_text_view;
      TextView deleteDialogMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (deleteDialogMessageTextView == null) {
        break missingId;
      }

      id = R.id.ok_delete_subject_button;
      Button okDeleteSubjectButton = ViewBindings.findChildViewById(rootView, id);
      if (okDeleteSubjectButton == null) {
        break missingId;
      }

      // Only reached once all four lookups succeeded; the cast to LinearLayout runs after them, so
      // a missing view is reported before a wrong root type.
      return new DeleteSubjectDialogBinding((LinearLayout) rootView, cancelDeleteSubjectButton,
          codeEditText, deleteDialogMessageTextView, okDeleteSubjectButton);
    }
    // The error message carries the resource name of the first missing view in the order checked
    // above, e.g. code_edit_text if the first button was found but the text field was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
