/*
 * Binds the report web-view layout, a FrameLayout root holding an ImageView named premiumStub and
 * a WebView. inflate returns the detached root, adding it to parent only on request, and bind
 * resolves the image first and the web view second. bind stops at the first missing one, before
 * the private constructor is reached.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2ReportWebviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView premiumStub;

  @NonNull
  public final WebView webView;

  private Sync2ReportWebviewBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView premiumStub, @NonNull WebView webView) {
    this.rootView = rootView;
    this.premiumStub = premiumStub;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2ReportWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2ReportWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the FrameLayout root, not parent, is returned for the cast
    // in bind; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.sync2_report_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2ReportWebviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id holds the current lookup's id, so a break reports premium_stub if both views are absent,
    // and webView only if the image was found.
    missingId: {
      id = R.id.premium_stub;
      ImageView premiumStub = ViewBindings.findChildViewById(rootView, id);
      if (premiumStub == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after both lookups succeed; any other root type throws
      // ClassCastException.
      return new Sync2ReportWebviewBinding((FrameLayout) rootView, premiumStub, webView);
    }
    // For example, a missing web view gives "Missing required view with ID: <package>:id/webView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
