/*
 * Binds the sync2_library_manager_dialog layout, rooted at a LinearLayout, to cancel and save
 * buttons, two Spinners, an EditText and two TextViews. inflate creates the tree and passes it to
 * bind, which finds the seven children in declaration order. It builds the binding only if all of
 * them are present and otherwise throws NullPointerException naming the first missing ID. Because
 * the check is all-or-nothing, callers can use every field without null checks.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2LibraryManagerDialogBinding implements ViewBinding {
  /**
   * Private and returned by getRoot, typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final Spinner spnAnswerer;

  @NonNull
  public final Spinner spnQuestion;

  @NonNull
  public final EditText subjectNameEditText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView tvSelectLung;

  private Sync2LibraryManagerDialogBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelButton, @NonNull Button saveButton, @NonNull Spinner spnAnswerer,
      @NonNull Spinner spnQuestion, @NonNull EditText subjectNameEditText,
      @NonNull TextView titleText, @NonNull TextView tvSelectLung) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.saveButton = saveButton;
    this.spnAnswerer = spnAnswerer;
    this.spnQuestion = spnQuestion;
    this.subjectNameEditText = subjectNameEditText;
    this.titleText = titleText;
    this.tvSelectLung = tvSelectLung;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2LibraryManagerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2LibraryManagerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to create layout params, and attachment is handled separately below.
    View root = inflater.inflate(R.layout.sync2_library_manager_dialog, parent, false);
    // Requires a non-null parent when attachToParent is true, or the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2LibraryManagerDialogBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so it still names the failing view when the block is left
    // early.
    int id;
    // Any null lookup breaks out immediately. For example, if spnQuestion is absent, cancelButton,
    // saveButton and spnAnswerer are found, id is R.id.spnQuestion, and subjectNameEditText,
    // titleText and tvSelectLung are never looked up.
    missingId: {
      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.spnAnswerer;
      Spinner spnAnswerer = ViewBindings.findChildViewById(rootView, id);
      if (spnAnswerer == null) {
        break missingId;
      }

      id = R.id.spnQuestion;
      Spinner spnQuestion = ViewBindings.findChildViewById(rootView, id);
      if (spnQuestion == null) {
        break missingId;
      }

      id = R.id.subjectNameEditText;
      EditText subjectNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (subjectNameEditText == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tv_select_lung;
      TextView tvSelectLung = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectLung == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the dialog layout's root is not a LinearLayout.
      return new Sync2LibraryManagerDialogBinding((LinearLayout) rootView, cancelButton, saveButton,
          spnAnswerer, spnQuestion, subjectNameEditText, titleText, tvSelectLung);
    }
    // getResourceName yields the package:type/entry form of the ID for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
