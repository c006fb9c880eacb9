/*
 * Binds the sync2_library_manager_footer layout, whose root is a single TextView with no child
 * fields. inflate builds it and calls bind, which only checks the root and casts it.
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

public final class Sync2LibraryManagerFooterBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private Sync2LibraryManagerFooterBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2LibraryManagerFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation, so the caller must attach the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2LibraryManagerFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params, and with attachToParent true it must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.sync2_library_manager_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2LibraryManagerFooterBinding bind(@NonNull View rootView) {
    // With no child lookups, this null check is the only validation here. The cast below throws
    // ClassCastException if the root is not a TextView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new Sync2LibraryManagerFooterBinding((TextView) rootView);
  }
}
