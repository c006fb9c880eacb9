/*
 * Holds typed references to the views of the book-detail layout so callers can reach them without
 * repeated id lookups. Both inflate overloads end in bind, and callers that already have the
 * inflated root can call bind directly. bind looks up eleven child views by id in a fixed order
 * and passes them to the private constructor. If any lookup fails, bind stops at the first missing
 * id and throws, so an instance exists only when every view was found.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2BookDetailFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button backToAllSubjectButton;

  @NonNull
  public final TextView bookGroupDescription;

  @NonNull
  public final ImageView bookGroupImage;

  @NonNull
  public final TextView bookGroupPrice;

  @NonNull
  public final ImageView bookGroupPublisherIcon;

  @NonNull
  public final TextView bookGroupTitle;

  @NonNull
  public final RecyclerView booksGroupList;

  @NonNull
  public final RelativeLayout emptyView;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView tvNoResult;

  /**
   * Private, so instances come only from bind, after every argument has been checked for null.
   */
  private Sync2BookDetailFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull Button backToAllSubjectButton, @NonNull TextView bookGroupDescription,
      @NonNull ImageView bookGroupImage, @NonNull TextView bookGroupPrice,
      @NonNull ImageView bookGroupPublisherIcon, @NonNull TextView bookGroupTitle,
      @NonNull RecyclerView booksGroupList, @NonNull RelativeLayout emptyView,
      @NonNull ImageView ivSearch, @NonNull ProgressBar progress, @NonNull TextView tvNoResult) {
    this.rootView = rootView;
    this.backToAllSubjectButton = backToAllSubjectButton;
    this.bookGroupDescription = bookGroupDescription;
    this.bookGroupImage = bookGroupImage;
    this.bookGroupPrice = bookGroupPrice;
    this.bookGroupPublisherIcon = bookGroupPublisherIcon;
    this.bookGroupTitle = bookGroupTitle;
    this.booksGroupList = booksGroupList;
    this.emptyView = emptyView;
    this.ivSearch = ivSearch;
    this.progress = progress;
    this.tvNoResult = tvNoResult;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2BookDetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the new root is returned unattached and the caller decides
    // where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2BookDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // attachToRoot is passed as false even when the caller asks to attach. When attaching,
    // LayoutInflater returns the parent rather than the new layout, and bind needs the layout's
    // own root, so attaching is done by hand below.
    View root = inflater.inflate(R.layout.sync2_book_detail_fragment, parent, false);
    // When attachToRoot is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2BookDetailFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Each step assigns id before searching, so after a break, id names the view that was not
    // found. For example, if book_group_price is absent, the first three lookups succeed, id holds
    // R.id.book_group_price, and the last seven lookups are skipped.
    missingId: {
      id = R.id.backToAllSubjectButton;
      Button backToAllSubjectButton = ViewBindings.findChildViewById(rootView, id);
      if (backToAllSubjectButton == null) {
        break missingId;
      }

      id = R.id.book_group_description;
      TextView bookGroupDescription = ViewBindings.findChildViewById(rootView, id);
      if (bookGroupDescription == null) {
        break missingId;
      }

      id = R.id.book_group_image;
      ImageView bookGroupImage = ViewBindings.findChildViewById(rootView, id);
      if (bookGroupImage == null) {
        break missingId;
      }

      id = R.id.book_group_price;
      TextView bookGroupPrice = ViewBindings.findChildViewById(rootView, id);
      if (bookGroupPrice == null) {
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

      id = R.id.books_group_list;
      RecyclerView booksGroupList = ViewBindings.findChildViewById(rootView, id);
      if (booksGroupList == null) {
        break missingId;
      }

      id = R.id.emptyView;
      RelativeLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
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

      id = R.id.tv_no_result;
      TextView tvNoResult = ViewBindings.findChildViewById(rootView, id);
      if (tvNoResult == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned views, which lets every field be marked
      // NonNull.
      return new Sync2BookDetailFragmentBinding((FrameLayout) rootView, backToAllSubjectButton,
          bookGroupDescription, bookGroupImage, bookGroupPrice, bookGroupPublisherIcon,
          bookGroupTitle, booksGroupList, emptyView, ivSearch, progress, tvNoResult);
    }
    // Turns the numeric id into its resource name, so the message names the absent id rather than
    // a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here rather than returning a partial binding keeps the NonNull promise on every
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
