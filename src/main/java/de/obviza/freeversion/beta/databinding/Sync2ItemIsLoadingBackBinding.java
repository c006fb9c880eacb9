/*
 * Binds the sync2_item_is_loading_back layout, a RelativeLayout with one image view and two text
 * views, to typed fields. Either inflate overload passes the inflated root to bind. bind finds the
 * three children by ID and returns a binding only when all of them exist.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2ItemIsLoadingBackBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView7;

  @NonNull
  public final TextView tvSubtitleNoItems;

  @NonNull
  public final TextView tvTitleNoItems;

  private Sync2ItemIsLoadingBackBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageView7, @NonNull TextView tvSubtitleNoItems,
      @NonNull TextView tvTitleNoItems) {
    this.rootView = rootView;
    this.imageView7 = imageView7;
    this.tvSubtitleNoItems = tvSubtitleNoItems;
    this.tvTitleNoItems = tvTitleNoItems;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2ItemIsLoadingBackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2ItemIsLoadingBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so bind receives the layout root rather than parent; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.sync2_item_is_loading_back, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2ItemIsLoadingBackBinding bind(@NonNull View rootView) {
    // Holds the ID being checked. The lookups run image, then subtitle, then title, so when
    // several views are missing the error names the earliest in that order.
    int id;
    missingId: {
      id = R.id.imageView7;
      ImageView imageView7 = ViewBindings.findChildViewById(rootView, id);
      if (imageView7 == null) {
        break missingId;
      }

      id = R.id.tv_subtitle_no_items;
      TextView tvSubtitleNoItems = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitleNoItems == null) {
        break missingId;
      }

      id = R.id.tv_title_no_items;
      TextView tvTitleNoItems = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleNoItems == null) {
        break missingId;
      }

      return new Sync2ItemIsLoadingBackBinding((RelativeLayout) rootView, imageView7,
          tvSubtitleNoItems, tvTitleNoItems);
    }
    // Example: if imageView7 exists but tv_subtitle_no_items does not, the search stops there. The
    // message names tv_subtitle_no_items even when tv_title_no_items is also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
