/*
 * Wraps the sync2_market_list_fragment layout: a LinearLayout root whose children include a
 * RecyclerView, a ProgressBar, a ConstraintLayout, a Button and three TextViews. bind resolves all
 * seven children by id, in field order, before building the holder, so a holder exists only when
 * every child was found. Both inflate overloads go through bind, and the fields stay fixed for the
 * holder's lifetime.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2MarketListFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView marketList;

  @NonNull
  public final Button noResultButton;

  @NonNull
  public final TextView noResultSubtitle;

  @NonNull
  public final TextView noResultTitle;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ConstraintLayout searchNoResult;

  @NonNull
  public final TextView searchResult;

  /**
   * Takes views that bind has already checked; it is private so that bind is the only way in.
   */
  private Sync2MarketListFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView marketList, @NonNull Button noResultButton,
      @NonNull TextView noResultSubtitle, @NonNull TextView noResultTitle,
      @NonNull ProgressBar progress, @NonNull ConstraintLayout searchNoResult,
      @NonNull TextView searchResult) {
    this.rootView = rootView;
    this.marketList = marketList;
    this.noResultButton = noResultButton;
    this.noResultSubtitle = noResultSubtitle;
    this.noResultTitle = noResultTitle;
    this.progress = progress;
    this.searchNoResult = searchNoResult;
    this.searchResult = searchResult;
  }

  /**
   * Returns the LinearLayout passed to bind, the view that callers place into a hierarchy.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2MarketListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2MarketListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps root as the fragment layout itself. With attachToRoot true the
    // inflater would return parent instead, and bind would search and cast the wrong view.
    View root = inflater.inflate(R.layout.sync2_market_list_fragment, parent, false);
    // A null parent with attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2MarketListFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child view and reports its id.
    int id;
    missingId: {
      // id is reassigned before every lookup, and the value left in it at a break is what the
      // error reports. The ids mix snake_case and camelCase (searchResult), so each constant must
      // match the layout's spelling exactly.
      id = R.id.market_list;
      RecyclerView marketList = ViewBindings.findChildViewById(rootView, id);
      if (marketList == null) {
        break missingId;
      }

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

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.search_no_result;
      ConstraintLayout searchNoResult = ViewBindings.findChildViewById(rootView, id);
      if (searchNoResult == null) {
        break missingId;
      }

      id = R.id.searchResult;
      TextView searchResult = ViewBindings.findChildViewById(rootView, id);
      if (searchResult == null) {
        break missingId;
      }

      // All seven lookups succeeded at this point; the cast needs a LinearLayout root.
      return new Sync2MarketListFragmentBinding((LinearLayout) rootView, marketList, noResultButton,
          noResultSubtitle, noResultTitle, progress, searchNoResult, searchResult);
    }
    // Builds the message from the resource name, so an absent search_no_result is reported as a
    // name ending in id/search_no_result rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
