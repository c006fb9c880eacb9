/*
 * Binds the sync2_home screen, whose root is a DrawerLayout, to seventeen public fields. One of
 * those fields is itself a Sync2HomeNoItemsBinding for the embedded no-items section. The inflate
 * overloads inflate the layout and pass its root to bind. bind looks up each child by ID in a
 * fixed order, builds the nested binding partway through, and either returns a fully populated
 * instance or throws. Nothing is looked up again after construction, so callers read views through
 * the fields and getRoot.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.grabner.circleprogress.CircleProgressView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import de.obviza.freeversion.beta.R;

public final class Sync2HomeBinding implements ViewBinding {
  /**
   * Layout root; drawerLayout holds the same object.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final TextView achievementCountNew;

  @NonNull
  public final View achievementsView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final View challengeDot;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ImageView cupImage;

  /**
   * Not found by ID: bind stores the root itself here, so this field and getRoot return the same
   * DrawerLayout.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageView headerBackground;

  @NonNull
  public final TextView leaderBoardCount;

  @NonNull
  public final View leaderBoardView;

  @NonNull
  public final ImageView leaderboardImage;

  /**
   * A nested binding, not a view. Its root is the view found under no_items_actions_container, and
   * its fields expose the three text views inside that section.
   */
  @NonNull
  public final Sync2HomeNoItemsBinding noItemsActionsContainer;

  @NonNull
  public final CircleProgressView progress;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView userAvatar;

  @NonNull
  public final ConstraintLayout userHeader;

  private Sync2HomeBinding(@NonNull DrawerLayout rootView, @NonNull TextView achievementCountNew,
      @NonNull View achievementsView, @NonNull AppBarLayout appBar, @NonNull View challengeDot,
      @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull ImageView cupImage,
      @NonNull DrawerLayout drawerLayout, @NonNull ImageView headerBackground,
      @NonNull TextView leaderBoardCount, @NonNull View leaderBoardView,
      @NonNull ImageView leaderboardImage,
      @NonNull Sync2HomeNoItemsBinding noItemsActionsContainer,
      @NonNull CircleProgressView progress, @NonNull Toolbar toolbar,
      @NonNull ImageView userAvatar, @NonNull ConstraintLayout userHeader) {
    this.rootView = rootView;
    this.achievementCountNew = achievementCountNew;
    this.achievementsView = achievementsView;
    this.appBar = appBar;
    this.challengeDot = challengeDot;
    this.collapsingToolbar = collapsingToolbar;
    this.coordinatorLayout = coordinatorLayout;
    this.cupImage = cupImage;
    this.drawerLayout = drawerLayout;
    this.headerBackground = headerBackground;
    this.leaderBoardCount = leaderBoardCount;
    this.leaderBoardView = leaderBoardView;
    this.leaderboardImage = leaderboardImage;
    this.noItemsActionsContainer = noItemsActionsContainer;
    this.progress = progress;
    this.toolbar = toolbar;
    this.userAvatar = userAvatar;
    this.userHeader = userHeader;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2HomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2HomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false, so inflate returns the DrawerLayout itself, which bind must receive.
    // parent only supplies layout params, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.sync2_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2HomeBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so after a break it names the first missing view in lookup
    // order.
    int id;
    missingId: {
      id = R.id.achievementCountNew;
      // findChildViewById is generic, so the declared type is only checked when its result is
      // assigned. A layout that declares a different view class for this ID throws
      // ClassCastException here, not the missing-view message.
      TextView achievementCountNew = ViewBindings.findChildViewById(rootView, id);
      if (achievementCountNew == null) {
        break missingId;
      }

      id = R.id.achievementsView;
      View achievementsView = ViewBindings.findChildViewById(rootView, id);
      if (achievementsView == null) {
        break missingId;
      }

      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.challengeDot;
      View challengeDot = ViewBindings.findChildViewById(rootView, id);
      if (challengeDot == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.cupImage;
      ImageView cupImage = ViewBindings.findChildViewById(rootView, id);
      if (cupImage == null) {
        break missingId;
      }

      // The root is the drawer, so it is cast instead of searched for. id is not updated because
      // this step cannot yield null, and a root of another type throws ClassCastException instead
      // of the missing-view message.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.headerBackground;
      ImageView headerBackground = ViewBindings.findChildViewById(rootView, id);
      if (headerBackground == null) {
        break missingId;
      }

      id = R.id.leaderBoardCount;
      TextView leaderBoardCount = ViewBindings.findChildViewById(rootView, id);
      if (leaderBoardCount == null) {
        break missingId;
      }

      id = R.id.leaderBoardView;
      View leaderBoardView = ViewBindings.findChildViewById(rootView, id);
      if (leaderBoardView == null) {
        break missingId;
      }

      id = R.id.leaderboardImage;
      ImageView leaderboardImage = ViewBindings.findChildViewById(rootView, id);
      if (leaderboardImage == null) {
        break missingId;
      }

      id = R.id.no_items_actions_container;
      View noItemsActionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (noItemsActionsContainer == null) {
        break missingId;
      }
      // Binding the section here means a missing child inside it, such as add_cards, makes
      // Sync2HomeNoItemsBinding.bind throw its own NullPointerException naming that child. That
      // happens before progress and the later IDs are checked. The container must also be a
      // LinearLayout, since that bind casts it.
      Sync2HomeNoItemsBinding binding_noItemsActionsContainer = Sync2HomeNoItemsBinding.bind(noItemsActionsContainer);

      id = R.id.progress;
      CircleProgressView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.userAvatar;
      ImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.userHeader;
      ConstraintLayout userHeader = ViewBindings.findChildViewById(rootView, id);
      if (userHeader == null) {
        break missingId;
      }

      return new Sync2HomeBinding((DrawerLayout) rootView, achievementCountNew, achievementsView,
          appBar, challengeDot, collapsingToolbar, coordinatorLayout, cupImage, drawerLayout,
          headerBackground, leaderBoardCount, leaderBoardView, leaderboardImage,
          binding_noItemsActionsContainer, progress, toolbar, userAvatar, userHeader);
    }
    // Example: if every view through no_items_actions_container is found but progress is absent,
    // id holds R.id.progress. The message is then the fixed prefix plus that ID's resource name,
    // ending in "id/progress".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
