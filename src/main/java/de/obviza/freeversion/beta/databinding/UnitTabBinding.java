/*
 * Inflates or wraps a LinearLayout layout containing one ListView with id units_filter and exposes
 * it as a typed field. Both inflate overloads end in bind, which returns the binding only when
 * that ListView is found.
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

public final class UnitTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field unitsFilter maps to resource id units_filter; the binding sets no adapter on it.
   */
  @NonNull
  public final ListView unitsFilter;

  private UnitTabBinding(@NonNull LinearLayout rootView, @NonNull ListView unitsFilter) {
    this.rootView = rootView;
    this.unitsFilter = unitsFilter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UnitTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnitTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for layout params without attaching, then attaches on request;
    // that path needs a non-null parent.
    View root = inflater.inflate(R.layout.unit_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnitTabBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id and ends in an exception.
    int id;
    missingId: {
      ListView unitsFilter = ViewBindings.findChildViewById(rootView, R.id.units_filter);
      if (unitsFilter == null) {
        id = R.id.units_filter;
        break missingId;
      }

      // The root is cast to LinearLayout only after the ListView is found; another root type
      // throws ClassCastException.
      return new UnitTabBinding((LinearLayout) rootView, unitsFilter);
    }
    // A missing list yields "Missing required view with ID: <package>:id/units_filter".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
