/*
 * Binds the premium_trial_view layout: a ConstraintLayout root holding an ImageView and two
 * TextViews. bind resolves the three child views by id in order and throws with the missing id's
 * name if any is absent. premiumTrialView is the root itself, so it and getRoot() are the same
 * object.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class PremiumTrialViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closePremiumTrialButton;

  @NonNull
  public final TextView premiumStatus;

  @NonNull
  public final TextView premiumText;

  @NonNull
  public final ConstraintLayout premiumTrialView;

  private PremiumTrialViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closePremiumTrialButton, @NonNull TextView premiumStatus,
      @NonNull TextView premiumText, @NonNull ConstraintLayout premiumTrialView) {
    this.rootView = rootView;
    this.closePremiumTrialButton = closePremiumTrialButton;
    this.premiumStatus = premiumStatus;
    this.premiumText = premiumText;
    this.premiumTrialView = premiumTrialView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PremiumTrialViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PremiumTrialViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflating. With attachToParent true, the parent must be
    // non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.premium_trial_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PremiumTrialViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.closePremiumTrialButton;
      ImageView closePremiumTrialButton = ViewBindings.findChildViewById(rootView, id);
      if (closePremiumTrialButton == null) {
        break missingId;
      }

      id = R.id.premiumStatus;
      TextView premiumStatus = ViewBindings.findChildViewById(rootView, id);
      if (premiumStatus == null) {
        break missingId;
      }

      id = R.id.premiumText;
      TextView premiumText = ViewBindings.findChildViewById(rootView, id);
      if (premiumText == null) {
        break missingId;
      }

      // No lookup for this field: the root is cast to ConstraintLayout. That cast throws
      // ClassCastException for any other root type, even if all three ids were found.
      ConstraintLayout premiumTrialView = (ConstraintLayout) rootView;

      return new PremiumTrialViewBinding((ConstraintLayout) rootView, closePremiumTrialButton,
          premiumStatus, premiumText, premiumTrialView);
    }
    // id still holds the value assigned just before the failing lookup. For example, if only
    // premiumText is missing, the message ends with :id/premiumText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
