/*
 * Gives typed access to the four views of the sync2_activity_forget_password layout, whose root is
 * a RelativeLayout. Callers either inflate the layout through an inflate overload or pass an
 * already inflated root to bind. Both paths end in bind, which looks up each child by id and
 * builds the instance only if all four are present.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2ActivityForgetPasswordBinding implements ViewBinding {
  /**
   * Private, and exposed only through getRoot, which returns it typed as a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final EditText email;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button requestPasswordRestoreButton;

  private Sync2ActivityForgetPasswordBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout content, @NonNull EditText email, @NonNull ProgressBar progress,
      @NonNull Button requestPasswordRestoreButton) {
    this.rootView = rootView;
    this.content = content;
    this.email = email;
    this.progress = progress;
    this.requestPasswordRestoreButton = requestPasswordRestoreButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2ActivityForgetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent means the root gets no layout params from a container and is
    // never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2ActivityForgetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root, but attaching is
    // always left to the next step. When attachToParent is true the parent must be non-null, since
    // addView is then called on it.
    View root = inflater.inflate(R.layout.sync2_activity_forget_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2ActivityForgetPasswordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.content;
      RelativeLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.email;
      EditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.request_password_restore_button;
      Button requestPasswordRestoreButton = ViewBindings.findChildViewById(rootView, id);
      if (requestPasswordRestoreButton == null) {
        break missingId;
      }

      // The cast assumes the root itself is a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new Sync2ActivityForgetPasswordBinding((RelativeLayout) rootView, content, email,
          progress, requestPasswordRestoreButton);
    }
    // Reached only when a lookup returned null, and id still holds that view's id. If email and
    // progress were both absent, the message names email, because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
