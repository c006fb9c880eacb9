/*
 * Binds subscription_view, a ScrollView root holding an additional-information block, a premium
 * purchase button, a premium container and a terms text. bind looks up four children by id in
 * field order. scroll is not looked up but taken from the root itself, so scroll and getRoot() are
 * one object. Any absent child ends the block, and the NullPointerException names the first id not
 * found.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class SubscriptionViewBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout additionalInformation;

  @NonNull
  public final Button btnPurchasePremium;

  @NonNull
  public final LinearLayout premiumContainer;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final TextView termsText;

  private SubscriptionViewBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout additionalInformation, @NonNull Button btnPurchasePremium,
      @NonNull LinearLayout premiumContainer, @NonNull ScrollView scroll,
      @NonNull TextView termsText) {
    this.rootView = rootView;
    this.additionalInformation = additionalInformation;
    this.btnPurchasePremium = btnPurchasePremium;
    this.premiumContainer = premiumContainer;
    this.scroll = scroll;
    this.termsText = termsText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscriptionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params; the root is attached below when asked,
    // which then requires a non-null parent.
    View root = inflater.inflate(R.layout.subscription_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptionViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.additionalInformation;
      LinearLayout additionalInformation = ViewBindings.findChildViewById(rootView, id);
      if (additionalInformation == null) {
        break missingId;
      }

      // Runs only if additionalInformation was found; if both this button and termsText are
      // missing, the message names btn_purchase_premium.
      id = R.id.btn_purchase_premium;
      Button btnPurchasePremium = ViewBindings.findChildViewById(rootView, id);
      if (btnPurchasePremium == null) {
        break missingId;
      }

      id = R.id.premium_container;
      LinearLayout premiumContainer = ViewBindings.findChildViewById(rootView, id);
      if (premiumContainer == null) {
        break missingId;
      }

      // This cast sits between lookups, so a root of another type throws a ClassCastException here
      // even when termsText is also missing, since that lookup has not run yet.
      ScrollView scroll = (ScrollView) rootView;

      id = R.id.termsText;
      TextView termsText = ViewBindings.findChildViewById(rootView, id);
      if (termsText == null) {
        break missingId;
      }

      return new SubscriptionViewBinding((ScrollView) rootView, additionalInformation,
          btnPurchasePremium, premiumContainer, scroll, termsText);
    }
    // id holds whichever of the four lookups failed; the scroll step never sets it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
