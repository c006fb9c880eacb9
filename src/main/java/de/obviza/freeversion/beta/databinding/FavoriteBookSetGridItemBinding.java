/*
 * Wraps one inflated favorite_book_set_grid_item layout and exposes its RelativeLayout root plus
 * four required child views as final fields. Both inflate overloads end in bind. bind looks up
 * each child by id in a fixed order and builds the object only when every one is found; otherwise
 * it throws, naming the first missing id. A returned instance never holds a null field, and its
 * fields cannot be reassigned afterwards.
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

public final class FavoriteBookSetGridItemBinding implements ViewBinding {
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

  private FavoriteBookSetGridItemBinding(@NonNull RelativeLayout rootView,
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
  public static FavoriteBookSetGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavoriteBookSetGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout parameters for the
    // root. Attaching is done here with addView, which means passing attachToParent as true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.favorite_book_set_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoriteBookSetGridItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A lookup that returns null breaks out of this block with id still holding that lookup's id.
    // This skips construction and falls through to the error path below.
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

      // The cast assumes the layout's root is a RelativeLayout. A different root type fails here
      // with ClassCastException, after every child was already found.
      return new FavoriteBookSetGridItemBinding((RelativeLayout) rootView, bookGroupFlag,
          bookGroupImage, bookGroupPublisherIcon, bookGroupTitle);
    }
    // Example: if book_group_image is absent, the break happens with id equal to
    // R.id.book_group_image, so the message ends with a name of the form
    // package:id/book_group_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
