/*
 * Binds the delete-test dialog layout to typed final fields. The layout has a ConstraintLayout
 * root holding a close image, a delete button and two text views. Both inflate overloads end in
 * bind. bind looks up the four ids below the root in a fixed order and throws a
 * NullPointerException naming the first absent one, so a returned instance has every field set.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2DeleteTestDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final Button deleteButton;

  @NonNull
  public final TextView textView28;

  @NonNull
  public final TextView textView29;

  /**
   * Private, so the only way to get an instance is through bind's checks.
   */
  private Sync2DeleteTestDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeButton, @NonNull Button deleteButton, @NonNull TextView textView28,
      @NonNull TextView textView29) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.deleteButton = deleteButton;
    this.textView28 = textView28;
    this.textView29 = textView29;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2DeleteTestDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2DeleteTestDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // Inflated unattached so bind gets the dialog's own root rather than the parent. Attaching is
    // handled by hand below.
    View root = inflater.inflate(R.layout.sync2_delete_test_dialog, parent, false);
    // Requires a non-null parent when attachToRoot is true.
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2DeleteTestDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // If textView28 is missing, closeButton and deleteButton are found, id becomes
    // R.id.textView28, the break skips the textView29 lookup, and the message reports textView28.
    missingId: {
      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      Button deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.textView28;
      TextView textView28 = ViewBindings.findChildViewById(rootView, id);
      if (textView28 == null) {
        break missingId;
      }

      id = R.id.textView29;
      TextView textView29 = ViewBindings.findChildViewById(rootView, id);
      if (textView29 == null) {
        break missingId;
      }

      // Reached only after four non-null lookups. The root must be a ConstraintLayout, or the cast
      // fails.
      return new Sync2DeleteTestDialogBinding((ConstraintLayout) rootView, closeButton,
          deleteButton, textView28, textView29);
    }
    // The id left in id is converted to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
