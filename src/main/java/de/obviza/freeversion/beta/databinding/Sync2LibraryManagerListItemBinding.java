/*
 * Holds typed references to the views of the sync2_library_manager_list_item layout, whose root is
 * a CardView. Both inflate overloads create the layout and hand its root to bind. bind looks up
 * each of the eight children by id in a fixed order. It either builds the holder from all of them
 * or throws a NullPointerException naming the first id it could not find. Callers then read the
 * public final fields directly, and these never change after construction.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2LibraryManagerListItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView additionalInfo;

  @NonNull
  public final ImageView imbMore;

  @NonNull
  public final ImageView imvBookCover;

  @NonNull
  public final FrameLayout imvBookCoverCont;

  @NonNull
  public final ImageView imvFlagPrimary;

  @NonNull
  public final ImageView imvFlagSecondary;

  @NonNull
  public final TextView txvBookSize;

  @NonNull
  public final TextView txvBookTitle;

  /**
   * Private, so instances come only from bind, which has already checked that each argument is
   * non-null.
   */
  private Sync2LibraryManagerListItemBinding(@NonNull CardView rootView,
      @NonNull TextView additionalInfo, @NonNull ImageView imbMore, @NonNull ImageView imvBookCover,
      @NonNull FrameLayout imvBookCoverCont, @NonNull ImageView imvFlagPrimary,
      @NonNull ImageView imvFlagSecondary, @NonNull TextView txvBookSize,
      @NonNull TextView txvBookTitle) {
    this.rootView = rootView;
    this.additionalInfo = additionalInfo;
    this.imbMore = imbMore;
    this.imvBookCover = imvBookCover;
    this.imvBookCoverCont = imvBookCoverCont;
    this.imvFlagPrimary = imvFlagPrimary;
    this.imvFlagSecondary = imvFlagSecondary;
    this.txvBookSize = txvBookSize;
    this.txvBookTitle = txvBookTitle;
  }

  /**
   * Returns the CardView that bind received; this is the view to place into a parent hierarchy.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container; same as
   * inflate(inflater, null, false).
   */
  @NonNull
  public static Sync2LibraryManagerListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2LibraryManagerListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so that the returned view is the item root rather
    // than the parent, which bind needs. Passing parent still lets the inflater build layout
    // params that fit that parent's type.
    View root = inflater.inflate(R.layout.sync2_library_manager_list_item, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2LibraryManagerListItemBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child view and reports its id.
    int id;
    missingId: {
      // id is assigned before each lookup so that, on a break, it still holds the id that failed.
      // A new child view follows the same pattern: set id first, then look it up and break on
      // null.
      id = R.id.additional_info;
      TextView additionalInfo = ViewBindings.findChildViewById(rootView, id);
      if (additionalInfo == null) {
        break missingId;
      }

      id = R.id.imbMore;
      ImageView imbMore = ViewBindings.findChildViewById(rootView, id);
      if (imbMore == null) {
        break missingId;
      }

      id = R.id.imvBookCover;
      ImageView imvBookCover = ViewBindings.findChildViewById(rootView, id);
      if (imvBookCover == null) {
        break missingId;
      }

      id = R.id.imvBookCoverCont;
      FrameLayout imvBookCoverCont = ViewBindings.findChildViewById(rootView, id);
      if (imvBookCoverCont == null) {
        break missingId;
      }

      id = R.id.imvFlagPrimary;
      ImageView imvFlagPrimary = ViewBindings.findChildViewById(rootView, id);
      if (imvFlagPrimary == null) {
        break missingId;
      }

      id = R.id.imvFlagSecondary;
      ImageView imvFlagSecondary = ViewBindings.findChildViewById(rootView, id);
      if (imvFlagSecondary == null) {
        break missingId;
      }

      id = R.id.txvBookSize;
      TextView txvBookSize = ViewBindings.findChildViewById(rootView, id);
      if (txvBookSize == null) {
        break missingId;
      }

      id = R.id.txvBookTitle;
      TextView txvBookTitle = ViewBindings.findChildViewById(rootView, id);
      if (txvBookTitle == null) {
        break missingId;
      }

      // The cast requires the bound root to be a CardView; any other root type ends in a
      // ClassCastException here, after all children were found.
      return new Sync2LibraryManagerListItemBinding((CardView) rootView, additionalInfo, imbMore,
          imvBookCover, imvBookCoverCont, imvFlagPrimary, imvFlagSecondary, txvBookSize,
          txvBookTitle);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name, so a missing imbMore gives a message ending in id/imbMore rather
    // than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
