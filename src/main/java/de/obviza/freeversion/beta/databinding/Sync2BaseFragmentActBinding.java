/*
 * Binds the sync2_base_fragment_act layout, whose FrameLayout root is itself exposed as
 * rootContainer. inflate creates the view and passes it to bind, which checks for null, casts, and
 * builds the holder.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.obviza.freeversion.beta.R;

public final class Sync2BaseFragmentActBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout rootContainer;

  private Sync2BaseFragmentActBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout rootContainer) {
    this.rootView = rootView;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2BaseFragmentActBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2BaseFragmentActBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the returned view as the FrameLayout root rather than parent. A
    // true attachToParent with a null parent fails in addView.
    View root = inflater.inflate(R.layout.sync2_base_fragment_act, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2BaseFragmentActBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // rootContainer is the same object as getRoot(), so binding.rootContainer == binding.getRoot()
    // holds. A non-FrameLayout root throws ClassCastException.
    FrameLayout frameLayout = (FrameLayout) rootView;

    return new Sync2BaseFragmentActBinding((FrameLayout) rootView, frameLayout);
  }
}
