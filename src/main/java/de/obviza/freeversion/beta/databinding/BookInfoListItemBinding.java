/*
 * Binds book_info_list_item, a CardView holding two ImageViews, a title TextView, three Buttons
 * and a ConstraintLayout. inflate builds the card, adds it to the given parent only on request,
 * and hands it to bind. bind fetches the seven children and constructs the instance only if all
 * are present, so callers reach the buttons and text through its fields.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class BookInfoListItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView audioIcon;

  @NonNull
  public final Button bookActionButton;

  @NonNull
  public final Button bookBuyButton;

  @NonNull
  public final ImageView bookImage;

  @NonNull
  public final TextView bookName;

  @NonNull
  public final Button bookTestButton;

  /**
   * Bound as a nested ConstraintLayout inside the card. It is required just like the buttons, so a
   * layout without it fails in bind.
   */
  @NonNull
  public final ConstraintLayout relativeLayout3;

  private BookInfoListItemBinding(@NonNull CardView rootView, @NonNull ImageView audioIcon,
      @NonNull Button bookActionButton, @NonNull Button bookBuyButton, @NonNull ImageView bookImage,
      @NonNull TextView bookName, @NonNull Button bookTestButton,
      @NonNull ConstraintLayout relativeLayout3) {
    this.rootView = rootView;
    this.audioIcon = audioIcon;
    this.bookActionButton = bookActionButton;
    this.bookBuyButton = bookBuyButton;
    this.bookImage = bookImage;
    this.bookName = bookName;
    this.bookTestButton = bookTestButton;
    this.relativeLayout3 = relativeLayout3;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BookInfoListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the card is returned detached and without parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookInfoListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.book_info_list_item, parent, false);
    if (attachToParent) {
      // Added with addView after inflation, so the card becomes the parent's last child.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookInfoListItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    // Worked case: if bookImage is absent, audioIcon, bookActionButton and bookBuyButton are found
    // first. The break then leaves id = R.id.bookImage, and bookName, bookTestButton and
    // relativeLayout3 are never looked up.
    missingId: {
      id = R.id.audioIcon;
      ImageView audioIcon = ViewBindings.findChildViewById(rootView, id);
      if (audioIcon == null) {
        break missingId;
      }

      id = R.id.bookActionButton;
      Button bookActionButton = ViewBindings.findChildViewById(rootView, id);
      if (bookActionButton == null) {
        break missingId;
      }

      id = R.id.bookBuyButton;
      Button bookBuyButton = ViewBindings.findChildViewById(rootView, id);
      if (bookBuyButton == null) {
        break missingId;
      }

      id = R.id.bookImage;
      ImageView bookImage = ViewBindings.findChildViewById(rootView, id);
      if (bookImage == null) {
        break missingId;
      }

      id = R.id.bookName;
      TextView bookName = ViewBindings.findChildViewById(rootView, id);
      if (bookName == null) {
        break missingId;
      }

      id = R.id.bookTestButton;
      Button bookTestButton = ViewBindings.findChildViewById(rootView, id);
      if (bookTestButton == null) {
        break missingId;
      }

      id = R.id.relativeLayout3;
      ConstraintLayout relativeLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout3 == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a CardView; any other root type throws a
      // ClassCastException here.
      return new BookInfoListItemBinding((CardView) rootView, audioIcon, bookActionButton,
          bookBuyButton, bookImage, bookName, bookTestButton, relativeLayout3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is what a caller sees for a layout that lacks a required child, with
    // the resource name appended to the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
