/*
 * Binds the footer_pons_response layout, whose root is itself a TextView with no child views to
 * look up, so the binding carries only that root. Both inflate overloads end in bind, which
 * rejects null and then casts.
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

public final class FooterPonsResponseBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private FooterPonsResponseBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterPonsResponseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterPonsResponseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; attaching is done through addView below, so attachToParent set
    // to true needs a non-null parent.
    View root = inflater.inflate(R.layout.footer_pons_response, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterPonsResponseBinding bind(@NonNull View rootView) {
    // The explicit check turns a null argument into a NullPointerException named after the
    // parameter, because the non-null annotation is not enforced at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView fails here with ClassCastException.
    return new FooterPonsResponseBinding((TextView) rootView);
  }
}
