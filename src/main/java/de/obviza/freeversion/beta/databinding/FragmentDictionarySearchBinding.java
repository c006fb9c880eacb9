/*
 * Binds the four child views of R.layout.fragment_dictionary_search, which sit under a
 * RelativeLayout root: a Button, a ProgressBar, a RecyclerView and an appcompat SearchView. The
 * inflate overloads create that tree and call bind. bind looks up each child by id in a fixed
 * order and returns the holder, or throws a NullPointerException naming the first id not found.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class FragmentDictionarySearchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button openLearnCentreButton;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView rvSearchList;

  /**
   * This is the androidx.appcompat SearchView, not android.widget.SearchView. A view with this id
   * of the framework class would fail the assignment in bind with a ClassCastException.
   */
  @NonNull
  public final SearchView svNewSearch;

  private FragmentDictionarySearchBinding(@NonNull RelativeLayout rootView,
      @NonNull Button openLearnCentreButton, @NonNull ProgressBar progress,
      @NonNull RecyclerView rvSearchList, @NonNull SearchView svNewSearch) {
    this.rootView = rootView;
    this.openLearnCentreButton = openLearnCentreButton;
    this.progress = progress;
    this.rvSearchList = rvSearchList;
    this.svNewSearch = svNewSearch;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDictionarySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDictionarySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so the root view is returned and parent only provides
    // layout params. addView below attaches the root when asked, which requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_dictionary_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDictionarySearchBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing is reported by its id.
    int id;
    // Each break leaves id at the lookup that failed. For example, if only rv_search_list is
    // absent, the first two lookups succeed and the message names rv_search_list.
    missingId: {
      id = R.id.openLearnCentreButton;
      Button openLearnCentreButton = ViewBindings.findChildViewById(rootView, id);
      if (openLearnCentreButton == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.rv_search_list;
      RecyclerView rvSearchList = ViewBindings.findChildViewById(rootView, id);
      if (rvSearchList == null) {
        break missingId;
      }

      id = R.id.sv_new_search;
      SearchView svNewSearch = ViewBindings.findChildViewById(rootView, id);
      if (svNewSearch == null) {
        break missingId;
      }

      // Requires the view given to bind to be a RelativeLayout, matching the type that getRoot
      // returns.
      return new FragmentDictionarySearchBinding((RelativeLayout) rootView, openLearnCentreButton,
          progress, rvSearchList, svNewSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
