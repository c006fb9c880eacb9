/*
 * Binds a login row layout: a RelativeLayout root with an image view named checked and a text
 * label. The inflate overloads create the row and call bind, which looks up checked and then
 * label. bind returns the binding, or throws NullPointerException naming the first ID not found.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class LoginRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView checked;

  @NonNull
  public final TextView label;

  private LoginRowBinding(@NonNull RelativeLayout rootView, @NonNull ImageView checked,
      @NonNull TextView label) {
    this.rootView = rootView;
    this.checked = checked;
    this.label = label;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginRowBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflater builds no parent-specific layout params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to the parent after inflation, only when attachToParent is true, which
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.login_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginRowBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block early means a lookup failed, and id names that view.
    missingId: {
      id = R.id.checked;
      ImageView checked = ViewBindings.findChildViewById(rootView, id);
      if (checked == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the cast throws ClassCastException if the root
      // is not a RelativeLayout.
      return new LoginRowBinding((RelativeLayout) rootView, checked, label);
    }
    // For example, if checked is found but label is not, id is R.id.label and the message carries
    // its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
