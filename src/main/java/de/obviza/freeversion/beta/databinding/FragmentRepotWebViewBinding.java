/*
 * Holds typed references to the views of the repot web view layout: an image view, a progress bar
 * and a WebView, under a LinearLayout root. Each inflate overload inflates
 * R.layout.fragment_repot_web_view, attaches it by hand if asked, and calls bind. bind resolves
 * the three views by id in order and throws a NullPointerException naming the first one missing. A
 * holder therefore exists only when all three views are present.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class FragmentRepotWebViewBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so a layout with another root type fails with a
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView premiumAD;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView webView;

  /**
   * Private, so instances come only from bind after all three lookups have succeeded.
   */
  private FragmentRepotWebViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView premiumAD,
      @NonNull ProgressBar progressBar, @NonNull WebView webView) {
    this.rootView = rootView;
    this.premiumAD = premiumAD;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRepotWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params are built for the root, and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRepotWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; with attachToParent true, parent must be non-null for
    // addView to work.
    View root = inflater.inflate(R.layout.fragment_repot_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRepotWebViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id, so a missing view can be named in the exception.
    int id;
    // The first lookup that returns null breaks out of this labeled block to the throw. For
    // example, if premiumAD is found but progressBar is not, id holds R.id.progressBar, and the
    // webView lookup never runs.
    missingId: {
      id = R.id.premiumAD;
      ImageView premiumAD = ViewBindings.findChildViewById(rootView, id);
      if (premiumAD == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new FragmentRepotWebViewBinding((LinearLayout) rootView, premiumAD, progressBar,
          webView);
    }
    // getResourceName expands the failing id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
