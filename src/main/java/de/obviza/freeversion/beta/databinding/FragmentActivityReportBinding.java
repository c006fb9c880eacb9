/*
 * Binds the fragment_activity_report layout: a ConstraintLayout root with many required
 * descendants, among them a list, a swipe-refresh container, a seek bar, a Lottie animation view,
 * a button, several texts, a guideline and nested constraint layouts. One descendant,
 * noConnectionView, is an included layout, so the binding stores a NoConnectionViewBinding built
 * from it instead of a raw view. Both inflate overloads delegate to bind, which checks each id in
 * a fixed order and hands the included one to the nested binding. The object is built only when
 * every step succeeds, and a missing id ends in a NullPointerException naming it.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import de.obviza.freeversion.beta.R;

public final class FragmentActivityReportBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView activityList;

  @NonNull
  public final Button buyPremiumButton;

  @NonNull
  public final ConstraintLayout constraintLayout15;

  @NonNull
  public final ConstraintLayout constraintLayout8;

  @NonNull
  public final TextView currentTthLimit;

  @NonNull
  public final ImageView expandButton2;

  @NonNull
  public final Guideline guideline23;

  /**
   * Holds the nested binding for the included layout rather than its root view. That root is
   * reached through the nested binding's getRoot, which the ViewBinding interface guarantees.
   */
  @NonNull
  public final NoConnectionViewBinding noConnectionView;

  @NonNull
  public final LottieAnimationView plusAnimation;

  @NonNull
  public final ConstraintLayout premiumView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final SeekBar seekBarTth;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  @NonNull
  public final TextView textView44;

  @NonNull
  public final TextView textView84;

  @NonNull
  public final TextView textView87;

  @NonNull
  public final TextView textView89;

  @NonNull
  public final TextView textView90;

  @NonNull
  public final TextView textView91;

  /**
   * Typed only as View, so code that needs a more specific widget API must cast it.
   */
  @NonNull
  public final View view14;

  /**
   * Takes the already-built nested binding for noConnectionView. Every argument comes from a
   * successful lookup in bind, which is the only caller.
   */
  private FragmentActivityReportBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView activityList, @NonNull Button buyPremiumButton,
      @NonNull ConstraintLayout constraintLayout15, @NonNull ConstraintLayout constraintLayout8,
      @NonNull TextView currentTthLimit, @NonNull ImageView expandButton2,
      @NonNull Guideline guideline23, @NonNull NoConnectionViewBinding noConnectionView,
      @NonNull LottieAnimationView plusAnimation, @NonNull ConstraintLayout premiumView,
      @NonNull ProgressBar progress, @NonNull SeekBar seekBarTth,
      @NonNull SwipeRefreshLayout swiperefresh, @NonNull TextView textView44,
      @NonNull TextView textView84, @NonNull TextView textView87, @NonNull TextView textView89,
      @NonNull TextView textView90, @NonNull TextView textView91, @NonNull View view14) {
    this.rootView = rootView;
    this.activityList = activityList;
    this.buyPremiumButton = buyPremiumButton;
    this.constraintLayout15 = constraintLayout15;
    this.constraintLayout8 = constraintLayout8;
    this.currentTthLimit = currentTthLimit;
    this.expandButton2 = expandButton2;
    this.guideline23 = guideline23;
    this.noConnectionView = noConnectionView;
    this.plusAnimation = plusAnimation;
    this.premiumView = premiumView;
    this.progress = progress;
    this.seekBarTth = seekBarTth;
    this.swiperefresh = swiperefresh;
    this.textView44 = textView44;
    this.textView84 = textView84;
    this.textView87 = textView87;
    this.textView89 = textView89;
    this.textView90 = textView90;
    this.textView91 = textView91;
    this.view14 = view14;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActivityReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActivityReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, and parent only provides layout parameters. Attaching is
    // done by addView below, so attachToParent set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_activity_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActivityReportBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Ids are checked in declaration order, from activityList through view14, and the first null
    // stops the block. If several views are absent, the reported one is always the earliest in
    // this order.
    missingId: {
      id = R.id.activityList;
      RecyclerView activityList = ViewBindings.findChildViewById(rootView, id);
      if (activityList == null) {
        break missingId;
      }

      id = R.id.buyPremiumButton;
      Button buyPremiumButton = ViewBindings.findChildViewById(rootView, id);
      if (buyPremiumButton == null) {
        break missingId;
      }

      id = R.id.constraintLayout15;
      ConstraintLayout constraintLayout15 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout15 == null) {
        break missingId;
      }

      id = R.id.constraintLayout8;
      ConstraintLayout constraintLayout8 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout8 == null) {
        break missingId;
      }

      id = R.id.currentTthLimit;
      TextView currentTthLimit = ViewBindings.findChildViewById(rootView, id);
      if (currentTthLimit == null) {
        break missingId;
      }

      id = R.id.expandButton2;
      ImageView expandButton2 = ViewBindings.findChildViewById(rootView, id);
      if (expandButton2 == null) {
        break missingId;
      }

      id = R.id.guideline23;
      Guideline guideline23 = ViewBindings.findChildViewById(rootView, id);
      if (guideline23 == null) {
        break missingId;
      }

      id = R.id.noConnectionView;
      // The included layout's root is looked up as a plain View, because only its presence matters
      // at this point; its own children are resolved by the nested bind call that follows.
      View noConnectionView = ViewBindings.findChildViewById(rootView, id);
      if (noConnectionView == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups. Any exception it throws propagates
      // straight out of this method, ahead of any check on plusAnimation and later ids, and does
      // not go through the error path below, so id is not used to name it.
      NoConnectionViewBinding binding_noConnectionView = NoConnectionViewBinding.bind(noConnectionView);

      id = R.id.plusAnimation;
      LottieAnimationView plusAnimation = ViewBindings.findChildViewById(rootView, id);
      if (plusAnimation == null) {
        break missingId;
      }

      id = R.id.premiumView;
      ConstraintLayout premiumView = ViewBindings.findChildViewById(rootView, id);
      if (premiumView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.seekBarTth;
      SeekBar seekBarTth = ViewBindings.findChildViewById(rootView, id);
      if (seekBarTth == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      id = R.id.textView44;
      TextView textView44 = ViewBindings.findChildViewById(rootView, id);
      if (textView44 == null) {
        break missingId;
      }

      id = R.id.textView84;
      TextView textView84 = ViewBindings.findChildViewById(rootView, id);
      if (textView84 == null) {
        break missingId;
      }

      id = R.id.textView87;
      TextView textView87 = ViewBindings.findChildViewById(rootView, id);
      if (textView87 == null) {
        break missingId;
      }

      id = R.id.textView89;
      TextView textView89 = ViewBindings.findChildViewById(rootView, id);
      if (textView89 == null) {
        break missingId;
      }

      id = R.id.textView90;
      TextView textView90 = ViewBindings.findChildViewById(rootView, id);
      if (textView90 == null) {
        break missingId;
      }

      id = R.id.textView91;
      TextView textView91 = ViewBindings.findChildViewById(rootView, id);
      if (textView91 == null) {
        break missingId;
      }

      id = R.id.view14;
      View view14 = ViewBindings.findChildViewById(rootView, id);
      if (view14 == null) {
        break missingId;
      }

      // The nested binding, not the raw included view, fills the noConnectionView slot. The root
      // cast requires a ConstraintLayout and throws ClassCastException for any other root type.
      return new FragmentActivityReportBinding((ConstraintLayout) rootView, activityList,
          buyPremiumButton, constraintLayout15, constraintLayout8, currentTthLimit, expandButton2,
          guideline23, binding_noConnectionView, plusAnimation, premiumView, progress, seekBarTth,
          swiperefresh, textView44, textView84, textView87, textView89, textView90, textView91,
          view14);
    }
    // Example: if swiperefresh is the first id not found, every earlier lookup succeeded. id
    // equals R.id.swiperefresh when the block is left, and the message ends with a name of the
    // form package:id/swiperefresh.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
