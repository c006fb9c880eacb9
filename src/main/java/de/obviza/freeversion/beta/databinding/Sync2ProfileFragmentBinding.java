/*
 * Binds the account profile layout, a LinearLayout root, and exposes seven of its descendants: a
 * back-arrow image, a WebView, a no-connection RelativeLayout, a TextView for the no-internet
 * message, a refresh Button, a SwipeRefreshLayout and a title LinearLayout. inflate creates the
 * tree without attaching it, adds it to parent only on request, and passes it to bind. bind
 * resolves each id in a fixed order and reaches the private constructor only when all seven are
 * present, so no field of a returned binding is null.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2ProfileFragmentBinding implements ViewBinding {
  /**
   * Exposed through getRoot; it is the view handed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backArrowImageView;

  @NonNull
  public final WebView myAccountWebView;

  @NonNull
  public final RelativeLayout noConnection;

  @NonNull
  public final TextView noInternetConnection;

  @NonNull
  public final Button refreshButton;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  @NonNull
  public final LinearLayout titleMyAccount;

  /**
   * Private so that only bind, after its null checks, can create a binding.
   */
  private Sync2ProfileFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backArrowImageView, @NonNull WebView myAccountWebView,
      @NonNull RelativeLayout noConnection, @NonNull TextView noInternetConnection,
      @NonNull Button refreshButton, @NonNull SwipeRefreshLayout swiperefresh,
      @NonNull LinearLayout titleMyAccount) {
    this.rootView = rootView;
    this.backArrowImageView = backArrowImageView;
    this.myAccountWebView = myAccountWebView;
    this.noConnection = noConnection;
    this.noInternetConnection = noInternetConnection;
    this.refreshButton = refreshButton;
    this.swiperefresh = swiperefresh;
    this.titleMyAccount = titleMyAccount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2ProfileFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2ProfileFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the layout's root, not parent, is returned for the cast in
    // bind; when attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.sync2_profile_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2ProfileFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first stores its id, so a break leaves id naming the missing view. Order is
    // backArrowImageView, my_account_web_view, no_connection, noInternetConnection,
    // refresh_button, swiperefresh, titleMyAccount; when several are absent only the earliest is
    // reported.
    missingId: {
      id = R.id.backArrowImageView;
      ImageView backArrowImageView = ViewBindings.findChildViewById(rootView, id);
      if (backArrowImageView == null) {
        break missingId;
      }

      id = R.id.my_account_web_view;
      WebView myAccountWebView = ViewBindings.findChildViewById(rootView, id);
      if (myAccountWebView == null) {
        break missingId;
      }

      id = R.id.no_connection;
      RelativeLayout noConnection = ViewBindings.findChildViewById(rootView, id);
      if (noConnection == null) {
        break missingId;
      }

      // noInternetConnection and no_connection are separate ids, so both must exist in the layout,
      // each resolved to its own type.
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

      id = R.id.swiperefresh;
      SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      id = R.id.titleMyAccount;
      LinearLayout titleMyAccount = ViewBindings.findChildViewById(rootView, id);
      if (titleMyAccount == null) {
        break missingId;
      }

      // Cast only after every lookup has succeeded; a root that is not a LinearLayout throws
      // ClassCastException rather than the missing-id message.
      return new Sync2ProfileFragmentBinding((LinearLayout) rootView, backArrowImageView,
          myAccountWebView, noConnection, noInternetConnection, refreshButton, swiperefresh,
          titleMyAccount);
    }
    // getResourceName yields the "package:id/name" form, so a layout without the refresh button
    // gives "Missing required view with ID: <package>:id/refresh_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
