/*
 * Wraps the migration_pager_page layout, whose root is itself a WebView, so there are no child
 * lookups. bind casts the given view to WebView and stores it both as the root and as the webView
 * field, so both refer to the same object.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.obviza.freeversion.beta.R;

public final class MigrationPagerPageBinding implements ViewBinding {
  @NonNull
  private final WebView rootView;

  @NonNull
  public final WebView webView;

  private MigrationPagerPageBinding(@NonNull WebView rootView, @NonNull WebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public WebView getRoot() {
    return rootView;
  }

  @NonNull
  public static MigrationPagerPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MigrationPagerPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.migration_pager_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MigrationPagerPageBinding bind(@NonNull View rootView) {
    // A null root throws NullPointerException with the message rootView before the cast is
    // reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A view that is not a WebView throws ClassCastException here.
    WebView webView = (WebView) rootView;
    return new MigrationPagerPageBinding((WebView) rootView, webView);
  }
}
