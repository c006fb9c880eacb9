/*
 * Binds the sync2_activity_dictionary_premium layout: a LinearLayout root with a RelativeLayout,
 * an image and a title text. inflate builds the tree and passes its root to bind, which checks the
 * three children in order and builds the binding only when all are found. The field btnByPremium
 * is looked up with R.id.btn_by_premium, so its name and its id differ in form.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2ActivityDictionaryPremiumBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up with R.id.btn_by_premium; the view has to be a RelativeLayout, or the assignment
   * from the lookup fails with ClassCastException.
   */
  @NonNull
  public final RelativeLayout btnByPremium;

  @NonNull
  public final ImageView imageView11;

  @NonNull
  public final TextView premiumFeatureTitle;

  private Sync2ActivityDictionaryPremiumBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout btnByPremium, @NonNull ImageView imageView11,
      @NonNull TextView premiumFeatureTitle) {
    this.rootView = rootView;
    this.btnByPremium = btnByPremium;
    this.imageView11 = imageView11;
    this.premiumFeatureTitle = premiumFeatureTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2ActivityDictionaryPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2ActivityDictionaryPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with parent for layout params but not attached; attachToParent true requires a
    // non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.sync2_activity_dictionary_premium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2ActivityDictionaryPremiumBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id, which is then reported.
    int id;
    // A missing imageView11 after btnByPremium was found leaves id at R.id.imageView11, and
    // premiumFeatureTitle is then never searched.
    missingId: {
      id = R.id.btn_by_premium;
      RelativeLayout btnByPremium = ViewBindings.findChildViewById(rootView, id);
      if (btnByPremium == null) {
        break missingId;
      }

      id = R.id.imageView11;
      ImageView imageView11 = ViewBindings.findChildViewById(rootView, id);
      if (imageView11 == null) {
        break missingId;
      }

      id = R.id.premiumFeatureTitle;
      TextView premiumFeatureTitle = ViewBindings.findChildViewById(rootView, id);
      if (premiumFeatureTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new Sync2ActivityDictionaryPremiumBinding((LinearLayout) rootView, btnByPremium,
          imageView11, premiumFeatureTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
