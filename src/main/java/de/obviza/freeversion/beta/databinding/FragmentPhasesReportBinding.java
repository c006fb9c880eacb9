/*
 * Holds typed references to the eight required views of the phases report layout, including a bar
 * chart, two guidelines, an animation view, three text views and a progress bar. Each inflate
 * overload inflates R.layout.fragment_phases_report without letting the inflater attach it,
 * attaches it by hand when asked, and then calls bind. bind resolves the views by id one at a time
 * and gives up at the first absent one with a NullPointerException naming it. The holder keeps
 * these references and the ConstraintLayout root for as long as the caller keeps the holder.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.db.chart.view.BarChartView;

import de.obviza.freeversion.beta.R;

public final class FragmentPhasesReportBinding implements ViewBinding {
  /**
   * Set only by bind, which casts the passed view to ConstraintLayout; any other root type throws
   * a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BarChartView chart;

  /**
   * Guidelines are only layout helpers, but bind still requires both of them, so removing either
   * from the layout makes every bind throw.
   */
  @NonNull
  public final Guideline guideline24;

  @NonNull
  public final Guideline guideline25;

  @NonNull
  public final LottieAnimationView monsterAnimation;

  @NonNull
  public final TextView notificationStatus;

  @NonNull
  public final TextView phaseMessage;

  @NonNull
  public final TextView phaseTitleMessage;

  @NonNull
  public final ProgressBar progress;

  /**
   * Reachable only from bind, so every field here is non-null by the time a holder exists.
   */
  private FragmentPhasesReportBinding(@NonNull ConstraintLayout rootView,
      @NonNull BarChartView chart, @NonNull Guideline guideline24, @NonNull Guideline guideline25,
      @NonNull LottieAnimationView monsterAnimation, @NonNull TextView notificationStatus,
      @NonNull TextView phaseMessage, @NonNull TextView phaseTitleMessage,
      @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.chart = chart;
    this.guideline24 = guideline24;
    this.guideline25 = guideline25;
    this.monsterAnimation = monsterAnimation;
    this.notificationStatus = notificationStatus;
    this.phaseMessage = phaseMessage;
    this.phaseTitleMessage = phaseTitleMessage;
    this.progress = progress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhasesReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root is not attached and its layout_ attributes are not
    // turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhasesReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps attaching in this method's hands while parent still supplies layout
    // params. With attachToParent true, parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.fragment_phases_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhasesReportBinding bind(@NonNull View rootView) {
    // Each lookup records its id, so a missing view can be named in the exception.
    int id;
    // A failed lookup breaks out of this labeled block to the throw below, skipping the later
    // lookups. Only descendants of rootView are searched, not rootView itself. For example, if
    // chart and both guidelines are found but monsterAnimation is not, id holds
    // R.id.monsterAnimation when the break happens.
    missingId: {
      id = R.id.chart;
      BarChartView chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.guideline24;
      Guideline guideline24 = ViewBindings.findChildViewById(rootView, id);
      if (guideline24 == null) {
        break missingId;
      }

      id = R.id.guideline25;
      Guideline guideline25 = ViewBindings.findChildViewById(rootView, id);
      if (guideline25 == null) {
        break missingId;
      }

      id = R.id.monsterAnimation;
      LottieAnimationView monsterAnimation = ViewBindings.findChildViewById(rootView, id);
      if (monsterAnimation == null) {
        break missingId;
      }

      id = R.id.notificationStatus;
      TextView notificationStatus = ViewBindings.findChildViewById(rootView, id);
      if (notificationStatus == null) {
        break missingId;
      }

      id = R.id.phaseMessage;
      TextView phaseMessage = ViewBindings.findChildViewById(rootView, id);
      if (phaseMessage == null) {
        break missingId;
      }

      id = R.id.phaseTitleMessage;
      TextView phaseTitleMessage = ViewBindings.findChildViewById(rootView, id);
      if (phaseTitleMessage == null) {
        break missingId;
      }

      // This lookup is the last, so reaching the return means all eight views were found.
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      return new FragmentPhasesReportBinding((ConstraintLayout) rootView, chart, guideline24,
          guideline25, monsterAnimation, notificationStatus, phaseMessage, phaseTitleMessage,
          progress);
    }
    // Runs only after a break; id still holds the id whose lookup returned null, and
    // getResourceName expands it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
