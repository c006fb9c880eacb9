/*
 * Binds the remote web view layout, which exposes no child views by id, so the holder keeps only
 * its ConstraintLayout root. The inflate overloads inflate R.layout.fragment_remote_web_view and
 * then call bind, which only rejects a null root before casting.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.obviza.freeversion.beta.R;

public final class FragmentRemoteWebViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Private, so instances come only through bind.
   */
  private FragmentRemoteWebViewBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRemoteWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRemoteWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because attaching is done by hand with
    // parent.addView.
    View root = inflater.inflate(R.layout.fragment_remote_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRemoteWebViewBinding bind(@NonNull View rootView) {
    // With no child lookups that could fail, this null check is the only guard; a non-null root of
    // another type still fails at the cast with a ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentRemoteWebViewBinding((ConstraintLayout) rootView);
  }
}
