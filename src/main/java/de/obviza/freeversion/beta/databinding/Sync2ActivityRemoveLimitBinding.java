/*
 * Wraps the sync2_activity_remove_limit layout, which exposes no child views, so the binding holds
 * only its LinearLayout root.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.obviza.freeversion.beta.R;

public final class Sync2ActivityRemoveLimitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private Sync2ActivityRemoveLimitBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2ActivityRemoveLimitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2ActivityRemoveLimitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced off in the inflater call and done by addView instead, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.sync2_activity_remove_limit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2ActivityRemoveLimitBinding bind(@NonNull View rootView) {
    // This check is needed because casting null below would succeed and yield a binding whose root
    // is null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    return new Sync2ActivityRemoveLimitBinding((LinearLayout) rootView);
  }
}
