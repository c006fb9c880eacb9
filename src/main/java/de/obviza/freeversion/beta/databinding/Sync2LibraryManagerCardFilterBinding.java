/*
 * Binds the sync2_library_manager_card_filter layout, rooted at a ConstraintLayout, to two
 * buttons, a TabLayout and a ViewPager. inflate builds the tree and calls bind, which looks up the
 * four children by ID in order. It either constructs the binding or throws a NullPointerException
 * naming the first view that is missing.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import de.obviza.freeversion.beta.R;

public final class Sync2LibraryManagerCardFilterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button filterConfirm;

  @NonNull
  public final Button resetFilter;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  private Sync2LibraryManagerCardFilterBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button filterConfirm, @NonNull Button resetFilter, @NonNull TabLayout tabLayout,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.filterConfirm = filterConfirm;
    this.resetFilter = resetFilter;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2LibraryManagerCardFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root carries no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2LibraryManagerCardFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies only the layout params, and the root is attached separately
    // below.
    View root = inflater.inflate(R.layout.sync2_library_manager_card_filter, parent, false);
    // attachToParent true requires a non-null parent, or the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2LibraryManagerCardFilterBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in order: filter_confirm, resetFilter, tabLayout, viewPager. For example, if
    // tabLayout is absent, the two buttons are found, viewPager is never looked up, and the
    // message names tabLayout.
    missingId: {
      id = R.id.filter_confirm;
      Button filterConfirm = ViewBindings.findChildViewById(rootView, id);
      if (filterConfirm == null) {
        break missingId;
      }

      id = R.id.resetFilter;
      Button resetFilter = ViewBindings.findChildViewById(rootView, id);
      if (resetFilter == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new Sync2LibraryManagerCardFilterBinding((ConstraintLayout) rootView, filterConfirm,
          resetFilter, tabLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
