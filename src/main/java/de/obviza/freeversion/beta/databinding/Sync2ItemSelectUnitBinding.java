/*
 * Binds the sync2_item_select_unit layout, a ConstraintLayout root with two image views and a text
 * view, to typed fields. inflate passes the new root to bind, which finds the three children by
 * ID. The iv_more_options ID is the same resource that Sync2ItemSelectSubjectBinding looks up, so
 * both layouts must declare it.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2ItemSelectUnitBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivMoreOptions;

  @NonNull
  public final ImageView ivUnit;

  @NonNull
  public final TextView tvUnitName;

  private Sync2ItemSelectUnitBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivMoreOptions, @NonNull ImageView ivUnit, @NonNull TextView tvUnitName) {
    this.rootView = rootView;
    this.ivMoreOptions = ivMoreOptions;
    this.ivUnit = ivUnit;
    this.tvUnitName = tvUnitName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2ItemSelectUnitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2ItemSelectUnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so bind receives the ConstraintLayout itself; parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.sync2_item_select_unit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2ItemSelectUnitBinding bind(@NonNull View rootView) {
    // Holds the ID being checked so the error names the first missing view.
    int id;
    missingId: {
      id = R.id.iv_more_options;
      ImageView ivMoreOptions = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreOptions == null) {
        break missingId;
      }

      id = R.id.iv_unit;
      ImageView ivUnit = ViewBindings.findChildViewById(rootView, id);
      if (ivUnit == null) {
        break missingId;
      }

      id = R.id.tv_unit_name;
      TextView tvUnitName = ViewBindings.findChildViewById(rootView, id);
      if (tvUnitName == null) {
        break missingId;
      }

      return new Sync2ItemSelectUnitBinding((ConstraintLayout) rootView, ivMoreOptions, ivUnit,
          tvUnitName);
    }
    // Example: if iv_unit is absent, id holds R.id.iv_unit, and the NullPointerException message
    // is the fixed prefix plus that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
