/*
 * Collects the views of the sync2_activity_user_achievement layout into one immutable object,
 * built either by inflating the layout or by binding an existing root. Both inflate overloads end
 * in bind, which searches the root for fourteen required children in a fixed order and throws as
 * soon as one is missing, naming it. Every child is looked up from the root rather than from its
 * own container, so the app bar, collapsing toolbar, toolbar, tabs and pager are found wherever
 * they sit beneath it. The root is typed as LinearLayoutCompat, and bind requires it to be one.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import de.obviza.freeversion.beta.R;

public final class Sync2ActivityUserAchievementBinding implements ViewBinding {
  /**
   * Private; getRoot returns it typed as LinearLayoutCompat.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView achievementMaxStreakTxt;

  /**
   * Bound from id app_bar; ids written with underscores map to camelCase fields here, as also for
   * collapsingToolbar, so search the layout by id rather than by field name.
   */
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final TextView currentStreakText;

  @NonNull
  public final ImageView imageView23;

  @NonNull
  public final TextView practicedDays;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final TextView textView38;

  @NonNull
  public final TextView textView39;

  @NonNull
  public final TextView textView40;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ConstraintLayout userHeader;

  @NonNull
  public final ViewPager2 viewPager;

  private Sync2ActivityUserAchievementBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView achievementMaxStreakTxt, @NonNull AppBarLayout appBar,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull TextView currentStreakText, @NonNull ImageView imageView23,
      @NonNull TextView practicedDays, @NonNull TabLayout tabs, @NonNull TextView textView38,
      @NonNull TextView textView39, @NonNull TextView textView40, @NonNull Toolbar toolbar,
      @NonNull ConstraintLayout userHeader, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.achievementMaxStreakTxt = achievementMaxStreakTxt;
    this.appBar = appBar;
    this.collapsingToolbar = collapsingToolbar;
    this.coordinatorLayout = coordinatorLayout;
    this.currentStreakText = currentStreakText;
    this.imageView23 = imageView23;
    this.practicedDays = practicedDays;
    this.tabs = tabs;
    this.textView38 = textView38;
    this.textView39 = textView39;
    this.textView40 = textView40;
    this.toolbar = toolbar;
    this.userHeader = userHeader;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2ActivityUserAchievementBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no parent layout params are applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2ActivityUserAchievementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false returns the inflated root itself; the optional
    // addView below attaches it, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.sync2_activity_user_achievement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2ActivityUserAchievementBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set for the error below.
    int id;
    // Each step writes id before its search, so a break leaves id at the first view that was not
    // found; with appBar present but collapsing_toolbar absent, id ends as R.id.collapsing_toolbar
    // and the later ids are never tried.
    missingId: {
      id = R.id.achievementMaxStreakTxt;
      TextView achievementMaxStreakTxt = ViewBindings.findChildViewById(rootView, id);
      if (achievementMaxStreakTxt == null) {
        break missingId;
      }

      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      // The coordinator is searched from the root like every other view, so where it sits in the
      // hierarchy does not change the lookup.
      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.currentStreakText;
      TextView currentStreakText = ViewBindings.findChildViewById(rootView, id);
      if (currentStreakText == null) {
        break missingId;
      }

      id = R.id.imageView23;
      ImageView imageView23 = ViewBindings.findChildViewById(rootView, id);
      if (imageView23 == null) {
        break missingId;
      }

      id = R.id.practicedDays;
      TextView practicedDays = ViewBindings.findChildViewById(rootView, id);
      if (practicedDays == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.textView38;
      TextView textView38 = ViewBindings.findChildViewById(rootView, id);
      if (textView38 == null) {
        break missingId;
      }

      id = R.id.textView39;
      TextView textView39 = ViewBindings.findChildViewById(rootView, id);
      if (textView39 == null) {
        break missingId;
      }

      id = R.id.textView40;
      TextView textView40 = ViewBindings.findChildViewById(rootView, id);
      if (textView40 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.userHeader;
      ConstraintLayout userHeader = ViewBindings.findChildViewById(rootView, id);
      if (userHeader == null) {
        break missingId;
      }

      id = R.id.viewPager;
      // The assignment casts the found view to ViewPager2, so a view of another type with this id
      // throws ClassCastException rather than the missing-view error.
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups found a view; the cast fails with
      // ClassCastException for any root that is not a LinearLayoutCompat.
      return new Sync2ActivityUserAchievementBinding((LinearLayoutCompat) rootView,
          achievementMaxStreakTxt, appBar, collapsingToolbar, coordinatorLayout, currentStreakText,
          imageView23, practicedDays, tabs, textView38, textView39, textView40, toolbar, userHeader,
          viewPager);
    }
    // Runs only after a break: getResourceName turns the numeric id into its full resource name
    // for the message, so the error names the view and not a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
