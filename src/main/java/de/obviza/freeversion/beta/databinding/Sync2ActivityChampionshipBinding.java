/*
 * Binds the sync2_activity_championship layout, whose ConstraintLayout root holds an included
 * toolbar, an invite button and a WebView. inflate creates the tree, and bind checks each required
 * child in field order, wrapping the include in a ToolbarBinding; the first absent id aborts
 * binding with a NullPointerException that names it. Callers reach the WebView and the button
 * directly through the public final fields.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2ActivityChampionshipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Built from the included root view by ToolbarBinding.bind; the included layout's own views are
   * accessed through it.
   */
  @NonNull
  public final ToolbarBinding include4;

  @NonNull
  public final Button inviteFriendButton;

  @NonNull
  public final WebView webView;

  private Sync2ActivityChampionshipBinding(@NonNull ConstraintLayout rootView,
      @NonNull ToolbarBinding include4, @NonNull Button inviteFriendButton,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.include4 = include4;
    this.inviteFriendButton = inviteFriendButton;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2ActivityChampionshipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2ActivityChampionshipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout params only; attaching is a separate step that requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.sync2_activity_championship, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2ActivityChampionshipBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id, which is then reported.
    int id;
    // id is updated before each lookup, so when, say, webView is absent after the first two
    // lookups succeed, the break leaves id at R.id.webView and the exception names it.
    missingId: {
      id = R.id.include4;
      View include4 = ViewBindings.findChildViewById(rootView, id);
      if (include4 == null) {
        break missingId;
      }
      ToolbarBinding binding_include4 = ToolbarBinding.bind(include4);

      id = R.id.inviteFriendButton;
      Button inviteFriendButton = ViewBindings.findChildViewById(rootView, id);
      if (inviteFriendButton == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the layout root is any other type.
      return new Sync2ActivityChampionshipBinding((ConstraintLayout) rootView, binding_include4,
          inviteFriendButton, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
