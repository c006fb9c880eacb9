/*
 * Wraps the market_empty_view layout, a ConstraintLayout showing a no-result title, subtitle and
 * button. inflate builds the tree and passes its root to bind. bind finds the three children by
 * ID, reuses the root itself as searchNoResult and either returns the filled binding or throws
 * naming the first missing ID, so getRoot and searchNoResult return the same object.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class MarketEmptyViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button noResultButton;

  @NonNull
  public final TextView noResultSubtitle;

  @NonNull
  public final TextView noResultTitle;

  /**
   * Same object as rootView; bind sets both from the one root view.
   */
  @NonNull
  public final ConstraintLayout searchNoResult;

  private MarketEmptyViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button noResultButton, @NonNull TextView noResultSubtitle,
      @NonNull TextView noResultTitle, @NonNull ConstraintLayout searchNoResult) {
    this.rootView = rootView;
    this.noResultButton = noResultButton;
    this.noResultSubtitle = noResultSubtitle;
    this.noResultTitle = noResultTitle;
    this.searchNoResult = searchNoResult;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarketEmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarketEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.market_empty_view, parent, false);
    // Adding after inflation, not through the inflater, keeps the returned root as the layout's
    // own view.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarketEmptyViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.no_result_button;
      Button noResultButton = ViewBindings.findChildViewById(rootView, id);
      if (noResultButton == null) {
        break missingId;
      }

      id = R.id.no_result_subtitle;
      TextView noResultSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (noResultSubtitle == null) {
        break missingId;
      }

      id = R.id.no_result_title;
      TextView noResultTitle = ViewBindings.findChildViewById(rootView, id);
      if (noResultTitle == null) {
        break missingId;
      }

      // searchNoResult is the root itself, so it is taken by cast rather than by a lookup among
      // the root's children.
      ConstraintLayout searchNoResult = (ConstraintLayout) rootView;

      return new MarketEmptyViewBinding((ConstraintLayout) rootView, noResultButton,
          noResultSubtitle, noResultTitle, searchNoResult);
    }
    // Reached only through a break above, with id holding the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
