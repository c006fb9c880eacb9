/*
 * Holds typed references to the views of R.layout.fragment_basket, so callers reach each widget
 * through a field instead of looking it up by id. The inflate overloads build the view tree and
 * pass its root to bind. bind finds every required descendant by id and then either creates the
 * holder or throws, naming the first id it could not find. All fields are final and set once in
 * the private constructor, so an instance always refers to one fixed view tree and is only
 * meaningful while that tree is in use.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.grabner.circleprogress.CircleProgressView;

import de.obviza.freeversion.beta.R;

/**
 * Instances can only come from bind, because the constructor is private. getRoot returns the top
 * ConstraintLayout, and every public field refers to a view found beneath it.
 */
public final class FragmentBasketBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field holds the descendant with the matching R.id found during bind. None can be
   * null, because bind throws before construction if any lookup fails.
   */
  @NonNull
  public final LinearLayout additionalInformation;

  @NonNull
  public final ConstraintLayout basketBuyButton;

  @NonNull
  public final TextView bookGroupDescription;

  @NonNull
  public final ImageView bookGroupImage;

  @NonNull
  public final TextView bookGroupPrice;

  @NonNull
  public final TextView bookGroupTitle;

  @NonNull
  public final TextView bookPlusPremium;

  @NonNull
  public final TextView bookPrice;

  @NonNull
  public final TextView buyNowButton;

  @NonNull
  public final ConstraintLayout buyPremium;

  @NonNull
  public final TextView buyPremiumText;

  @NonNull
  public final CardView cardView2;

  @NonNull
  public final CircleProgressView circleProgressView;

  @NonNull
  public final ConstraintLayout constraintLayout3;

  @NonNull
  public final TextView freeContentCount;

  @NonNull
  public final ConstraintLayout getForFreeButton;

  /**
   * A Guideline is a ConstraintLayout helper, yet it is still a child view, so it is held and
   * required like the others.
   */
  @NonNull
  public final Guideline guideline11;

  @NonNull
  public final ImageView offerImage;

  @NonNull
  public final TextView offerTitle;

  @NonNull
  public final ConstraintLayout offerView;

  @NonNull
  public final TextView offeredBook;

  @NonNull
  public final TextView premiumOfferDetails;

  @NonNull
  public final TextView premiumOfferLabel;

  @NonNull
  public final TextView premiumPrice;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView termsText;

  @NonNull
  public final TextView textView17;

  @NonNull
  public final TextView textView18;

  @NonNull
  public final TextView textView20;

  @NonNull
  public final TextView textView21;

  @NonNull
  public final TextView textView65;

  /**
   * Only bind calls this, after confirming that every argument was found. Each view is stored as
   * given, with no further lookup or check.
   */
  private FragmentBasketBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout additionalInformation, @NonNull ConstraintLayout basketBuyButton,
      @NonNull TextView bookGroupDescription, @NonNull ImageView bookGroupImage,
      @NonNull TextView bookGroupPrice, @NonNull TextView bookGroupTitle,
      @NonNull TextView bookPlusPremium, @NonNull TextView bookPrice, @NonNull TextView buyNowButton,
      @NonNull ConstraintLayout buyPremium, @NonNull TextView buyPremiumText,
      @NonNull CardView cardView2, @NonNull CircleProgressView circleProgressView,
      @NonNull ConstraintLayout constraintLayout3, @NonNull TextView freeContentCount,
      @NonNull ConstraintLayout getForFreeButton, @NonNull Guideline guideline11,
      @NonNull ImageView offerImage, @NonNull TextView offerTitle,
      @NonNull ConstraintLayout offerView, @NonNull TextView offeredBook,
      @NonNull TextView premiumOfferDetails, @NonNull TextView premiumOfferLabel,
      @NonNull TextView premiumPrice, @NonNull ScrollView scrollView, @NonNull TextView termsText,
      @NonNull TextView textView17, @NonNull TextView textView18, @NonNull TextView textView20,
      @NonNull TextView textView21, @NonNull TextView textView65) {
    this.rootView = rootView;
    this.additionalInformation = additionalInformation;
    this.basketBuyButton = basketBuyButton;
    this.bookGroupDescription = bookGroupDescription;
    this.bookGroupImage = bookGroupImage;
    this.bookGroupPrice = bookGroupPrice;
    this.bookGroupTitle = bookGroupTitle;
    this.bookPlusPremium = bookPlusPremium;
    this.bookPrice = bookPrice;
    this.buyNowButton = buyNowButton;
    this.buyPremium = buyPremium;
    this.buyPremiumText = buyPremiumText;
    this.cardView2 = cardView2;
    this.circleProgressView = circleProgressView;
    this.constraintLayout3 = constraintLayout3;
    this.freeContentCount = freeContentCount;
    this.getForFreeButton = getForFreeButton;
    this.guideline11 = guideline11;
    this.offerImage = offerImage;
    this.offerTitle = offerTitle;
    this.offerView = offerView;
    this.offeredBook = offeredBook;
    this.premiumOfferDetails = premiumOfferDetails;
    this.premiumOfferLabel = premiumOfferLabel;
    this.premiumPrice = premiumPrice;
    this.scrollView = scrollView;
    this.termsText = termsText;
    this.textView17 = textView17;
    this.textView18 = textView18;
    this.textView20 = textView20;
    this.textView21 = textView21;
    this.textView65 = textView65;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the exact view handed to bind, typed as ConstraintLayout because bind casts it to
    // that type before constructing.
    return rootView;
  }

  @NonNull
  public static FragmentBasketBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBasketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater so that it returns the layout root rather than the
    // parent. A non-null parent still supplies layout params for the root, while attaching is left
    // to the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_basket, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs whether or not the root was attached, so a layout lacking a required view fails
    // right here after inflation.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds all the ids below, not only a freshly inflated one.
   * rootView itself must be a ConstraintLayout because it is cast when the holder is built.
   */
  @NonNull
  public static FragmentBasketBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing is reported by its id.
    int id;
    // The labeled block lets each failed lookup jump straight to the error code after it, with id
    // still holding the id that failed. For example, if additionalInformation is found but
    // basketBuyButton is not, the block exits with id equal to R.id.basketBuyButton, and the
    // exception names that resource.
    missingId: {
      id = R.id.additionalInformation;
      // findChildViewById searches the views below rootView. The result is assigned to the
      // declared type without a check, so a view with this id but a different class fails with a
      // ClassCastException instead of being reported as missing.
      LinearLayout additionalInformation = ViewBindings.findChildViewById(rootView, id);
      if (additionalInformation == null) {
        break missingId;
      }

      // Lookups run in a fixed order, so when several views are absent only the first one in this
      // sequence appears in the message.
      id = R.id.basketBuyButton;
      ConstraintLayout basketBuyButton = ViewBindings.findChildViewById(rootView, id);
      if (basketBuyButton == null) {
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

      id = R.id.book_group_title;
      TextView bookGroupTitle = ViewBindings.findChildViewById(rootView, id);
      if (bookGroupTitle == null) {
        break missingId;
      }

      id = R.id.bookPlusPremium;
      TextView bookPlusPremium = ViewBindings.findChildViewById(rootView, id);
      if (bookPlusPremium == null) {
        break missingId;
      }

      id = R.id.bookPrice;
      TextView bookPrice = ViewBindings.findChildViewById(rootView, id);
      if (bookPrice == null) {
        break missingId;
      }

      id = R.id.buyNowButton;
      TextView buyNowButton = ViewBindings.findChildViewById(rootView, id);
      if (buyNowButton == null) {
        break missingId;
      }

      id = R.id.buyPremium;
      ConstraintLayout buyPremium = ViewBindings.findChildViewById(rootView, id);
      if (buyPremium == null) {
        break missingId;
      }

      id = R.id.buyPremiumText;
      TextView buyPremiumText = ViewBindings.findChildViewById(rootView, id);
      if (buyPremiumText == null) {
        break missingId;
      }

      id = R.id.cardView2;
      CardView cardView2 = ViewBindings.findChildViewById(rootView, id);
      if (cardView2 == null) {
        break missingId;
      }

      id = R.id.circleProgressView;
      CircleProgressView circleProgressView = ViewBindings.findChildViewById(rootView, id);
      if (circleProgressView == null) {
        break missingId;
      }

      id = R.id.constraintLayout3;
      ConstraintLayout constraintLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout3 == null) {
        break missingId;
      }

      id = R.id.freeContentCount;
      TextView freeContentCount = ViewBindings.findChildViewById(rootView, id);
      if (freeContentCount == null) {
        break missingId;
      }

      id = R.id.getForFreeButton;
      ConstraintLayout getForFreeButton = ViewBindings.findChildViewById(rootView, id);
      if (getForFreeButton == null) {
        break missingId;
      }

      id = R.id.guideline11;
      Guideline guideline11 = ViewBindings.findChildViewById(rootView, id);
      if (guideline11 == null) {
        break missingId;
      }

      id = R.id.offerImage;
      ImageView offerImage = ViewBindings.findChildViewById(rootView, id);
      if (offerImage == null) {
        break missingId;
      }

      id = R.id.offerTitle;
      TextView offerTitle = ViewBindings.findChildViewById(rootView, id);
      if (offerTitle == null) {
        break missingId;
      }

      id = R.id.offerView;
      ConstraintLayout offerView = ViewBindings.findChildViewById(rootView, id);
      if (offerView == null) {
        break missingId;
      }

      id = R.id.offeredBook;
      TextView offeredBook = ViewBindings.findChildViewById(rootView, id);
      if (offeredBook == null) {
        break missingId;
      }

      id = R.id.premiumOfferDetails;
      TextView premiumOfferDetails = ViewBindings.findChildViewById(rootView, id);
      if (premiumOfferDetails == null) {
        break missingId;
      }

      id = R.id.premiumOfferLabel;
      TextView premiumOfferLabel = ViewBindings.findChildViewById(rootView, id);
      if (premiumOfferLabel == null) {
        break missingId;
      }

      id = R.id.premiumPrice;
      TextView premiumPrice = ViewBindings.findChildViewById(rootView, id);
      if (premiumPrice == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.termsText;
      TextView termsText = ViewBindings.findChildViewById(rootView, id);
      if (termsText == null) {
        break missingId;
      }

      id = R.id.textView17;
      TextView textView17 = ViewBindings.findChildViewById(rootView, id);
      if (textView17 == null) {
        break missingId;
      }

      id = R.id.textView18;
      TextView textView18 = ViewBindings.findChildViewById(rootView, id);
      if (textView18 == null) {
        break missingId;
      }

      id = R.id.textView20;
      TextView textView20 = ViewBindings.findChildViewById(rootView, id);
      if (textView20 == null) {
        break missingId;
      }

      id = R.id.textView21;
      TextView textView21 = ViewBindings.findChildViewById(rootView, id);
      if (textView21 == null) {
        break missingId;
      }

      id = R.id.textView65;
      TextView textView65 = ViewBindings.findChildViewById(rootView, id);
      if (textView65 == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded. The cast throws a ClassCastException if
      // the view given to bind is not a ConstraintLayout, even though all its children were found.
      return new FragmentBasketBinding((ConstraintLayout) rootView, additionalInformation,
          basketBuyButton, bookGroupDescription, bookGroupImage, bookGroupPrice, bookGroupTitle,
          bookPlusPremium, bookPrice, buyNowButton, buyPremium, buyPremiumText, cardView2,
          circleProgressView, constraintLayout3, freeContentCount, getForFreeButton, guideline11,
          offerImage, offerTitle, offerView, offeredBook, premiumOfferDetails, premiumOfferLabel,
          premiumPrice, scrollView, termsText, textView17, textView18, textView20, textView21,
          textView65);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message shows a
    // readable id name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never receives a partly filled holder.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
