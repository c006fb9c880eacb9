/*
 * Wraps an inflated shop_tool_bar layout so callers reach its language spinner, search container,
 * spinner image, search view and title through typed fields. Both inflate overloads end in bind.
 * bind looks up the five children by id and builds the binding only when all of them are present.
 * Otherwise it throws an exception naming the first id it could not find. The fields are final and
 * set once in the private constructor, so an instance keeps pointing at the view tree it was bound
 * to.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class ShopToolBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Spinner langCodeSpinner;

  @NonNull
  public final LinearLayout searchContainer;

  @NonNull
  public final ImageView spinnerImage;

  @NonNull
  public final SearchView svNewSearch;

  @NonNull
  public final TextView title;

  private ShopToolBarBinding(@NonNull ConstraintLayout rootView, @NonNull Spinner langCodeSpinner,
      @NonNull LinearLayout searchContainer, @NonNull ImageView spinnerImage,
      @NonNull SearchView svNewSearch, @NonNull TextView title) {
    this.rootView = rootView;
    this.langCodeSpinner = langCodeSpinner;
    this.searchContainer = searchContainer;
    this.spinnerImage = spinnerImage;
    this.svNewSearch = svNewSearch;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShopToolBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShopToolBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here still lets a non-null parent supply layout params for the root, and the
    // call returns the inflated view rather than the parent. Attaching is done by hand below, so a
    // true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.shop_tool_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShopToolBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in field order, so if searchContainer and title are both absent, the thrown
      // message names searchContainer.
      id = R.id.langCodeSpinner;
      Spinner langCodeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (langCodeSpinner == null) {
        break missingId;
      }

      id = R.id.searchContainer;
      LinearLayout searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      id = R.id.spinnerImage;
      ImageView spinnerImage = ViewBindings.findChildViewById(rootView, id);
      if (spinnerImage == null) {
        break missingId;
      }

      id = R.id.sv_new_search;
      SearchView svNewSearch = ViewBindings.findChildViewById(rootView, id);
      if (svNewSearch == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast runs only after every child is found, so a root that is not a ConstraintLayout
      // fails here with a ClassCastException rather than with the missing-view error.
      return new ShopToolBarBinding((ConstraintLayout) rootView, langCodeSpinner, searchContainer,
          spinnerImage, svNewSearch, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the full "package:type/entry" name, which ends the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
