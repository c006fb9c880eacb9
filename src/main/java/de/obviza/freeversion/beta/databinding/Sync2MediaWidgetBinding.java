/*
 * Holds typed views for the sync2_media_widget layout: a LinearLayout root with a RelativeLayout,
 * a count text, three image views and an inner LinearLayout. Both inflate overloads end in bind.
 * bind looks up the six children one after another and builds the holder only when all are found.
 * Otherwise it throws a NullPointerException naming the first id that was not found.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2MediaWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout collapseView;

  @NonNull
  public final TextView mediaCount;

  @NonNull
  public final ImageView mediaWidgetAdd;

  @NonNull
  public final ImageView mediaWidgetCollapse;

  @NonNull
  public final ImageView mediaWidgetMainIcon;

  /**
   * A second LinearLayout, distinct from the root; bind finds it among the root's children by
   * media_widget_media_container.
   */
  @NonNull
  public final LinearLayout mediaWidgetMediaContainer;

  /**
   * Private; instances are made only by bind, after its null checks.
   */
  private Sync2MediaWidgetBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout collapseView, @NonNull TextView mediaCount,
      @NonNull ImageView mediaWidgetAdd, @NonNull ImageView mediaWidgetCollapse,
      @NonNull ImageView mediaWidgetMainIcon, @NonNull LinearLayout mediaWidgetMediaContainer) {
    this.rootView = rootView;
    this.collapseView = collapseView;
    this.mediaCount = mediaCount;
    this.mediaWidgetAdd = mediaWidgetAdd;
    this.mediaWidgetCollapse = mediaWidgetCollapse;
    this.mediaWidgetMainIcon = mediaWidgetMainIcon;
    this.mediaWidgetMediaContainer = mediaWidgetMediaContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2MediaWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflate(inflater, null, false); the root then has no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2MediaWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent for its layout params but not attached, so the call
    // returns the widget root.
    View root = inflater.inflate(R.layout.sync2_media_widget, parent, false);
    // Requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2MediaWidgetBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child view and reports its id.
    int id;
    missingId: {
      // Lookups run in this order. With collapseView and mediaCount both missing, only
      // collapseView is reported, since the first break ends the block.
      id = R.id.collapseView;
      RelativeLayout collapseView = ViewBindings.findChildViewById(rootView, id);
      if (collapseView == null) {
        break missingId;
      }

      id = R.id.mediaCount;
      TextView mediaCount = ViewBindings.findChildViewById(rootView, id);
      if (mediaCount == null) {
        break missingId;
      }

      id = R.id.media_widget_add;
      ImageView mediaWidgetAdd = ViewBindings.findChildViewById(rootView, id);
      if (mediaWidgetAdd == null) {
        break missingId;
      }

      id = R.id.media_widget_collapse;
      ImageView mediaWidgetCollapse = ViewBindings.findChildViewById(rootView, id);
      if (mediaWidgetCollapse == null) {
        break missingId;
      }

      id = R.id.media_widget_main_icon;
      ImageView mediaWidgetMainIcon = ViewBindings.findChildViewById(rootView, id);
      if (mediaWidgetMainIcon == null) {
        break missingId;
      }

      id = R.id.media_widget_media_container;
      LinearLayout mediaWidgetMediaContainer = ViewBindings.findChildViewById(rootView, id);
      if (mediaWidgetMediaContainer == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; any other root type throws ClassCastException.
      return new Sync2MediaWidgetBinding((LinearLayout) rootView, collapseView, mediaCount,
          mediaWidgetAdd, mediaWidgetCollapse, mediaWidgetMainIcon, mediaWidgetMediaContainer);
    }
    // id still holds the failing id here, and getResourceName maps it to a readable
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
