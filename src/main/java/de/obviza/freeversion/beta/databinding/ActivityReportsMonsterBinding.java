/*
 * Binds the activity_reports_monster layout: a ConstraintLayout root containing an included
 * toolbar, a Button, a TabLayout and a ViewPager2. bind resolves the include first and wraps it in
 * a ToolbarBinding, then finds the remaining views in order. The binding is built only after all
 * four are found. Nothing here connects tabs to viewPager; the fields are plain references.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import de.obviza.freeversion.beta.R;

@SuppressWarnings("MethodOverridesInaccessibleMethodOfSuper")
public final class ActivityReportsMonsterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ToolbarBinding include;

  @NonNull
  public final Button openLearnCentreButton;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityReportsMonsterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ToolbarBinding include, @NonNull Button openLearnCentreButton,
      @NonNull TabLayout tabs, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.include = include;
    this.openLearnCentreButton = openLearnCentreButton;
    this.tabs = tabs;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportsMonsterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportsMonsterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_reports_monster, parent, false);
    // inflate accepts a null parent, so a null parent combined with attachToParent true throws
    // NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportsMonsterBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is include, openLearnCentreButton, tabs, viewPager. When several are missing,
    // only the first in that order appears in the exception.
    missingId: {
      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // The nested bind runs before the other lookups. A fault inside the toolbar layout therefore
      // surfaces from ToolbarBinding even if later views are also missing.
      ToolbarBinding binding_include = ToolbarBinding.bind(include);

      id = R.id.openLearnCentreButton;
      Button openLearnCentreButton = ViewBindings.findChildViewById(rootView, id);
      if (openLearnCentreButton == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout passes every lookup and then fails here with
      // ClassCastException.
      return new ActivityReportsMonsterBinding((ConstraintLayout) rootView, binding_include,
          openLearnCentreButton, tabs, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
