/*
 * Wraps the market_filter_grid_item layout, a LinearLayout containing a checked-marker image, a
 * filter image and a filter name. The inflate overloads create the tree and route its root through
 * bind. bind resolves the three children by ID in that order and returns a binding with all fields
 * set, or throws naming the first ID it could not resolve.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class MarketFilterGridItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView filterChecked;

  @NonNull
  public final ImageView filterImage;

  @NonNull
  public final TextView filterName;

  private MarketFilterGridItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView filterChecked, @NonNull ImageView filterImage,
      @NonNull TextView filterName) {
    this.rootView = rootView;
    this.filterChecked = filterChecked;
    this.filterImage = filterImage;
    this.filterName = filterName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attaching; the caller decides where getRoot()
   * goes.
   */
  @NonNull
  public static MarketFilterGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarketFilterGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.market_filter_grid_item, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarketFilterGridItemBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out here to the exception below, skipping construction.
    missingId: {
      id = R.id.filter_checked;
      ImageView filterChecked = ViewBindings.findChildViewById(rootView, id);
      if (filterChecked == null) {
        break missingId;
      }

      id = R.id.filter_image;
      ImageView filterImage = ViewBindings.findChildViewById(rootView, id);
      if (filterImage == null) {
        break missingId;
      }

      id = R.id.filter_name;
      TextView filterName = ViewBindings.findChildViewById(rootView, id);
      if (filterName == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if bind is handed a view that is not a
      // LinearLayout.
      return new MarketFilterGridItemBinding((LinearLayout) rootView, filterChecked, filterImage,
          filterName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
