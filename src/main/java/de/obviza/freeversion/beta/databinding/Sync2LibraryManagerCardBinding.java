/*
 * Binds the sync2_library_manager_card layout, whose root is a DrawerLayout, to eleven typed view
 * fields: a RecyclerView, two buttons, a search view, a toolbar, a progress bar and several
 * empty-state views. inflate creates the tree and delegates to bind, and bind can also wrap an
 * existing tree. The lookups run in a fixed order, and the first absent ID aborts with a
 * NullPointerException that names it, so a built binding has every field set. The drawerLayout
 * field and the root are the same object.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2LibraryManagerCardBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot, which is typed as DrawerLayout.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final RecyclerView cardList;

  /**
   * The same instance as rootView. bind takes it from the root directly instead of searching the
   * children for it.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final Button editButton;

  @NonNull
  public final RelativeLayout emptyView;

  @NonNull
  public final FrameLayout filterContainer;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button resetButton;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvNoResult;

  private Sync2LibraryManagerCardBinding(@NonNull DrawerLayout rootView,
      @NonNull RecyclerView cardList, @NonNull DrawerLayout drawerLayout, @NonNull Button editButton,
      @NonNull RelativeLayout emptyView, @NonNull FrameLayout filterContainer,
      @NonNull ImageView ivSearch, @NonNull ProgressBar progress, @NonNull Button resetButton,
      @NonNull SearchView searchView, @NonNull Toolbar toolbar, @NonNull TextView tvNoResult) {
    this.rootView = rootView;
    this.cardList = cardList;
    this.drawerLayout = drawerLayout;
    this.editButton = editButton;
    this.emptyView = emptyView;
    this.filterContainer = filterContainer;
    this.ivSearch = ivSearch;
    this.progress = progress;
    this.resetButton = resetButton;
    this.searchView = searchView;
    this.toolbar = toolbar;
    this.tvNoResult = tvNoResult;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2LibraryManagerCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: with no parent there are no container layout params, and the caller must
    // attach the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2LibraryManagerCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params here, and attachment happens below.
    View root = inflater.inflate(R.layout.sync2_library_manager_card, parent, false);
    // With attachToParent true, parent must be non-null, or the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2LibraryManagerCardBinding bind(@NonNull View rootView) {
    // Tracks the ID currently being looked up. When a lookup fails it still holds that ID, and the
    // message after the block names it.
    int id;
    // Each child is required, and a null result breaks out of the block at once. For example, if
    // cardList is found but editButton is not, id is R.id.editButton, the search for emptyView and
    // the views after it never runs, and the exception names editButton.
    missingId: {
      id = R.id.cardList;
      RecyclerView cardList = ViewBindings.findChildViewById(rootView, id);
      if (cardList == null) {
        break missingId;
      }

      // No lookup or null check is done because the root itself is used, so this step cannot fail
      // on a missing ID. The cast throws ClassCastException if the root is not a DrawerLayout.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.editButton;
      Button editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.emptyView;
      RelativeLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.filterContainer;
      FrameLayout filterContainer = ViewBindings.findChildViewById(rootView, id);
      if (filterContainer == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.resetButton;
      Button resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_no_result;
      TextView tvNoResult = ViewBindings.findChildViewById(rootView, id);
      if (tvNoResult == null) {
        break missingId;
      }

      // The root is cast again for the private rootView field. Both arguments refer to the one
      // DrawerLayout object.
      return new Sync2LibraryManagerCardBinding((DrawerLayout) rootView, cardList, drawerLayout,
          editButton, emptyView, filterContainer, ivSearch, progress, resetButton, searchView,
          toolbar, tvNoResult);
    }
    // Resolves the failing numeric ID to its package:type/entry name, so the exception reports
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
