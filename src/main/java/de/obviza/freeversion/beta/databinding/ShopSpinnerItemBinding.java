/*
 * Wraps the shop_spinner_item layout, whose root is a single TextView with no children, so bind
 * only checks the root and casts it.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.obviza.freeversion.beta.R;

public final class ShopSpinnerItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ShopSpinnerItemBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShopSpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless form: no layout params from a parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShopSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shop_spinner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShopSpinnerItemBinding bind(@NonNull View rootView) {
    // No child is looked up by id. The only failure cases are a null root, reported as a
    // NullPointerException with the message rootView, and a root that is not a TextView, which
    // fails the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ShopSpinnerItemBinding((TextView) rootView);
  }
}
