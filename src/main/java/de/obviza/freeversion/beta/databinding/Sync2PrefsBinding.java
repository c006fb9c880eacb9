/*
 * Wraps the preferences layout, whose root is a LinearLayout, without any child references; the
 * binding carries only that root, returned by getRoot.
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

public final class Sync2PrefsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private Sync2PrefsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2PrefsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2PrefsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached so the layout's own root comes back for the cast in bind; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.sync2_prefs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2PrefsBinding bind(@NonNull View rootView) {
    // Checked explicitly because no child lookup touches rootView here, and casting null to
    // LinearLayout would succeed and leave a null root stored.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new Sync2PrefsBinding((LinearLayout) rootView);
  }
}
