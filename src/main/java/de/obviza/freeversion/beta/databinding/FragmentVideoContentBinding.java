/*
 * Holds direct references to the four child views of the video content layout, one of them a
 * WebView. inflate builds the tree from the layout resource and passes the root to bind. bind
 * looks up each child in order and either returns a new instance or throws, naming the first
 * absent id.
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

public final class FragmentVideoContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout noConnection;

  @NonNull
  public final TextView noInternetConnection;

  @NonNull
  public final Button refreshButton;

  @NonNull
  public final WebView webView;

  private FragmentVideoContentBinding(@NonNull LinearLayout rootView,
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
  public static FragmentVideoContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so the returned view is the layout root that bind expects.
   * attachToParent true requires a non-null parent for addView.
   */
  @NonNull
  public static FragmentVideoContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_video_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoContentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The ids no_connection and refresh_button use underscores, while the matching fields use
      // camel case.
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

      // The root must be a LinearLayout; any other type fails this cast with ClassCastException.
      return new FragmentVideoContentBinding((LinearLayout) rootView, noConnection,
          noInternetConnection, refreshButton, webView);
    }
    // Only reached by a break, with id left at the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
