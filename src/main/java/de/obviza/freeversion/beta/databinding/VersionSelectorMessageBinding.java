/*
 * Wraps the version_selector_message layout, whose root is a single TextView, for view binding.
 * Both inflate overloads end in bind, which casts the given root to TextView and keeps it as the
 * only held view, returned by getRoot.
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

public final class VersionSelectorMessageBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private VersionSelectorMessageBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static VersionSelectorMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VersionSelectorMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout params are applied; attaching is done separately
    // below, so the inflated root and not the parent is what gets bound.
    View root = inflater.inflate(R.layout.version_selector_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VersionSelectorMessageBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new VersionSelectorMessageBinding((TextView) rootView);
  }
}
