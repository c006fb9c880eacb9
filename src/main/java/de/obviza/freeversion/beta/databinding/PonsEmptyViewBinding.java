/*
 * Binds the pons_empty_view layout, a RelativeLayout root with a new-search Button, a search
 * ImageView and a no-result TextView. bind resolves the three children in order and stops at the
 * first missing one, throwing a NullPointerException with its resource name. emptyViewPons is not
 * looked up but is taken from the root, so it and getRoot() return the same object.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class PonsEmptyViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnNewSearch;

  @NonNull
  public final RelativeLayout emptyViewPons;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final TextView tvNoResult;

  private PonsEmptyViewBinding(@NonNull RelativeLayout rootView, @NonNull Button btnNewSearch,
      @NonNull RelativeLayout emptyViewPons, @NonNull ImageView ivSearch,
      @NonNull TextView tvNoResult) {
    this.rootView = rootView;
    this.btnNewSearch = btnNewSearch;
    this.emptyViewPons = emptyViewPons;
    this.ivSearch = ivSearch;
    this.tvNoResult = tvNoResult;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PonsEmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PonsEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; the root is added by hand, which requires
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.pons_empty_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PonsEmptyViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_new_search;
      Button btnNewSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnNewSearch == null) {
        break missingId;
      }

      // The root view itself is the empty view container.
      RelativeLayout emptyViewPons = (RelativeLayout) rootView;

      // id is set only before each child lookup, so the error message always names the child that
      // was not found; the root cast above never touches id.
      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.tv_no_result;
      TextView tvNoResult = ViewBindings.findChildViewById(rootView, id);
      if (tvNoResult == null) {
        break missingId;
      }

      return new PonsEmptyViewBinding((RelativeLayout) rootView, btnNewSearch, emptyViewPons,
          ivSearch, tvNoResult);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
