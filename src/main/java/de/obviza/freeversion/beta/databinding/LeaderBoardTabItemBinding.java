/*
 * Binds the leader_board_tab_item layout to a holder with a ConstraintLayout root, an ImageView
 * and a second child held as a plain View. Both inflate overloads inflate the layout and finish in
 * bind, which callers may also use on an existing view. bind resolves the children by ID in a
 * fixed order and builds the holder only when both exist. Otherwise it throws NullPointerException
 * naming the first missing ID.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class LeaderBoardTabItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  /**
   * Typed as plain View, so the element with this ID may be any view class and its lookup cannot
   * fail on type, only on absence.
   */
  @NonNull
  public final View tabDotView;

  private LeaderBoardTabItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull View tabDotView) {
    this.rootView = rootView;
    this.icon = icon;
    this.tabDotView = tabDotView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LeaderBoardTabItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LeaderBoardTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; addView below does the attaching, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.leader_board_tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LeaderBoardTabItemBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its ID.
    int id;
    missingId: {
      // icon is checked before tabDotView, so when both are missing the exception names icon.
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.tabDotView;
      View tabDotView = ViewBindings.findChildViewById(rootView, id);
      if (tabDotView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type throws ClassCastException here.
      return new LeaderBoardTabItemBinding((ConstraintLayout) rootView, icon, tabDotView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
