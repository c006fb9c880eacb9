/*
 * Binds the item_pons_features layout, whose root is a RelativeLayout, to typed references for an
 * image and a label. Callers get an instance from either inflate overload or from bind on a view
 * they inflated themselves, and every path ends in bind. bind checks the image first and the label
 * second. It throws NullPointerException with the resource name of the first one it cannot find,
 * so no half-filled holder is returned.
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

public final class ItemPonsFeaturesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageFeature;

  @NonNull
  public final TextView tvPonsFeature;

  private ItemPonsFeaturesBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageFeature, @NonNull TextView tvPonsFeature) {
    this.rootView = rootView;
    this.imageFeature = imageFeature;
    this.tvPonsFeature = tvPonsFeature;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the root that bind cast, already typed as RelativeLayout so callers need no cast of
    // their own.
    return rootView;
  }

  @NonNull
  public static ItemPonsFeaturesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPonsFeaturesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters here; the view is added to it below, and only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_pons_features, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPonsFeaturesBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its ID.
    int id;
    missingId: {
      // If both children are missing, only image_feature is reported, because the search stops at
      // the first failure.
      id = R.id.image_feature;
      ImageView imageFeature = ViewBindings.findChildViewById(rootView, id);
      if (imageFeature == null) {
        break missingId;
      }

      id = R.id.tv_pons_feature;
      TextView tvPonsFeature = ViewBindings.findChildViewById(rootView, id);
      if (tvPonsFeature == null) {
        break missingId;
      }

      // The cast means bind accepts only views whose root is a RelativeLayout; a layout with a
      // different root type fails here with ClassCastException after both lookups have passed.
      return new ItemPonsFeaturesBinding((RelativeLayout) rootView, imageFeature, tvPonsFeature);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
