/*
 * Binds the sync2_activity_data_protection layout, a LinearLayout holding five TextViews and no
 * nested bindings. inflate creates the view tree, optionally adds it to a parent, and hands the
 * root to bind, which requires each TextView to be present before it constructs the binding. The
 * constructor is private and only bind calls it, so every instance has all five views set, and a
 * missing one surfaces as a NullPointerException carrying its resource name.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2ActivityDataProtectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView aboutAccountText;

  @NonNull
  public final TextView dataProcessing;

  @NonNull
  public final TextView permissionsText;

  @NonNull
  public final TextView privacyPolicyText;

  @NonNull
  public final TextView termsOfServiceText;

  /**
   * Stores the views as given; bind has already confirmed that none of them is null.
   */
  private Sync2ActivityDataProtectionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView aboutAccountText, @NonNull TextView dataProcessing,
      @NonNull TextView permissionsText, @NonNull TextView privacyPolicyText,
      @NonNull TextView termsOfServiceText) {
    this.rootView = rootView;
    this.aboutAccountText = aboutAccountText;
    this.dataProcessing = dataProcessing;
    this.permissionsText = permissionsText;
    this.privacyPolicyText = privacyPolicyText;
    this.termsOfServiceText = termsOfServiceText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2ActivityDataProtectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2ActivityDataProtectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToRoot false gives the root layout params from parent;
    // addView then needs parent to be non-null.
    View root = inflater.inflate(R.layout.sync2_activity_data_protection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2ActivityDataProtectionBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id, which is then reported.
    int id;
    // Each id is set before its search, so a break leaves the failing one in id: with
    // aboutAccountText and dataProcessing present but permissionsText absent, the exception names
    // R.id.permissionsText and the last two views are not looked up.
    missingId: {
      id = R.id.aboutAccountText;
      TextView aboutAccountText = ViewBindings.findChildViewById(rootView, id);
      if (aboutAccountText == null) {
        break missingId;
      }

      id = R.id.dataProcessing;
      TextView dataProcessing = ViewBindings.findChildViewById(rootView, id);
      if (dataProcessing == null) {
        break missingId;
      }

      id = R.id.permissionsText;
      TextView permissionsText = ViewBindings.findChildViewById(rootView, id);
      if (permissionsText == null) {
        break missingId;
      }

      id = R.id.privacyPolicyText;
      TextView privacyPolicyText = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyText == null) {
        break missingId;
      }

      id = R.id.termsOfServiceText;
      TextView termsOfServiceText = ViewBindings.findChildViewById(rootView, id);
      if (termsOfServiceText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new Sync2ActivityDataProtectionBinding((LinearLayout) rootView, aboutAccountText,
          dataProcessing, permissionsText, privacyPolicyText, termsOfServiceText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
