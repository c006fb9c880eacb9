/*
 * Gives typed access to the seven child views of R.layout.fragment_book_info_list, which sit under
 * a FrameLayout root. inflate creates the tree and passes its root to bind. bind looks up each
 * child by id in a fixed order, then either builds the holder or throws a NullPointerException
 * naming the first id it did not find. The root is kept only to be returned from getRoot.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class FragmentBookInfoListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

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

  /**
   * The holder only references this RecyclerView and sets nothing on it, so any adapter or layout
   * manager must be attached by the caller.
   */
  @NonNull
  public final RecyclerView bookInfoList;

  @NonNull
  public final ProgressBar progress;

  private FragmentBookInfoListBinding(@NonNull FrameLayout rootView,
      @NonNull TextView bookGroupDescription, @NonNull ImageView bookGroupImage,
      @NonNull TextView bookGroupPrice, @NonNull ImageView bookGroupPublisherIcon,
      @NonNull TextView bookGroupTitle, @NonNull RecyclerView bookInfoList,
      @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.bookGroupDescription = bookGroupDescription;
    this.bookGroupImage = bookGroupImage;
    this.bookGroupPrice = bookGroupPrice;
    this.bookGroupPublisherIcon = bookGroupPublisherIcon;
    this.bookGroupTitle = bookGroupTitle;
    this.bookInfoList = bookInfoList;
    this.progress = progress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookInfoListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookInfoListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other overload chain, the inflater never attaches, so it returns the layout root
    // while a non-null parent still supplies its layout params. Attaching, when requested, is done
    // by addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_book_info_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookInfoListBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing is reported by its id.
    int id;
    // Each failed lookup breaks out with id set to that lookup's id. For example, a tree lacking
    // only R.id.progress passes the first six checks and ends in an exception naming progress.
    missingId: {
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

      id = R.id.bookInfoList;
      // A view with this id of a class other than RecyclerView fails the assignment with a
      // ClassCastException rather than the missing-view message.
      RecyclerView bookInfoList = ViewBindings.findChildViewById(rootView, id);
      if (bookInfoList == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The cast requires the view passed to bind to be a FrameLayout; otherwise a
      // ClassCastException is thrown even though every child was found.
      return new FragmentBookInfoListBinding((FrameLayout) rootView, bookGroupDescription,
          bookGroupImage, bookGroupPrice, bookGroupPublisherIcon, bookGroupTitle, bookInfoList,
          progress);
    }
    // Resolves the id of the failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
