/*
 * Binds a layout that is a single CheckedTextView, so the root and the name field are the same
 * view. bind does no child lookups: it only checks for null and casts.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.obviza.freeversion.beta.R;

public final class LibraryFilterItemBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  /**
   * Same object as rootView; the layout has no separate child for it.
   */
  @NonNull
  public final CheckedTextView name;

  private LibraryFilterItemBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView name) {
    this.rootView = rootView;
    this.name = name;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LibraryFilterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibraryFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately below, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.library_filter_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibraryFilterItemBinding bind(@NonNull View rootView) {
    // An explicit check is needed because no lookup runs that would reject a null root, and
    // casting null would let it pass through into the binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a CheckedTextView. Both constructor arguments
    // then receive this one view.
    CheckedTextView name = (CheckedTextView) rootView;

    return new LibraryFilterItemBinding((CheckedTextView) rootView, name);
  }
}
