/*
 * Holds the views of the favorite_book_set_item_header layout: a RelativeLayout root and seven
 * required children, three images and four texts. Callers get an instance through either inflate
 * overload or through bind on an existing view. Every path ends in bind, which resolves each child
 * by id before the private constructor runs, so no field is null on a returned instance. A missing
 * child stops construction with a NullPointerException that names the resource.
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

public final class FavoriteBookSetItemHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView bookGroupDescription;

  @NonNull
  public final ImageView bookGroupFlag;

  @NonNull
  public final ImageView bookGroupImage;

  @NonNull
  public final ImageView bookGroupPublisherIcon;

  @NonNull
  public final TextView bookGroupSubTitle;

  @NonNull
  public final TextView bookGroupTitle;

  @NonNull
  public final TextView textView;

  private FavoriteBookSetItemHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView bookGroupDescription, @NonNull ImageView bookGroupFlag,
      @NonNull ImageView bookGroupImage, @NonNull ImageView bookGroupPublisherIcon,
      @NonNull TextView bookGroupSubTitle, @NonNull TextView bookGroupTitle,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.bookGroupDescription = bookGroupDescription;
    this.bookGroupFlag = bookGroupFlag;
    this.bookGroupImage = bookGroupImage;
    this.bookGroupPublisherIcon = bookGroupPublisherIcon;
    this.bookGroupSubTitle = bookGroupSubTitle;
    this.bookGroupTitle = bookGroupTitle;
    this.textView = textView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoriteBookSetItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout parameters from, so the layout_
    // attributes on the root element are not applied to the returned view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavoriteBookSetItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater; it happens below through addView. That means
    // attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.favorite_book_set_item_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoriteBookSetItemHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in declaration order and stop at the first failure. When several ids are
    // missing, only the earliest is reported, with book_group_description checked first and
    // textView last.
    missingId: {
      id = R.id.book_group_description;
      TextView bookGroupDescription = ViewBindings.findChildViewById(rootView, id);
      if (bookGroupDescription == null) {
        break missingId;
      }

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

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so binding a view whose root has another type throws
      // ClassCastException here instead of the missing-view error.
      return new FavoriteBookSetItemHeaderBinding((RelativeLayout) rootView, bookGroupDescription,
          bookGroupFlag, bookGroupImage, bookGroupPublisherIcon, bookGroupSubTitle, bookGroupTitle,
          textView);
    }
    // getResourceName turns the failed id into its package:type/entry form for the message. If the
    // id itself is unknown to these resources, this call throws Resources.NotFoundException before
    // the NullPointerException is built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
