/*
 * Turns the sync2_activity_you_data_protection layout into a binding that holds a toolbar include,
 * a no_connection RelativeLayout, its text and refresh_button, and a WebView. Both inflate
 * overloads end in bind, which checks the five required children in a fixed order and throws a
 * NullPointerException naming the first one that is absent. The included toolbar is kept as a
 * nested ToolbarBinding made from the view with id include5.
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

public final class Sync2ActivityYouDataProtectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToolbarBinding include5;

  @NonNull
  public final RelativeLayout noConnection;

  @NonNull
  public final TextView noInternetConnection;

  @NonNull
  public final Button refreshButton;

  @NonNull
  public final WebView webView;

  private Sync2ActivityYouDataProtectionBinding(@NonNull LinearLayout rootView,
      @NonNull ToolbarBinding include5, @NonNull RelativeLayout noConnection,
      @NonNull TextView noInternetConnection, @NonNull Button refreshButton,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.include5 = include5;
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
  public static Sync2ActivityYouDataProtectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2ActivityYouDataProtectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching happens by hand so bind sees the
    // inflated root, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.sync2_activity_you_data_protection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2ActivityYouDataProtectionBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set for the error below.
    int id;
    missingId: {
      // The include is checked first, so when it is absent the error names include5 and none of
      // the other views are searched.
      id = R.id.include5;
      View include5 = ViewBindings.findChildViewById(rootView, id);
      if (include5 == null) {
        break missingId;
      }
      // Runs only after the include itself was found, so ToolbarBinding.bind never receives null
      // from this method.
      ToolbarBinding binding_include5 = ToolbarBinding.bind(include5);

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

      // Field refreshButton comes from id refresh_button and noConnection from no_connection; the
      // mapping goes by id, not by field name.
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

      // The cast requires a LinearLayout root, and the nested toolbar binding is passed in place
      // of the raw include view.
      return new Sync2ActivityYouDataProtectionBinding((LinearLayout) rootView, binding_include5,
          noConnection, noInternetConnection, refreshButton, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
