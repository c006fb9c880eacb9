/*
 * Binds the phase_report_tooltip layout, a ConstraintLayout root holding one cardsCountText
 * TextView. inflate builds the layout, adds it to a parent if asked, and hands the root to bind.
 * bind resolves the single child and either returns the binding or throws a NullPointerException
 * carrying the resource name of the missing id.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class PhaseReportTooltipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cardsCountText;

  private PhaseReportTooltipBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cardsCountText) {
    this.rootView = rootView;
    this.cardsCountText = cardsCountText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhaseReportTooltipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhaseReportTooltipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, while a non-null parent still shapes the
    // root's layout parameters.
    View root = inflater.inflate(R.layout.phase_report_tooltip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhaseReportTooltipBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cardsCountText;
      TextView cardsCountText = ViewBindings.findChildViewById(rootView, id);
      if (cardsCountText == null) {
        break missingId;
      }

      // The cast requires rootView to be a ConstraintLayout; any other root type fails with a
      // ClassCastException rather than the missing-id message.
      return new PhaseReportTooltipBinding((ConstraintLayout) rootView, cardsCountText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
