/*
 * Binds the sync2_activity_repfofile layout: a LinearLayout root holding a web view, a
 * no-connection panel with its message, and a refresh button. The inflate overloads inflate the
 * layout and pass the root to bind. bind looks up the four children in order and either returns a
 * binding with all of them or throws, naming the first one it could not find.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2ActivityRepfofileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout noConnection;

  @NonNull
  public final TextView noInternetConnection;

  @NonNull
  public final Button refreshButton;

  /**
   * Held as a plain field: this class applies no settings, client or page load to it.
   */
  @NonNull
  public final WebView webView;

  private Sync2ActivityRepfofileBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout noConnection, @NonNull TextView noInternetConnection,
      @NonNull Button refreshButton, @NonNull WebView webView) {
    this.rootView = rootView;
    this.noConnection = noConnection;
    this.noInternetConnection = noInternetConnection;
    this.refreshButton = refreshButton;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2ActivityRepfofileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2ActivityRepfofileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach off, so the parent only supplies layout params. The explicit addView
    // attaches the root and needs a non-null parent.
    View root = inflater.inflate(R.layout.sync2_activity_repfofile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2ActivityRepfofileBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups use the resource ids as they are spelled, such as no_connection and refresh_button,
    // while the fields carry the camel-case forms noConnection and refreshButton.
    missingId: {
      id = R.id.no_connection;
      RelativeLayout noConnection = ViewBindings.findChildViewById(rootView, id);
      if (noConnection == null) {
        break missingId;
      }

      id = R.id.noInternetConnection;
      TextView noInternetConnection = ViewBindings.findChildViewById(rootView, id);
      if (noInternetConnection == null) {
        break missingId;
      }

      id = R.id.refresh_button;
      Button refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new Sync2ActivityRepfofileBinding((LinearLayout) rootView, noConnection,
          noInternetConnection, refreshButton, webView);
    }
    // Example: if no_connection and noInternetConnection are found but refresh_button is not, id
    // holds R.id.refresh_button and webView is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
