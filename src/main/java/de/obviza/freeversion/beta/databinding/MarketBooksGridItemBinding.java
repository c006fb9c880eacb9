/*
 * Wraps the view tree of the market_books_grid_item layout, a RelativeLayout holding a flag image,
 * a book image, a publisher icon and a title. Both inflate overloads build the tree and pass its
 * root to bind. bind finds each child by ID and either returns an instance whose public fields
 * point at those views or throws naming the first missing ID.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class MarketBooksGridItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bookGroupFlag;

  @NonNull
  public final ImageView bookGroupImage;

  @NonNull
  public final ImageView bookGroupPublisherIcon;

  @NonNull
  public final TextView bookGroupTitle;

  private MarketBooksGridItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView bookGroupFlag, @NonNull ImageView bookGroupImage,
      @NonNull ImageView bookGroupPublisherIcon, @NonNull TextView bookGroupTitle) {
    this.rootView = rootView;
    this.bookGroupFlag = bookGroupFlag;
    this.bookGroupImage = bookGroupImage;
    this.bookGroupPublisherIcon = bookGroupPublisherIcon;
    this.bookGroupTitle = bookGroupTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarketBooksGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarketBooksGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachToRoot stays false so inflate returns the
    // layout root itself, which bind needs, rather than the parent.
    View root = inflater.inflate(R.layout.market_books_grid_item, parent, false);
    // If attachToParent is true and parent is null, the next line throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarketBooksGridItemBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that, after a break, it still holds the ID of the view that
    // was not found.
    int id;
    missingId: {
      id = R.id.book_group_flag;
      ImageView bookGroupFlag = ViewBindings.findChildViewById(rootView, id);
      if (bookGroupFlag == null) {
        break missingId;
      }

      id = R.id.book_group_image;
      ImageView bookGroupImage = ViewBindings.findChildViewById(rootView, id);
      if (bookGroupImage == null) {
        break missingId;
      }

      id = R.id.book_group_publisher_icon;
      ImageView bookGroupPublisherIcon = ViewBindings.findChildViewById(rootView, id);
      if (bookGroupPublisherIcon == null) {
        break missingId;
      }

      id = R.id.book_group_title;
      TextView bookGroupTitle = ViewBindings.findChildViewById(rootView, id);
      if (bookGroupTitle == null) {
        break missingId;
      }

      return new MarketBooksGridItemBinding((RelativeLayout) rootView, bookGroupFlag,
          bookGroupImage, bookGroupPublisherIcon, bookGroupTitle);
    }
    // getResourceName turns that integer ID into a readable package:type/name string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
