/*
 * Binds the sync2_phase_progress_activity layout, whose root is a ConstraintLayout, to twelve
 * typed child views. These include a BarChartView from the chart library, a LearnProgressWidget, a
 * Guideline and a nested ConstraintLayout. Either inflate overload creates the tree and calls
 * bind. bind looks up the twelve ids in a fixed order and throws a NullPointerException with the
 * id's resource name at the first null; otherwise it passes every view to the private constructor.
 * The resulting fields are final, so a holder always refers to the tree it was bound from.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.db.chart.view.BarChartView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.widgets.LearnProgressWidget;

public final class Sync2PhaseProgressActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BarChartView chart;

  /**
   * A child ConstraintLayout found by the id constraintLayout; it is not the root, which is held
   * privately in rootView.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TextView daysUntilNextPhase;

  @NonNull
  public final Button gotItButton;

  /**
   * A Guideline is a view too, so it is found and checked like the other children; a layout
   * without guideline10 fails bind.
   */
  @NonNull
  public final Guideline guideline10;

  /**
   * Found by phase_bar, the same id name that Sync2PracticeBinding uses for its
   * LearnProgressWidget.
   */
  @NonNull
  public final LearnProgressWidget phaseBar;

  @NonNull
  public final TextView phaseNumberText;

  @NonNull
  public final TextView phaseProgressTitle;

  @NonNull
  public final TextView subTextNextPhaseIn;

  @NonNull
  public final TextView textNextPhaseIn;

  @NonNull
  public final ImageView timeImage;

  @NonNull
  public final TextView titleNextPhaseIn;

  /**
   * Private; bind is the only caller, after all twelve lookups returned non-null.
   */
  private Sync2PhaseProgressActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull BarChartView chart, @NonNull ConstraintLayout constraintLayout,
      @NonNull TextView daysUntilNextPhase, @NonNull Button gotItButton,
      @NonNull Guideline guideline10, @NonNull LearnProgressWidget phaseBar,
      @NonNull TextView phaseNumberText, @NonNull TextView phaseProgressTitle,
      @NonNull TextView subTextNextPhaseIn, @NonNull TextView textNextPhaseIn,
      @NonNull ImageView timeImage, @NonNull TextView titleNextPhaseIn) {
    this.rootView = rootView;
    this.chart = chart;
    this.constraintLayout = constraintLayout;
    this.daysUntilNextPhase = daysUntilNextPhase;
    this.gotItButton = gotItButton;
    this.guideline10 = guideline10;
    this.phaseBar = phaseBar;
    this.phaseNumberText = phaseNumberText;
    this.phaseProgressTitle = phaseProgressTitle;
    this.subTextNextPhaseIn = subTextNextPhaseIn;
    this.textNextPhaseIn = textNextPhaseIn;
    this.timeImage = timeImage;
    this.titleNextPhaseIn = titleNextPhaseIn;
  }

  /**
   * Returns the ConstraintLayout root, the view to place into a window or parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false).
   */
  @NonNull
  public static Sync2PhaseProgressActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2PhaseProgressActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the call returns the layout root; parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.sync2_phase_progress_activity, parent, false);
    // parent must not be null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2PhaseProgressActivityBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child view and reports its id.
    int id;
    missingId: {
      // The id variable is set just before each lookup, and a break leaves it on the failing id,
      // which the code after the block reports. Adding a child means adding a field, a constructor
      // parameter and a step here in the same shape.
      id = R.id.chart;
      BarChartView chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.daysUntilNextPhase;
      TextView daysUntilNextPhase = ViewBindings.findChildViewById(rootView, id);
      if (daysUntilNextPhase == null) {
        break missingId;
      }

      id = R.id.gotItButton;
      Button gotItButton = ViewBindings.findChildViewById(rootView, id);
      if (gotItButton == null) {
        break missingId;
      }

      id = R.id.guideline10;
      Guideline guideline10 = ViewBindings.findChildViewById(rootView, id);
      if (guideline10 == null) {
        break missingId;
      }

      // phase_bar is snake_case while most ids here are camelCase; each constant must match the
      // layout's id exactly.
      id = R.id.phase_bar;
      LearnProgressWidget phaseBar = ViewBindings.findChildViewById(rootView, id);
      if (phaseBar == null) {
        break missingId;
      }

      id = R.id.phaseNumberText;
      TextView phaseNumberText = ViewBindings.findChildViewById(rootView, id);
      if (phaseNumberText == null) {
        break missingId;
      }

      id = R.id.phaseProgressTitle;
      TextView phaseProgressTitle = ViewBindings.findChildViewById(rootView, id);
      if (phaseProgressTitle == null) {
        break missingId;
      }

      id = R.id.subTextNextPhaseIn;
      TextView subTextNextPhaseIn = ViewBindings.findChildViewById(rootView, id);
      if (subTextNextPhaseIn == null) {
        break missingId;
      }

      id = R.id.textNextPhaseIn;
      TextView textNextPhaseIn = ViewBindings.findChildViewById(rootView, id);
      if (textNextPhaseIn == null) {
        break missingId;
      }

      id = R.id.timeImage;
      ImageView timeImage = ViewBindings.findChildViewById(rootView, id);
      if (timeImage == null) {
        break missingId;
      }

      id = R.id.titleNextPhaseIn;
      TextView titleNextPhaseIn = ViewBindings.findChildViewById(rootView, id);
      if (titleNextPhaseIn == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root; any other type throws ClassCastException.
      return new Sync2PhaseProgressActivityBinding((ConstraintLayout) rootView, chart,
          constraintLayout, daysUntilNextPhase, gotItButton, guideline10, phaseBar, phaseNumberText,
          phaseProgressTitle, subTextNextPhaseIn, textNextPhaseIn, timeImage, titleNextPhaseIn);
    }
    // For a missing timeImage, for instance, the message ends in id/timeImage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
