/*
 * Binds the referral_action_item layout, a ConstraintLayout root with two TextViews, an ImageView
 * and one plain View. bind resolves the four children by id in declaration order and returns a
 * binding only when all are found. Otherwise it throws, naming the first missing id.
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

public final class ReferralActionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bonusDescription;

  @NonNull
  public final TextView bonusPoints;

  @NonNull
  public final ImageView imageView8;

  /**
   * Typed as plain View, so the child with id view may be any widget type without breaking the
   * lookup.
   */
  @NonNull
  public final View view;

  private ReferralActionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bonusDescription, @NonNull TextView bonusPoints,
      @NonNull ImageView imageView8, @NonNull View view) {
    this.rootView = rootView;
    this.bonusDescription = bonusDescription;
    this.bonusPoints = bonusPoints;
    this.imageView8 = imageView8;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReferralActionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReferralActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters; adding the root happens by hand below, so
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.referral_action_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReferralActionItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bonusDescription;
      TextView bonusDescription = ViewBindings.findChildViewById(rootView, id);
      if (bonusDescription == null) {
        break missingId;
      }

      id = R.id.bonusPoints;
      TextView bonusPoints = ViewBindings.findChildViewById(rootView, id);
      if (bonusPoints == null) {
        break missingId;
      }

      id = R.id.imageView8;
      ImageView imageView8 = ViewBindings.findChildViewById(rootView, id);
      if (imageView8 == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout; a root of another type throws ClassCastException here.
      return new ReferralActionItemBinding((ConstraintLayout) rootView, bonusDescription,
          bonusPoints, imageView8, view);
    }
    // For example, if imageView8 is missing, id still equals R.id.imageView8 and the message ends
    // with :id/imageView8.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
