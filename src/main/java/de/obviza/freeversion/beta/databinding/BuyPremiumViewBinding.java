/*
 * Holds typed references to the views of the buy_premium_view layout: the diamond, gold and
 * platinum option rows with their texts and radio buttons, the price texts and a few labels. Both
 * inflate overloads build the view tree and pass its root to bind. bind looks up each child by id
 * in a fixed order and creates the binding only when every child is found; otherwise it throws,
 * naming the first missing id. All fields are final and set once, and the root view also serves as
 * premiumViewContainer.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

/**
 * Instances come only from bind, because the constructor is private, so every field of a live
 * binding points at a view that was found.
 */
public final class BuyPremiumViewBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes the view it received, cast to LinearLayoutCompat, so this is
   * the same object as premiumViewContainer.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayout diamondContainer;

  @NonNull
  public final TextView diamondFeature;

  @NonNull
  public final TextView diamondInfo;

  @NonNull
  public final LinearLayout diamondInfoContainer;

  @NonNull
  public final RadioButton diamondRadioBaton;

  @NonNull
  public final LinearLayout goldContainer;

  @NonNull
  public final TextView goldFeature;

  @NonNull
  public final TextView goldInfo;

  @NonNull
  public final LinearLayout goldInfoContainer;

  @NonNull
  public final RadioButton goldRadioBaton;

  @NonNull
  public final ImageView imageView11;

  @NonNull
  public final TextView monthPrice;

  @NonNull
  public final TextView oldPrice;

  @NonNull
  public final LinearLayout platinumContainer;

  @NonNull
  public final TextView platinumFeature;

  @NonNull
  public final TextView platinumInfo;

  @NonNull
  public final LinearLayout platinumInfoContainer;

  @NonNull
  public final RadioButton platinumRadioBaton;

  @NonNull
  public final TextView premiumFeatureTitle;

  /**
   * Not found by id: bind assigns the root view itself here, so this field and getRoot() return
   * the same object.
   */
  @NonNull
  public final LinearLayoutCompat premiumViewContainer;

  @NonNull
  public final LinearLayoutCompat priceContainer;

  @NonNull
  public final TextView priceTitle;

  @NonNull
  public final TextView textView110;

  @NonNull
  public final TextView textView112;

  @NonNull
  public final TextView textView115;

  @NonNull
  public final TextView yearPrice;

  /**
   * Takes references that bind has already checked for null and copies them without further
   * checks; the parameter order must match the call in bind exactly.
   */
  private BuyPremiumViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayout diamondContainer, @NonNull TextView diamondFeature,
      @NonNull TextView diamondInfo, @NonNull LinearLayout diamondInfoContainer,
      @NonNull RadioButton diamondRadioBaton, @NonNull LinearLayout goldContainer,
      @NonNull TextView goldFeature, @NonNull TextView goldInfo,
      @NonNull LinearLayout goldInfoContainer, @NonNull RadioButton goldRadioBaton,
      @NonNull ImageView imageView11, @NonNull TextView monthPrice, @NonNull TextView oldPrice,
      @NonNull LinearLayout platinumContainer, @NonNull TextView platinumFeature,
      @NonNull TextView platinumInfo, @NonNull LinearLayout platinumInfoContainer,
      @NonNull RadioButton platinumRadioBaton, @NonNull TextView premiumFeatureTitle,
      @NonNull LinearLayoutCompat premiumViewContainer,
      @NonNull LinearLayoutCompat priceContainer, @NonNull TextView priceTitle,
      @NonNull TextView textView110, @NonNull TextView textView112, @NonNull TextView textView115,
      @NonNull TextView yearPrice) {
    this.rootView = rootView;
    this.diamondContainer = diamondContainer;
    this.diamondFeature = diamondFeature;
    this.diamondInfo = diamondInfo;
    this.diamondInfoContainer = diamondInfoContainer;
    this.diamondRadioBaton = diamondRadioBaton;
    this.goldContainer = goldContainer;
    this.goldFeature = goldFeature;
    this.goldInfo = goldInfo;
    this.goldInfoContainer = goldInfoContainer;
    this.goldRadioBaton = goldRadioBaton;
    this.imageView11 = imageView11;
    this.monthPrice = monthPrice;
    this.oldPrice = oldPrice;
    this.platinumContainer = platinumContainer;
    this.platinumFeature = platinumFeature;
    this.platinumInfo = platinumInfo;
    this.platinumInfoContainer = platinumInfoContainer;
    this.platinumRadioBaton = platinumRadioBaton;
    this.premiumFeatureTitle = premiumFeatureTitle;
    this.premiumViewContainer = premiumViewContainer;
    this.priceContainer = priceContainer;
    this.priceTitle = priceTitle;
    this.textView110 = textView110;
    this.textView112 = textView112;
    this.textView115 = textView115;
    this.yearPrice = yearPrice;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    // Satisfies ViewBinding by returning the stored root.
    return rootView;
  }

  @NonNull
  public static BuyPremiumViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater builds the root without layout params from any container,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BuyPremiumViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater uses parent only to build fitting layout params and returns the
    // inflated view, not the parent; attaching, when asked, is done by addView below.
    View root = inflater.inflate(R.layout.buy_premium_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a required child is absent the exception comes after the
    // root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static BuyPremiumViewBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Labeled block: each step stores the id before its lookup, so when a break jumps out, id
    // still holds the view that was not found; reaching the return skips the throw below.
    missingId: {
      id = R.id.diamond_container;
      // findChildViewById searches the children of rootView, not rootView itself, and returns null
      // rather than throwing when nothing matches; its generic result makes this assignment fail
      // with ClassCastException if the view has another type.
      LinearLayout diamondContainer = ViewBindings.findChildViewById(rootView, id);
      if (diamondContainer == null) {
        break missingId;
      }

      id = R.id.diamondFeature;
      TextView diamondFeature = ViewBindings.findChildViewById(rootView, id);
      if (diamondFeature == null) {
        break missingId;
      }

      id = R.id.diamondInfo;
      TextView diamondInfo = ViewBindings.findChildViewById(rootView, id);
      if (diamondInfo == null) {
        break missingId;
      }

      id = R.id.diamondInfo_container;
      LinearLayout diamondInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (diamondInfoContainer == null) {
        break missingId;
      }

      id = R.id.diamondRadioBaton;
      RadioButton diamondRadioBaton = ViewBindings.findChildViewById(rootView, id);
      if (diamondRadioBaton == null) {
        break missingId;
      }

      id = R.id.gold_container;
      LinearLayout goldContainer = ViewBindings.findChildViewById(rootView, id);
      if (goldContainer == null) {
        break missingId;
      }

      id = R.id.goldFeature;
      TextView goldFeature = ViewBindings.findChildViewById(rootView, id);
      if (goldFeature == null) {
        break missingId;
      }

      id = R.id.goldInfo;
      TextView goldInfo = ViewBindings.findChildViewById(rootView, id);
      if (goldInfo == null) {
        break missingId;
      }

      id = R.id.goldInfo_container;
      LinearLayout goldInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (goldInfoContainer == null) {
        break missingId;
      }

      id = R.id.goldRadioBaton;
      RadioButton goldRadioBaton = ViewBindings.findChildViewById(rootView, id);
      if (goldRadioBaton == null) {
        break missingId;
      }

      id = R.id.imageView11;
      ImageView imageView11 = ViewBindings.findChildViewById(rootView, id);
      if (imageView11 == null) {
        break missingId;
      }

      id = R.id.monthPrice;
      TextView monthPrice = ViewBindings.findChildViewById(rootView, id);
      if (monthPrice == null) {
        break missingId;
      }

      id = R.id.oldPrice;
      TextView oldPrice = ViewBindings.findChildViewById(rootView, id);
      if (oldPrice == null) {
        break missingId;
      }

      id = R.id.platinum_container;
      LinearLayout platinumContainer = ViewBindings.findChildViewById(rootView, id);
      if (platinumContainer == null) {
        break missingId;
      }

      id = R.id.platinumFeature;
      TextView platinumFeature = ViewBindings.findChildViewById(rootView, id);
      if (platinumFeature == null) {
        break missingId;
      }

      id = R.id.platinumInfo;
      TextView platinumInfo = ViewBindings.findChildViewById(rootView, id);
      if (platinumInfo == null) {
        break missingId;
      }

      id = R.id.platinumInfo_container;
      LinearLayout platinumInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (platinumInfoContainer == null) {
        break missingId;
      }

      id = R.id.platinumRadioBaton;
      RadioButton platinumRadioBaton = ViewBindings.findChildViewById(rootView, id);
      if (platinumRadioBaton == null) {
        break missingId;
      }

      id = R.id.premiumFeatureTitle;
      TextView premiumFeatureTitle = ViewBindings.findChildViewById(rootView, id);
      if (premiumFeatureTitle == null) {
        break missingId;
      }

      // No lookup or null check: the root itself is this container. It sits between lookups, so a
      // root of the wrong type fails here before priceContainer is looked up.
      LinearLayoutCompat premiumViewContainer = (LinearLayoutCompat) rootView;

      id = R.id.price_container;
      // Typed LinearLayoutCompat, while the option rows are LinearLayout; a layout that uses a
      // different widget for this id fails at the assignment.
      LinearLayoutCompat priceContainer = ViewBindings.findChildViewById(rootView, id);
      if (priceContainer == null) {
        break missingId;
      }

      id = R.id.priceTitle;
      TextView priceTitle = ViewBindings.findChildViewById(rootView, id);
      if (priceTitle == null) {
        break missingId;
      }

      id = R.id.textView110;
      TextView textView110 = ViewBindings.findChildViewById(rootView, id);
      if (textView110 == null) {
        break missingId;
      }

      id = R.id.textView112;
      TextView textView112 = ViewBindings.findChildViewById(rootView, id);
      if (textView112 == null) {
        break missingId;
      }

      id = R.id.textView115;
      TextView textView115 = ViewBindings.findChildViewById(rootView, id);
      if (textView115 == null) {
        break missingId;
      }

      id = R.id.yearPrice;
      TextView yearPrice = ViewBindings.findChildViewById(rootView, id);
      if (yearPrice == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root cast repeats the one already made for
      // premiumViewContainer.
      return new BuyPremiumViewBinding((LinearLayoutCompat) rootView, diamondContainer,
          diamondFeature, diamondInfo, diamondInfoContainer, diamondRadioBaton, goldContainer,
          goldFeature, goldInfo, goldInfoContainer, goldRadioBaton, imageView11, monthPrice,
          oldPrice, platinumContainer, platinumFeature, platinumInfo, platinumInfoContainer,
          platinumRadioBaton, premiumFeatureTitle, premiumViewContainer, priceContainer, priceTitle,
          textView110, textView112, textView115, yearPrice);
    }
    // Example: if goldInfo is absent, the break leaves id equal to R.id.goldInfo, and
    // getResourceName gives its full name in package:id/goldInfo form, so the message ends with
    // that name rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException, so callers of bind and inflate get no compile-time prompt
    // to handle a layout lacking a required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
