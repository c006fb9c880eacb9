/*
 * Holds direct references to the views of the seven-day forecast layout, so callers reach each
 * child through a typed field instead of repeated lookups. Control runs inflate, then bind, then
 * the private constructor: inflate builds the view tree from the layout resource, and bind finds
 * every required child beneath the root and either returns a filled instance or throws. The
 * no-connection section is wrapped in its own NoConnectionViewBinding rather than kept as a plain
 * view. Each bind call repeats all eighteen lookups and yields a new instance, with nothing shared
 * between instances.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public final class FragmentSevenDaysForecastBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buyPremiumButton;

  @NonNull
  public final ConstraintLayout constraintLayout15;

  @NonNull
  public final ConstraintLayout constraintLayout8;

  @NonNull
  public final TextView currentTthLimit;

  @NonNull
  public final Guideline guideline23;

  /**
   * Holds a nested binding for the no-connection child, so that section's own views are reached
   * through this field rather than through fields of this class.
   */
  @NonNull
  public final NoConnectionViewBinding noConnectionView;

  @NonNull
  public final LottieAnimationView plusAnimation;

  @NonNull
  public final RecyclerView predictionList;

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
  public final TextView textView85;

  @NonNull
  public final TextView textView86;

  @NonNull
  public final TextView textView90;

  @NonNull
  public final TextView textView91;

  @NonNull
  public final View view14;

  /**
   * Private, so instances come only from bind, which passes views it has already found. Argument
   * order must match that call: six parameters are TextView and four are ConstraintLayout, so a
   * swap would still compile.
   */
  private FragmentSevenDaysForecastBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buyPremiumButton, @NonNull ConstraintLayout constraintLayout15,
      @NonNull ConstraintLayout constraintLayout8, @NonNull TextView currentTthLimit,
      @NonNull Guideline guideline23, @NonNull NoConnectionViewBinding noConnectionView,
      @NonNull LottieAnimationView plusAnimation, @NonNull RecyclerView predictionList,
      @NonNull ConstraintLayout premiumView, @NonNull ProgressBar progress,
      @NonNull SeekBar seekBarTth, @NonNull SwipeRefreshLayout swiperefresh,
      @NonNull TextView textView44, @NonNull TextView textView85, @NonNull TextView textView86,
      @NonNull TextView textView90, @NonNull TextView textView91, @NonNull View view14) {
    this.rootView = rootView;
    this.buyPremiumButton = buyPremiumButton;
    this.constraintLayout15 = constraintLayout15;
    this.constraintLayout8 = constraintLayout8;
    this.currentTthLimit = currentTthLimit;
    this.guideline23 = guideline23;
    this.noConnectionView = noConnectionView;
    this.plusAnimation = plusAnimation;
    this.predictionList = predictionList;
    this.premiumView = premiumView;
    this.progress = progress;
    this.seekBarTth = seekBarTth;
    this.swiperefresh = swiperefresh;
    this.textView44 = textView44;
    this.textView85 = textView85;
    this.textView86 = textView86;
    this.textView90 = textView90;
    this.textView91 = textView91;
    this.view14 = view14;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the tree is created detached and gets no layout parameters
   * from a parent.
   */
  @NonNull
  public static FragmentSevenDaysForecastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false even when attachToParent is true. The parent then only
   * supplies layout parameters, and because the view is added by hand afterwards, bind receives
   * the inflated root rather than the parent that an attaching inflate would return. If
   * attachToParent is true, parent must be non-null, or addView throws NullPointerException.
   */
  @NonNull
  public static FragmentSevenDaysForecastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_seven_days_forecast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks every required child in a fixed order. The first null lookup leaves the block with id
   * still set to that view's id, so only the first missing view is reported even when several are
   * absent. When all are found, the root is cast to ConstraintLayout, which throws
   * ClassCastException if a view of another type is passed.
   */
  @NonNull
  public static FragmentSevenDaysForecastBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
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

      id = R.id.guideline23;
      Guideline guideline23 = ViewBindings.findChildViewById(rootView, id);
      if (guideline23 == null) {
        break missingId;
      }

      id = R.id.noConnectionView;
      // Looked up as a plain View and wrapped only after the null check, so an absent
      // no-connection child is reported with this layout's message instead of being passed to
      // NoConnectionViewBinding.bind.
      View noConnectionView = ViewBindings.findChildViewById(rootView, id);
      if (noConnectionView == null) {
        break missingId;
      }
      NoConnectionViewBinding binding_noConnectionView = NoConnectionViewBinding.bind(noConnectionView);

      id = R.id.plusAnimation;
      LottieAnimationView plusAnimation = ViewBindings.findChildViewById(rootView, id);
      if (plusAnimation == null) {
        break missingId;
      }

      id = R.id.predictionList;
      RecyclerView predictionList = ViewBindings.findChildViewById(rootView, id);
      if (predictionList == null) {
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

      id = R.id.textView85;
      TextView textView85 = ViewBindings.findChildViewById(rootView, id);
      if (textView85 == null) {
        break missingId;
      }

      id = R.id.textView86;
      TextView textView86 = ViewBindings.findChildViewById(rootView, id);
      if (textView86 == null) {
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

      // Reached only after all eighteen lookups succeeded, so every argument is non-null as the
      // fields' annotations state.
      return new FragmentSevenDaysForecastBinding((ConstraintLayout) rootView, buyPremiumButton,
          constraintLayout15, constraintLayout8, currentTthLimit, guideline23,
          binding_noConnectionView, plusAnimation, predictionList, premiumView, progress,
          seekBarTth, swiperefresh, textView44, textView85, textView86, textView90, textView91,
          view14);
    }
    // Runs only after a break, and turns the numeric id into its full resource name (package, type
    // and entry) so the message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller never receives a binding with some fields unset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
