/*
 * Binds one row of the reports list: a FrameLayout root with a divider, a color line and two text
 * views for a phase number and its card count. inflate creates the row, optionally adds it to a
 * parent, and hands it to bind. bind checks the four children in a fixed order and either returns
 * a binding with every field set or throws naming the first child it could not find.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

/**
 * A view binding helper class for the {@link R.layout.sync2_reports_row} xml file.
 */
public final class Sync2ReportsRowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView reportCardsInPhase;

  @NonNull
  public final View reportColorLine;

  @NonNull
  public final TextView reportPhaseNumber;

  private Sync2ReportsRowBinding(@NonNull FrameLayout rootView, @NonNull View divider,
      @NonNull TextView reportCardsInPhase, @NonNull View reportColorLine,
      @NonNull TextView reportPhaseNumber) {
    this.rootView = rootView;
    this.divider = divider;
    this.reportCardsInPhase = reportCardsInPhase;
    this.reportColorLine = reportColorLine;
    this.reportPhaseNumber = reportPhaseNumber;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2ReportsRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2ReportsRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sync2_reports_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2ReportsRowBinding bind(@NonNull View rootView) {
    // Each lookup first stores its id in id, so after a break id identifies the missing view. With
    // divider and report_color_line both absent, only divider is reported.
    int id = R.id.divider;
    // Leaving this block means the view with the current id is missing.
    missingId: {
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.report_cards_in_phase;
      // The typed assignment casts the generic result, so a view with this id that is not a
      // TextView throws ClassCastException here instead of breaking out.
      TextView reportCardsInPhase = ViewBindings.findChildViewById(rootView, id);
      if (reportCardsInPhase == null) {
        break missingId;
      }

      id = R.id.report_color_line;
      View reportColorLine = ViewBindings.findChildViewById(rootView, id);
      if (reportColorLine == null) {
        break missingId;
      }

      id = R.id.report_phase_number;
      TextView reportPhaseNumber = ViewBindings.findChildViewById(rootView, id);
      if (reportPhaseNumber == null) {
        break missingId;
      }

      // The FrameLayout cast comes after the four lookups, so a wrong root type fails only once
      // every child was found.
      return new Sync2ReportsRowBinding((FrameLayout) rootView, divider, reportCardsInPhase,
          reportColorLine, reportPhaseNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
