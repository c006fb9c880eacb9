/*
 * Binds syn2_activity_data_processing, a LinearLayout root, to four SwitchCompat toggles for
 * general data, marketing, product analytics and social. bind looks up the four ids in order and
 * throws a NullPointerException naming the first one not found. When all four exist, it casts the
 * root and builds the binding. The binding reads no switch state; it only holds references to the
 * views.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Syn2ActivityDataProcessingBinding implements ViewBinding {
  /**
   * Private; exposed through getRoot typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat generalDataSwitcher;

  @NonNull
  public final SwitchCompat marketingSwitcher;

  @NonNull
  public final SwitchCompat productAnalyticsSwitcher;

  @NonNull
  public final SwitchCompat socialSwitcher;

  private Syn2ActivityDataProcessingBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat generalDataSwitcher, @NonNull SwitchCompat marketingSwitcher,
      @NonNull SwitchCompat productAnalyticsSwitcher, @NonNull SwitchCompat socialSwitcher) {
    this.rootView = rootView;
    this.generalDataSwitcher = generalDataSwitcher;
    this.marketingSwitcher = marketingSwitcher;
    this.productAnalyticsSwitcher = productAnalyticsSwitcher;
    this.socialSwitcher = socialSwitcher;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Syn2ActivityDataProcessingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Syn2ActivityDataProcessingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached returns the layout root itself; addView below attaches it only on request
    // and then needs a non-null parent.
    View root = inflater.inflate(R.layout.syn2_activity_data_processing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Syn2ActivityDataProcessingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // If only productAnalyticsSwitcher is missing, the first two lookups succeed, id is then set
      // to its value, and the block is left before socialSwitcher is looked up.
      id = R.id.generalDataSwitcher;
      SwitchCompat generalDataSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (generalDataSwitcher == null) {
        break missingId;
      }

      id = R.id.marketingSwitcher;
      SwitchCompat marketingSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (marketingSwitcher == null) {
        break missingId;
      }

      id = R.id.productAnalyticsSwitcher;
      SwitchCompat productAnalyticsSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (productAnalyticsSwitcher == null) {
        break missingId;
      }

      id = R.id.socialSwitcher;
      SwitchCompat socialSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (socialSwitcher == null) {
        break missingId;
      }

      // The root cast comes after all four lookups, so a non-LinearLayout root fails here with a
      // ClassCastException.
      return new Syn2ActivityDataProcessingBinding((LinearLayout) rootView, generalDataSwitcher,
          marketingSwitcher, productAnalyticsSwitcher, socialSwitcher);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name in the message comes from id, which holds the lookup that failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
