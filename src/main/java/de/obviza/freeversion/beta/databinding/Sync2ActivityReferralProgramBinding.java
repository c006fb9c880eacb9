/*
 * Collects the widgets of the sync2_activity_referral_program layout, whose root is a
 * ConstraintLayout, into one object with a final field per view. Both inflate overloads funnel
 * into bind, and bind can also be called alone on a root that already exists. Thirteen child views
 * are looked up in turn, and all of them must be present. The object is built only after every
 * lookup succeeds; otherwise an exception names the first absent id.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2ActivityReferralProgramBinding implements ViewBinding {
  /**
   * Root view handed to bind, exposed through getRoot. It is typed as ConstraintLayout because
   * bind casts it to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  @NonNull
  public final Button earnButton;

  @NonNull
  public final TextView nonPremiumOffer;

  @NonNull
  public final TextView pointCount;

  @NonNull
  public final TextView pointTextView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ConstraintLayout rateView;

  @NonNull
  public final TextView referralDescription;

  /**
   * Only the list view itself is held here: this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView referralsEventsList;

  @NonNull
  public final Button spendButton;

  @NonNull
  public final TextView textView13;

  @NonNull
  public final TextView textView7;

  /**
   * This is the androidx.appcompat Toolbar, not the platform android.widget.Toolbar, so a platform
   * toolbar under this id fails the cast in bind.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * The constructor is private, so instances come only from bind, which passes a non-null view for
   * every field.
   */
  private Sync2ActivityReferralProgramBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout2, @NonNull Button earnButton,
      @NonNull TextView nonPremiumOffer, @NonNull TextView pointCount,
      @NonNull TextView pointTextView, @NonNull ProgressBar progress,
      @NonNull ConstraintLayout rateView, @NonNull TextView referralDescription,
      @NonNull RecyclerView referralsEventsList, @NonNull Button spendButton,
      @NonNull TextView textView13, @NonNull TextView textView7, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.constraintLayout2 = constraintLayout2;
    this.earnButton = earnButton;
    this.nonPremiumOffer = nonPremiumOffer;
    this.pointCount = pointCount;
    this.pointTextView = pointTextView;
    this.progress = progress;
    this.rateView = rateView;
    this.referralDescription = referralDescription;
    this.referralsEventsList = referralsEventsList;
    this.spendButton = spendButton;
    this.textView13 = textView13;
    this.textView7 = textView7;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2ActivityReferralProgramBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching. The inflater then has no container from
    // which to build layout params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2ActivityReferralProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach off lets the inflater build layout params for the root
    // without adding it. The addView below attaches only on request, and parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.sync2_activity_referral_program, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2ActivityReferralProgramBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // All lookups share one id variable that is set before each search. Leaving the block early
    // therefore keeps the id of the view that failed, and views later in the sequence are never
    // searched.
    missingId: {
      id = R.id.constraintLayout2;
      // findChildViewById walks the direct children of rootView and searches each subtree, so the
      // id of rootView itself never matches. The result is cast to the declared type on
      // assignment.
      ConstraintLayout constraintLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      id = R.id.earnButton;
      Button earnButton = ViewBindings.findChildViewById(rootView, id);
      if (earnButton == null) {
        break missingId;
      }

      id = R.id.nonPremiumOffer;
      TextView nonPremiumOffer = ViewBindings.findChildViewById(rootView, id);
      if (nonPremiumOffer == null) {
        break missingId;
      }

      id = R.id.pointCount;
      TextView pointCount = ViewBindings.findChildViewById(rootView, id);
      if (pointCount == null) {
        break missingId;
      }

      id = R.id.pointTextView;
      TextView pointTextView = ViewBindings.findChildViewById(rootView, id);
      if (pointTextView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.rateView;
      ConstraintLayout rateView = ViewBindings.findChildViewById(rootView, id);
      if (rateView == null) {
        break missingId;
      }

      id = R.id.referralDescription;
      TextView referralDescription = ViewBindings.findChildViewById(rootView, id);
      if (referralDescription == null) {
        break missingId;
      }

      id = R.id.referralsEventsList;
      RecyclerView referralsEventsList = ViewBindings.findChildViewById(rootView, id);
      if (referralsEventsList == null) {
        break missingId;
      }

      id = R.id.spendButton;
      Button spendButton = ViewBindings.findChildViewById(rootView, id);
      if (spendButton == null) {
        break missingId;
      }

      id = R.id.textView13;
      TextView textView13 = ViewBindings.findChildViewById(rootView, id);
      if (textView13 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned non-null. The root cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new Sync2ActivityReferralProgramBinding((ConstraintLayout) rootView, constraintLayout2,
          earnButton, nonPremiumOffer, pointCount, pointTextView, progress, rateView,
          referralDescription, referralsEventsList, spendButton, textView13, textView7, toolbar);
    }
    // Example: if textView13 is absent, the break leaves id equal to R.id.textView13, and the
    // exception text ends with a name of the form package:id/textView13. textView7 and toolbar are
    // never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
