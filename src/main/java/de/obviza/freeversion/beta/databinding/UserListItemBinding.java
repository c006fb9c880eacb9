/*
 * Binds a ConstraintLayout layout holding two text views and two images, and exposes them with the
 * root under a second name. Either inflate overload resolves R.layout.user_list_item and passes
 * the root to bind. bind finds the four children by id in a fixed order, reuses the root for
 * relativeLayout2, and throws naming the first child missing.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class UserListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView email;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final TextView name;

  /**
   * Holds the same object as rootView; the name does not match its ConstraintLayout type.
   */
  @NonNull
  public final ConstraintLayout relativeLayout2;

  private UserListItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView email,
      @NonNull ImageView imageView2, @NonNull ImageView imageView3, @NonNull TextView name,
      @NonNull ConstraintLayout relativeLayout2) {
    this.rootView = rootView;
    this.email = email;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.name = name;
    this.relativeLayout2 = relativeLayout2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach off so the parent's layout params apply. Attaching happens only when
    // requested and needs a non-null parent.
    View root = inflater.inflate(R.layout.user_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserListItemBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id and ends in an exception.
    int id;
    missingId: {
      // Lookups run email, imageView2, imageView3, name; the first absent id is the only one
      // reported.
      TextView email = ViewBindings.findChildViewById(rootView, R.id.email);
      if (email == null) {
        id = R.id.email;
        break missingId;
      }

      ImageView imageView2 = ViewBindings.findChildViewById(rootView, R.id.imageView2);
      if (imageView2 == null) {
        id = R.id.imageView2;
        break missingId;
      }

      ImageView imageView3 = ViewBindings.findChildViewById(rootView, R.id.imageView3);
      if (imageView3 == null) {
        id = R.id.imageView3;
        break missingId;
      }

      TextView name = ViewBindings.findChildViewById(rootView, R.id.name);
      if (name == null) {
        id = R.id.name;
        break missingId;
      }

      // relativeLayout2 is the root itself, which the descendant search would not match, so it is
      // cast rather than looked up. A root of another type throws ClassCastException here.
      ConstraintLayout relativeLayout2 = (ConstraintLayout) rootView;

      return new UserListItemBinding((ConstraintLayout) rootView, email, imageView2, imageView3,
          name, relativeLayout2);
    }
    // A missing name view yields "Missing required view with ID: <package>:id/name" through the
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
