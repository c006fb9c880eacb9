/*
 * Wraps the view tree of the market_books_list_item layout, whose root is a CardView with a book
 * image, a flag icon, and text views for title, subtitle, description and a subject count. The
 * inflate overloads build the tree and hand its root to bind. bind looks up the six children in a
 * fixed order and fails on the first absent one, so callers either get every field non-null or an
 * exception.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class MarketBooksListItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView bookGroupDescription;

  @NonNull
  public final ImageView bookGroupFlagIcon;

  @NonNull
  public final ImageView bookGroupImage;

  @NonNull
  public final TextView bookGroupSubTitle;

  @NonNull
  public final TextView bookGroupTitle;

  @NonNull
  public final TextView subjectCount;

  private MarketBooksListItemBinding(@NonNull CardView rootView,
      @NonNull TextView bookGroupDescription, @NonNull ImageView bookGroupFlagIcon,
      @NonNull ImageView bookGroupImage, @NonNull TextView bookGroupSubTitle,
      @NonNull TextView bookGroupTitle, @NonNull TextView subjectCount) {
    this.rootView = rootView;
    this.bookGroupDescription = bookGroupDescription;
    this.bookGroupFlagIcon = bookGroupFlagIcon;
    this.bookGroupImage = bookGroupImage;
    this.bookGroupSubTitle = bookGroupSubTitle;
    this.bookGroupTitle = bookGroupTitle;
    this.subjectCount = subjectCount;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a container, so the root's layout_ attributes have no layout params to go
   * into, and the view is left unattached for the caller to add.
   */
  @NonNull
  public static MarketBooksListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarketBooksListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.market_books_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarketBooksListItemBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this labeled block with break skips the return below and falls through to the error,
    // so the lookups act as a chain that stops at the first null; for example, a layout lacking
    // both book_group_image and subjectCount reports only book_group_image.
    missingId: {
      id = R.id.book_group_description;
      TextView bookGroupDescription = ViewBindings.findChildViewById(rootView, id);
      if (bookGroupDescription == null) {
        break missingId;
      }

      id = R.id.book_group_flag_icon;
      ImageView bookGroupFlagIcon = ViewBindings.findChildViewById(rootView, id);
      if (bookGroupFlagIcon == null) {
        break missingId;
      }

      id = R.id.book_group_image;
      ImageView bookGroupImage = ViewBindings.findChildViewById(rootView, id);
      if (bookGroupImage == null) {
        break missingId;
      }

      id = R.id.book_group_sub_title;
      TextView bookGroupSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (bookGroupSubTitle == null) {
        break missingId;
      }

      id = R.id.book_group_title;
      TextView bookGroupTitle = ViewBindings.findChildViewById(rootView, id);
      if (bookGroupTitle == null) {
        break missingId;
      }

      id = R.id.subjectCount;
      TextView subjectCount = ViewBindings.findChildViewById(rootView, id);
      if (subjectCount == null) {
        break missingId;
      }

      // The root is cast rather than looked up; binding a view that is not a CardView throws
      // ClassCastException here, after all six child lookups have already passed.
      return new MarketBooksListItemBinding((CardView) rootView, bookGroupDescription,
          bookGroupFlagIcon, bookGroupImage, bookGroupSubTitle, bookGroupTitle, subjectCount);
    }
    // The exception type is NullPointerException even though the cause is a missing view, so code
    // catching by type must catch that one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
