/*
 * Binds bookset_list_item, a CardView with four TextViews and two ImageViews, giving list code
 * typed access to each. inflate creates the card from the layout, adds it to the parent only on
 * request, and passes it to bind. bind finds the six children in a fixed order and then calls the
 * private constructor. The fields are final, so the references cannot change after bind returns.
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

public final class BooksetListItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Named exactly as R.id.booSetDescription, which bind looks up for it.
   */
  @NonNull
  public final TextView booSetDescription;

  @NonNull
  public final TextView bookSetCount;

  @NonNull
  public final ImageView bookSetFlag;

  @NonNull
  public final ImageView bookSetImage;

  @NonNull
  public final TextView bookSetTitle;

  @NonNull
  public final TextView subjectCount;

  private BooksetListItemBinding(@NonNull CardView rootView, @NonNull TextView booSetDescription,
      @NonNull TextView bookSetCount, @NonNull ImageView bookSetFlag,
      @NonNull ImageView bookSetImage, @NonNull TextView bookSetTitle,
      @NonNull TextView subjectCount) {
    this.rootView = rootView;
    this.booSetDescription = booSetDescription;
    this.bookSetCount = bookSetCount;
    this.bookSetFlag = bookSetFlag;
    this.bookSetImage = bookSetImage;
    this.bookSetTitle = bookSetTitle;
    this.subjectCount = subjectCount;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BooksetListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BooksetListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bookset_list_item, parent, false);
    if (attachToParent) {
      // parent is used only on this branch, so a null parent is acceptable as long as
      // attachToParent is false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BooksetListItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    // If bookSetFlag is missing, the two TextViews before it are found, the break leaves id =
    // R.id.bookSetFlag, and bookSetImage, bookSetTitle and subjectCount are skipped.
    missingId: {
      id = R.id.booSetDescription;
      TextView booSetDescription = ViewBindings.findChildViewById(rootView, id);
      if (booSetDescription == null) {
        break missingId;
      }

      id = R.id.bookSetCount;
      TextView bookSetCount = ViewBindings.findChildViewById(rootView, id);
      if (bookSetCount == null) {
        break missingId;
      }

      id = R.id.bookSetFlag;
      ImageView bookSetFlag = ViewBindings.findChildViewById(rootView, id);
      if (bookSetFlag == null) {
        break missingId;
      }

      id = R.id.bookSetImage;
      ImageView bookSetImage = ViewBindings.findChildViewById(rootView, id);
      if (bookSetImage == null) {
        break missingId;
      }

      id = R.id.bookSetTitle;
      TextView bookSetTitle = ViewBindings.findChildViewById(rootView, id);
      if (bookSetTitle == null) {
        break missingId;
      }

      id = R.id.subjectCount;
      TextView subjectCount = ViewBindings.findChildViewById(rootView, id);
      if (subjectCount == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null. Casting the root to CardView throws a
      // ClassCastException if the layout's top view is another type.
      return new BooksetListItemBinding((CardView) rootView, booSetDescription, bookSetCount,
          bookSetFlag, bookSetImage, bookSetTitle, subjectCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // concat appends the full resource name, so the message reads "Missing required view with ID:
    // " followed by a name in package:id/entry form, such as one ending in id/bookSetFlag.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
