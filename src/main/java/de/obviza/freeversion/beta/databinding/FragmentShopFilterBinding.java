/*
 * Holds direct references to eleven child views of the shop filter layout, so callers use typed
 * fields instead of looking views up themselves. inflate builds the tree from the layout resource
 * and hands its root to bind. bind looks up each child and calls the private constructor only once
 * all are found; otherwise it throws with the name of the first absent id. Each call produces a
 * fresh instance, and no state is shared between instances.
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

public final class FragmentShopFilterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout emptyView;

  @NonNull
  public final RecyclerView filteredList;

  @NonNull
  public final LinearLayout filtersButtons;

  @NonNull
  public final TextView languageFilter;

  @NonNull
  public final Button noResultButton;

  @NonNull
  public final TextView noResultSubtitle;

  @NonNull
  public final TextView noResultTitle;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView publisherFilter;

  @NonNull
  public final TextView schoolTypeFilter;

  @NonNull
  public final TextView searchResultCount;

  /**
   * Private so only bind can create instances. Several parameters share the TextView type, so
   * their order must match the call in bind exactly.
   */
  private FragmentShopFilterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout emptyView, @NonNull RecyclerView filteredList,
      @NonNull LinearLayout filtersButtons, @NonNull TextView languageFilter,
      @NonNull Button noResultButton, @NonNull TextView noResultSubtitle,
      @NonNull TextView noResultTitle, @NonNull ProgressBar progressBar,
      @NonNull TextView publisherFilter, @NonNull TextView schoolTypeFilter,
      @NonNull TextView searchResultCount) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.filteredList = filteredList;
    this.filtersButtons = filtersButtons;
    this.languageFilter = languageFilter;
    this.noResultButton = noResultButton;
    this.noResultSubtitle = noResultSubtitle;
    this.noResultTitle = noResultTitle;
    this.progressBar = progressBar;
    this.publisherFilter = publisherFilter;
    this.schoolTypeFilter = schoolTypeFilter;
    this.searchResultCount = searchResultCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShopFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached: a null parent supplies no layout parameters and nothing is attached.
    return inflate(inflater, null, false);
  }

  /**
   * Keeps attachToRoot false so the inflater returns the new root rather than the parent, which is
   * what bind needs. Attaching is done afterwards with addView, and a null parent with
   * attachToParent true fails there with NullPointerException.
   */
  @NonNull
  public static FragmentShopFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_shop_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The first child whose lookup returns null stops the search, so its id is the one reported even
   * if later views are also absent.
   */
  @NonNull
  public static FragmentShopFilterBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.emptyView;
      ConstraintLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.filteredList;
      RecyclerView filteredList = ViewBindings.findChildViewById(rootView, id);
      if (filteredList == null) {
        break missingId;
      }

      id = R.id.filtersButtons;
      LinearLayout filtersButtons = ViewBindings.findChildViewById(rootView, id);
      if (filtersButtons == null) {
        break missingId;
      }

      id = R.id.languageFilter;
      TextView languageFilter = ViewBindings.findChildViewById(rootView, id);
      if (languageFilter == null) {
        break missingId;
      }

      id = R.id.noResultButton;
      Button noResultButton = ViewBindings.findChildViewById(rootView, id);
      if (noResultButton == null) {
        break missingId;
      }

      // Unlike the field, this id uses underscores, so a search of the layout for the field name
      // finds nothing. The same holds for no_result_title below.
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

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.publisherFilter;
      TextView publisherFilter = ViewBindings.findChildViewById(rootView, id);
      if (publisherFilter == null) {
        break missingId;
      }

      id = R.id.schoolTypeFilter;
      TextView schoolTypeFilter = ViewBindings.findChildViewById(rootView, id);
      if (schoolTypeFilter == null) {
        break missingId;
      }

      id = R.id.searchResultCount;
      TextView searchResultCount = ViewBindings.findChildViewById(rootView, id);
      if (searchResultCount == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a ConstraintLayout. Any other view type
      // fails here with ClassCastException, after all lookups have passed.
      return new FragmentShopFilterBinding((ConstraintLayout) rootView, emptyView, filteredList,
          filtersButtons, languageFilter, noResultButton, noResultSubtitle, noResultTitle,
          progressBar, publisherFilter, schoolTypeFilter, searchResultCount);
    }
    // Reached only through a break, so id names the absent view. The resource name gives package,
    // type and entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
