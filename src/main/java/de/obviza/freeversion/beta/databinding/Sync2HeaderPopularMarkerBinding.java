/*
 * Holds typed references to the seven child views of an inflated sync2_header_popular_marker
 * layout, whose root must be a RelativeLayout. Both inflate overloads end in bind, which is the
 * only caller of the private constructor, so every instance has all fields set. bind can also wrap
 * a view that was inflated elsewhere from the same layout. A missing child makes bind throw
 * instead of returning a partial binding.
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

public final class Sync2HeaderPopularMarkerBinding implements ViewBinding {
  /**
   * Top view of the inflated layout, which getRoot returns unchanged.
   */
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

  private Sync2HeaderPopularMarkerBinding(@NonNull RelativeLayout rootView,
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

  /**
   * Passes no parent, so the layout params on the XML root are not applied and the caller must
   * attach getRoot itself.
   */
  @NonNull
  public static Sync2HeaderPopularMarkerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2HeaderPopularMarkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so inflate returns the layout root rather than the parent and
    // bind gets the right view; parent only supplies layout params. With attachToParent true,
    // parent must not be null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.sync2_header_popular_marker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2HeaderPopularMarkerBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up. Lookups run in a fixed order and the first null breaks out,
    // so this ends up naming the first missing view.
    int id;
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

      return new Sync2HeaderPopularMarkerBinding((RelativeLayout) rootView, bookGroupDescription,
          bookGroupFlag, bookGroupImage, bookGroupPublisherIcon, bookGroupSubTitle,
          bookGroupTitle, textView);
    }
    // Example: with book_group_flag absent, id still equals R.id.book_group_flag. getResourceName
    // then yields a name of the form "<package>:id/book_group_flag", and the message is the fixed
    // prefix plus that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
