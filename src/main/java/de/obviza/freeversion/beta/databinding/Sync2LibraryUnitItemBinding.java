/*
 * Binds the sync2_library_unit_item layout, a LinearLayout root with two image views and a title
 * text, to typed fields. inflate creates the view tree and passes its root to bind. bind checks
 * the three children in order and either builds the holder or throws a NullPointerException naming
 * the first missing id.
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

public final class Sync2LibraryUnitItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView additionalActions;

  @NonNull
  public final ImageView unitIcon;

  @NonNull
  public final TextView unitTitleText;

  /**
   * Only bind calls this, after each child lookup returned non-null.
   */
  private Sync2LibraryUnitItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView additionalActions, @NonNull ImageView unitIcon,
      @NonNull TextView unitTitleText) {
    this.rootView = rootView;
    this.additionalActions = additionalActions;
    this.unitIcon = unitIcon;
    this.unitTitleText = unitTitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2LibraryUnitItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2LibraryUnitItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the result is the item root itself; attaching is done separately
    // below.
    View root = inflater.inflate(R.layout.sync2_library_unit_item, parent, false);
    // parent must be non-null here, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2LibraryUnitItemBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child view and reports its id.
    int id;
    missingId: {
      // Each id is stored before its lookup so that the failure path reports the id that failed.
      // With both unit_icon and unit_title_text absent, only unit_icon is named, because the first
      // break ends the block.
      id = R.id.additional_actions;
      ImageView additionalActions = ViewBindings.findChildViewById(rootView, id);
      if (additionalActions == null) {
        break missingId;
      }

      id = R.id.unit_icon;
      ImageView unitIcon = ViewBindings.findChildViewById(rootView, id);
      if (unitIcon == null) {
        break missingId;
      }

      id = R.id.unit_title_text;
      TextView unitTitleText = ViewBindings.findChildViewById(rootView, id);
      if (unitTitleText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new Sync2LibraryUnitItemBinding((LinearLayout) rootView, additionalActions, unitIcon,
          unitTitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
