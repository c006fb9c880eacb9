/*
 * Binds the phase_tab layout, whose LinearLayout root contains a ListView with id phases_filter.
 * The binding holds no state beyond the root and that list, and both are fixed at construction.
 * The one-argument inflate delegates with no parent and no attach, and every path ends in bind.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class PhaseTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView phasesFilter;

  private PhaseTabBinding(@NonNull LinearLayout rootView, @NonNull ListView phasesFilter) {
    this.rootView = rootView;
    this.phasesFilter = phasesFilter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhaseTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhaseTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.phase_tab, parent, false);
    // Attaching happens only here, after inflating without attaching, so a true attachToParent
    // needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhaseTabBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.phases_filter;
      ListView phasesFilter = ViewBindings.findChildViewById(rootView, id);
      if (phasesFilter == null) {
        break missingId;
      }

      return new PhaseTabBinding((LinearLayout) rootView, phasesFilter);
    }
    // Reached only when the lookup above returned null; id then still holds R.id.phases_filter.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
