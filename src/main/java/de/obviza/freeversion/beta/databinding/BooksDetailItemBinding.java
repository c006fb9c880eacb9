/*
 * Binds books_detail_item, a CardView with two images, a name TextView, three Buttons and a nested
 * ConstraintLayout, to typed fields. Both inflate overloads end in bind, which finds every child
 * by id before the private constructor runs, so a bound instance never holds a missing child.
 * Several ids here use underscores, and bind maps them to camelCase fields, e.g. R.id.book_buy to
 * bookBuy.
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

public final class BooksDetailItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView audioIcon;

  @NonNull
  public final Button bookBuy;

  @NonNull
  public final ImageView bookImageView;

  @NonNull
  public final TextView bookName;

  /**
   * bookRegistrationTest comes from R.id.book_registration_test, so searching for the field name
   * will not find the id.
   */
  @NonNull
  public final Button bookRegistrationTest;

  @NonNull
  public final Button bookTest;

  @NonNull
  public final ConstraintLayout relativeLayout3;

  private BooksDetailItemBinding(@NonNull CardView rootView, @NonNull ImageView audioIcon,
      @NonNull Button bookBuy, @NonNull ImageView bookImageView, @NonNull TextView bookName,
      @NonNull Button bookRegistrationTest, @NonNull Button bookTest,
      @NonNull ConstraintLayout relativeLayout3) {
    this.rootView = rootView;
    this.audioIcon = audioIcon;
    this.bookBuy = bookBuy;
    this.bookImageView = bookImageView;
    this.bookName = bookName;
    this.bookRegistrationTest = bookRegistrationTest;
    this.bookTest = bookTest;
    this.relativeLayout3 = relativeLayout3;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BooksDetailItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the returned card is not in any hierarchy
    // yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BooksDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false here and done below with addView, so the method always returns the card
    // rather than the parent.
    View root = inflater.inflate(R.layout.books_detail_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BooksDetailItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    // Example: a layout lacking book_name passes audioIcon, book_buy and bookImageView, then
    // breaks with id = R.id.book_name, and the exception names that entry. book_registration_test,
    // book_test and relativeLayout3 are not checked.
    missingId: {
      id = R.id.audioIcon;
      ImageView audioIcon = ViewBindings.findChildViewById(rootView, id);
      if (audioIcon == null) {
        break missingId;
      }

      id = R.id.book_buy;
      Button bookBuy = ViewBindings.findChildViewById(rootView, id);
      if (bookBuy == null) {
        break missingId;
      }

      id = R.id.bookImageView;
      ImageView bookImageView = ViewBindings.findChildViewById(rootView, id);
      if (bookImageView == null) {
        break missingId;
      }

      id = R.id.book_name;
      TextView bookName = ViewBindings.findChildViewById(rootView, id);
      if (bookName == null) {
        break missingId;
      }

      id = R.id.book_registration_test;
      Button bookRegistrationTest = ViewBindings.findChildViewById(rootView, id);
      if (bookRegistrationTest == null) {
        break missingId;
      }

      id = R.id.book_test;
      Button bookTest = ViewBindings.findChildViewById(rootView, id);
      if (bookTest == null) {
        break missingId;
      }

      id = R.id.relativeLayout3;
      ConstraintLayout relativeLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout3 == null) {
        break missingId;
      }

      // Constructor arguments follow the field order, and the cast requires a CardView root.
      return new BooksDetailItemBinding((CardView) rootView, audioIcon, bookBuy, bookImageView,
          bookName, bookRegistrationTest, bookTest, relativeLayout3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
