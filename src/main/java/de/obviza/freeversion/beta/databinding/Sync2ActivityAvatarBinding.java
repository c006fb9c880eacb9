/*
 * Wraps the root view of the sync2_activity_avatar layout, which has no bound child views, so
 * binding only checks the root for null and casts it to LinearLayoutCompat. Both inflate overloads
 * end in bind, and getRoot returns that same root.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import de.obviza.freeversion.beta.R;

public final class Sync2ActivityAvatarBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  private Sync2ActivityAvatarBinding(@NonNull LinearLayoutCompat rootView) {
    this.rootView = rootView;
  }

  @NonNull
  @Override
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2ActivityAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2ActivityAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the inflater build layout params from it; attaching
    // happens afterwards, and when attachToParent is true parent must be non-null because addView
    // is called on it.
    View root = inflater.inflate(R.layout.sync2_activity_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2ActivityAvatarBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new Sync2ActivityAvatarBinding((LinearLayoutCompat) rootView);
  }
}
