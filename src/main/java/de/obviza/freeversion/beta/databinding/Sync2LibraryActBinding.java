/*
 * Binds a screen whose root is a DrawerLayout to two action texts, a list view, a progress
 * container and its message text. Both inflate methods end in bind, which looks the children up in
 * a fixed order and throws on the first absent one. The drawerLayout field is the root itself,
 * taken by cast instead of lookup, so it and getRoot return the same object.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import de.obviza.freeversion.beta.R;

public final class Sync2LibraryActBinding implements ViewBinding {
  @NotNull
  private final DrawerLayout rootView;

  @NotNull
  public final TextView addCards;

  @NotNull
  public final TextView buyContent;

  /**
   * Identical to rootView, exposed under its own name.
   */
  @NotNull
  public final DrawerLayout drawerLayout;

  @NotNull
  public final ListView listView;

  @NotNull
  public final LinearLayout progressContainer;

  @NotNull
  public final TextView progressMessage;

  private Sync2LibraryActBinding(@NotNull DrawerLayout rootView, @NotNull TextView addCards,
      @NotNull TextView buyContent, @NotNull DrawerLayout drawerLayout, @NotNull ListView listView,
      @NotNull LinearLayout progressContainer, @NotNull TextView progressMessage) {
    this.rootView = rootView;
    this.addCards = addCards;
    this.buyContent = buyContent;
    this.drawerLayout = drawerLayout;
    this.listView = listView;
    this.progressContainer = progressContainer;
    this.progressMessage = progressMessage;
  }

  @Override
  @NotNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, leaving the root detached and without container-derived layout
   * parameters.
   */
  @NotNull
  public static Sync2LibraryActBinding inflate(@NotNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches; addView does so only when attachToParent is true, which then
   * requires a non-null parent.
   */
  @NotNull
  public static Sync2LibraryActBinding inflate(@NotNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sync2_library_act, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Sets id before each lookup so the exception can name the first child that was not found;
   * lookups after that failure are skipped.
   */
  @NotNull
  public static Sync2LibraryActBinding bind(@NotNull View rootView) {
    int id;
    missingId: {
      id = R.id.add_cards;
      TextView addCards = ViewBindings.findChildViewById(rootView, id);
      if (addCards == null) {
        break missingId;
      }

      id = R.id.buy_content;
      TextView buyContent = ViewBindings.findChildViewById(rootView, id);
      if (buyContent == null) {
        break missingId;
      }

      // The search below skips the root, so the drawer is the bound view itself; this cast leaves
      // id at buy_content, which does no harm because a failed cast throws ClassCastException
      // rather than breaking out of the block.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.progress_container;
      LinearLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.progress_message;
      TextView progressMessage = ViewBindings.findChildViewById(rootView, id);
      if (progressMessage == null) {
        break missingId;
      }

      // rootView is passed twice, once as the private root and once as drawerLayout.
      return new Sync2LibraryActBinding((DrawerLayout) rootView, addCards, buyContent, drawerLayout,
          listView, progressContainer, progressMessage);
    }
    // Example: with listView absent, id holds R.id.listView here and its resource name ends the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
