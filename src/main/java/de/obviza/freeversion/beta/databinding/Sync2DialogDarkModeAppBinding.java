/*
 * Binds the dark-mode dialog layout to typed final fields. The layout is a ConstraintLayout
 * holding two buttons, two image views and two text views. inflate builds the layout unattached,
 * optionally adds it to the given parent, and passes the root to bind. bind looks up the six ids
 * in declaration order and builds the instance only if all are found. Otherwise it throws with the
 * name of the first missing id. Callers that already hold the inflated root can call bind
 * directly.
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

public final class Sync2DialogDarkModeAppBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final TextView darkModeDialogMes;

  @NonNull
  public final TextView darkModeTitle;

  @NonNull
  public final ImageView rollIcon;

  @NonNull
  public final Button useDarkModeButton;

  /**
   * Private, so each instance is built by bind after all six views were checked for null.
   */
  private Sync2DialogDarkModeAppBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button cancelButton, @NonNull ImageView closeIcon,
      @NonNull TextView darkModeDialogMes, @NonNull TextView darkModeTitle,
      @NonNull ImageView rollIcon, @NonNull Button useDarkModeButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.closeIcon = closeIcon;
    this.darkModeDialogMes = darkModeDialogMes;
    this.darkModeTitle = darkModeTitle;
    this.rollIcon = rollIcon;
    this.useDarkModeButton = useDarkModeButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2DialogDarkModeAppBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2DialogDarkModeAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // Inflated with attachToRoot false because attaching would make the inflater return the
    // parent, while bind needs the dialog's own root.
    View root = inflater.inflate(R.layout.sync_2_dialog_dark_mode_app, parent, false);
    // Attaching by hand requires parent to be non-null whenever attachToRoot is true.
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2DialogDarkModeAppBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // The checks run in sequence. A layout missing both darkModeTitle and useDarkModeButton is
    // reported as missing darkModeTitle, because the break at the fourth check skips the rest.
    missingId: {
      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.closeIcon;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.darkModeDialogMes;
      TextView darkModeDialogMes = ViewBindings.findChildViewById(rootView, id);
      if (darkModeDialogMes == null) {
        break missingId;
      }

      id = R.id.darkModeTitle;
      TextView darkModeTitle = ViewBindings.findChildViewById(rootView, id);
      if (darkModeTitle == null) {
        break missingId;
      }

      id = R.id.rollIcon;
      ImageView rollIcon = ViewBindings.findChildViewById(rootView, id);
      if (rollIcon == null) {
        break missingId;
      }

      id = R.id.useDarkModeButton;
      Button useDarkModeButton = ViewBindings.findChildViewById(rootView, id);
      if (useDarkModeButton == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new Sync2DialogDarkModeAppBinding((ConstraintLayout) rootView, cancelButton,
          closeIcon, darkModeDialogMes, darkModeTitle, rollIcon, useDarkModeButton);
    }
    // id still holds the id whose lookup returned null; getResourceName turns it into a readable
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller never receives a binding with an unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
