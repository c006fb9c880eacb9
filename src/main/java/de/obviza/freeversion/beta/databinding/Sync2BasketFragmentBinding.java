/*
 * Binds the sync2_basket_fragment layout, a ConstraintLayout root whose children include
 * TextViews, ImageViews, ConstraintLayouts, a ScrollView, a CardView, two Guidelines, a
 * CircleProgressView and a nested sub-layout. Both inflate overloads create the view and defer to
 * bind. bind looks up the children one by one and stops at the first missing required one;
 * otherwise it builds a holder of final references. Every child is required except guideline12,
 * whose field may be null. subView is exposed as its own nested binding rather than as a raw view.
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

public final class Sync2BasketFragmentBinding implements ViewBinding {
  /**
   * Private, so callers reach the root through getRoot(). It is the view passed to bind, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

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

  /**
   * Typed as the third-party CircleProgressView, so the layout must declare that class under this
   * id for the typed lookup in bind to succeed.
   */
  @NonNull
  public final CircleProgressView circleProgressView;

  @NonNull
  public final ConstraintLayout constraintLayout3;

  @NonNull
  public final TextView freeContentCount;

  @NonNull
  public final ConstraintLayout getForFreeButton;

  /**
   * Required, unlike guideline12 below. If this view is absent, bind throws an exception naming
   * its id.
   */
  @NonNull
  public final Guideline guideline11;

  /**
   * Nullable because bind looks it up without a null check. A null here never makes bind fail, so
   * callers must test it before use.
   */
  @Nullable
  public final Guideline guideline12;

  @NonNull
  public final ImageView offerImage;

  @NonNull
  public final TextView offerTitle;

  @NonNull
  public final ConstraintLayout offerView;

  @NonNull
  public final TextView offeredBook;

  @NonNull
  public final ConstraintLayout parentConstrain;

  @NonNull
  public final TextView premiumOfferDetails;

  @NonNull
  public final TextView premiumOfferLabel;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Holds a BuyPremiumViewBinding, not a View. bind finds the sub-layout's root by id and wraps
   * it, so that layout's children are reached through this nested binding.
   */
  @NonNull
  public final BuyPremiumViewBinding subView;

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
   * Private, so instances come only from bind. It stores the references as given without checking
   * them, which is why bind performs every null test before calling it.
   */
  private Sync2BasketFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout additionalInformation, @NonNull ConstraintLayout basketBuyButton,
      @NonNull TextView bookGroupDescription, @NonNull ImageView bookGroupImage,
      @NonNull TextView bookGroupPrice, @NonNull TextView bookGroupTitle,
      @NonNull TextView bookPlusPremium, @NonNull TextView bookPrice,
      @NonNull TextView buyNowButton, @NonNull ConstraintLayout buyPremium,
      @NonNull TextView buyPremiumText, @NonNull CardView cardView2,
      @NonNull CircleProgressView circleProgressView, @NonNull ConstraintLayout constraintLayout3,
      @NonNull TextView freeContentCount, @NonNull ConstraintLayout getForFreeButton,
      @NonNull Guideline guideline11, @Nullable Guideline guideline12, @NonNull ImageView offerImage,
      @NonNull TextView offerTitle, @NonNull ConstraintLayout offerView,
      @NonNull TextView offeredBook, @NonNull ConstraintLayout parentConstrain,
      @NonNull TextView premiumOfferDetails, @NonNull TextView premiumOfferLabel,
      @NonNull ScrollView scrollView, @NonNull BuyPremiumViewBinding subView,
      @NonNull TextView termsText, @NonNull TextView textView17, @NonNull TextView textView18,
      @NonNull TextView textView20, @NonNull TextView textView21, @NonNull TextView textView65) {
    // Plain assignments. The argument order in bind must match this parameter list: many
    // parameters share the TextView type, so a swap would still compile and bind the wrong views.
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
    this.guideline12 = guideline12;
    this.offerImage = offerImage;
    this.offerTitle = offerTitle;
    this.offerView = offerView;
    this.offeredBook = offeredBook;
    this.parentConstrain = parentConstrain;
    this.premiumOfferDetails = premiumOfferDetails;
    this.premiumOfferLabel = premiumOfferLabel;
    this.scrollView = scrollView;
    this.subView = subView;
    this.termsText = termsText;
    this.textView17 = textView17;
    this.textView18 = textView18;
    this.textView20 = textView20;
    this.textView21 = textView21;
    this.textView65 = textView65;
  }

  /**
   * Returns the same ConstraintLayout that bind received, typed more narrowly than ViewBinding
   * requires.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Creates the view with no parent, so the root's layout attributes are not resolved against any
   * container.
   */
  @NonNull
  public static Sync2BasketFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2BasketFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the new ConstraintLayout, which bind requires as its
    // root, rather than parent. parent still supplies layout parameters. The view is attached by
    // hand afterwards, so attachToParent true with a null parent throws in addView.
    View root = inflater.inflate(R.layout.sync2_basket_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2BasketFragmentBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // A break from this labeled block jumps past the return to the error path, and id keeps the
    // last id assigned. Each required step therefore assigns id before its lookup, so the message
    // names the view that failed. For example, if both offerImage and termsText were missing,
    // offerImage is checked first and is the one reported.
    missingId: {
      id = R.id.additionalInformation;
      // Each lookup's result is cast to the declared type. A view of another type under the same
      // id throws ClassCastException rather than taking the missing-view path.
      LinearLayout additionalInformation = ViewBindings.findChildViewById(rootView, id);
      if (additionalInformation == null) {
        break missingId;
      }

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

      // Optional view: may be absent from some layout variants.
      Guideline guideline12 = ViewBindings.findChildViewById(rootView, R.id.guideline12);

      // The optional lookup above never touches id, and its null result falls straight through to
      // this next required check.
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

      id = R.id.parentConstrain;
      ConstraintLayout parentConstrain = ViewBindings.findChildViewById(rootView, id);
      if (parentConstrain == null) {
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

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.subView;
      // Fetched as a plain View because only its presence is checked here. Its typed children are
      // bound next by BuyPremiumViewBinding.bind.
      View subView = ViewBindings.findChildViewById(rootView, id);
      if (subView == null) {
        break missingId;
      }
      // Runs in the middle of the lookups, so anything BuyPremiumViewBinding.bind throws
      // propagates from here before termsText and the later children are checked.
      BuyPremiumViewBinding binding_subView = BuyPremiumViewBinding.bind(subView);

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

      // Reached only when every required child was found. The root is cast to ConstraintLayout
      // only now, so a root of another type throws ClassCastException after all the lookups. The
      // arguments follow constructor order, with the nested binding in subView's slot and
      // guideline12 possibly null.
      return new Sync2BasketFragmentBinding((ConstraintLayout) rootView, additionalInformation,
          basketBuyButton, bookGroupDescription, bookGroupImage, bookGroupPrice, bookGroupTitle,
          bookPlusPremium, bookPrice, buyNowButton, buyPremium, buyPremiumText, cardView2,
          circleProgressView, constraintLayout3, freeContentCount, getForFreeButton, guideline11,
          guideline12, offerImage, offerTitle, offerView, offeredBook, parentConstrain,
          premiumOfferDetails, premiumOfferLabel, scrollView, binding_subView, termsText,
          textView17, textView18, textView20, textView21, textView65);
    }
    // getResourceName turns the numeric id into package:type/name form. For example, a missing
    // termsText gives a message ending in id/termsText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
