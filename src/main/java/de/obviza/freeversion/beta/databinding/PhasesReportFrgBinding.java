/*
 * Binds the phases_report_frg layout, whose ScrollView root holds TextViews for the high phase,
 * low phase, inactive and long-term memory entries, plus LinearLayout containers for the high and
 * low phases. inflate creates the view tree and passes it to bind, which looks up the six children
 * in a fixed order and returns a binding only when all of them are found. The private constructor
 * is called only from bind, so every public field is non-null.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class PhasesReportFrgBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView highPhase;

  @NonNull
  public final LinearLayout highPhaseContainer;

  @NonNull
  public final TextView inactive;

  @NonNull
  public final TextView longTermMemory;

  @NonNull
  public final TextView lowPhase;

  @NonNull
  public final LinearLayout lowPhaseContainer;

  private PhasesReportFrgBinding(@NonNull ScrollView rootView, @NonNull TextView highPhase,
      @NonNull LinearLayout highPhaseContainer, @NonNull TextView inactive,
      @NonNull TextView longTermMemory, @NonNull TextView lowPhase,
      @NonNull LinearLayout lowPhaseContainer) {
    this.rootView = rootView;
    this.highPhase = highPhase;
    this.highPhaseContainer = highPhaseContainer;
    this.inactive = inactive;
    this.longTermMemory = longTermMemory;
    this.lowPhase = lowPhase;
    this.lowPhaseContainer = lowPhaseContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PhasesReportFrgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhasesReportFrgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.phases_report_frg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhasesReportFrgBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup overwrites id before searching, so when a lookup fails the break carries that id
    // out of the block. If both high_phase_container and low_phase are missing, the exception
    // names high_phase_container, since it is checked earlier.
    missingId: {
      id = R.id.high_phase;
      TextView highPhase = ViewBindings.findChildViewById(rootView, id);
      if (highPhase == null) {
        break missingId;
      }

      id = R.id.high_phase_container;
      LinearLayout highPhaseContainer = ViewBindings.findChildViewById(rootView, id);
      if (highPhaseContainer == null) {
        break missingId;
      }

      id = R.id.inactive;
      TextView inactive = ViewBindings.findChildViewById(rootView, id);
      if (inactive == null) {
        break missingId;
      }

      id = R.id.long_term_memory;
      TextView longTermMemory = ViewBindings.findChildViewById(rootView, id);
      if (longTermMemory == null) {
        break missingId;
      }

      id = R.id.low_phase;
      TextView lowPhase = ViewBindings.findChildViewById(rootView, id);
      if (lowPhase == null) {
        break missingId;
      }

      id = R.id.low_phase_container;
      LinearLayout lowPhaseContainer = ViewBindings.findChildViewById(rootView, id);
      if (lowPhaseContainer == null) {
        break missingId;
      }

      // rootView must be a ScrollView for this cast to succeed, even after all the children have
      // been found.
      return new PhasesReportFrgBinding((ScrollView) rootView, highPhase, highPhaseContainer,
          inactive, longTermMemory, lowPhase, lowPhaseContainer);
    }
    // getResourceName turns the numeric id into its package:type/name form for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
