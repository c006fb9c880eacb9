/*
 * Gives typed access to a reports screen whose LinearLayout root holds a TabLayout and a
 * ViewPager. Both inflate overloads end in bind, which looks up the two children by id and builds
 * the binding, or throws naming the first one missing. bind can also wrap a view inflated
 * elsewhere. drawerLayout and the root are the same object.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import de.obviza.freeversion.beta.R;

/**
 * A view binding helper class for the {@link R.layout.sync2_reports_act} xml file.
 */
public final class Sync2ReportsActBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout drawerLayout;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager viewPager;

  private Sync2ReportsActBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout drawerLayout, @NonNull TabLayout tabs, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.tabs = tabs;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2ReportsActBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2ReportsActBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching is done below, so bind always gets the
    // layout root, never parent.
    View root = inflater.inflate(R.layout.sync2_reports_act, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2ReportsActBinding bind(@NonNull View rootView) {
    // The root is cast instead of looked up because findChildViewById searches only below
    // rootView. A root of another type throws ClassCastException before any id is checked.
    LinearLayout drawerLayout = (LinearLayout) rootView;

    int id = R.id.tabs;
    // Leaving this block means the view with the current id is missing.
    missingId: {
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new Sync2ReportsActBinding((LinearLayout) rootView, drawerLayout, tabs, viewPager);
    }
    // id still holds the failed lookup, e.g. R.id.view_pager when tabs was found, so the message
    // names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
