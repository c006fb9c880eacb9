/*
 * Holds typed references to the select unit layout: an add button, a RecyclerView and a progress
 * bar, under a ConstraintLayout root. Each inflate overload inflates
 * R.layout.fragment_select_unit, attaches it by hand if asked, and calls bind. bind resolves the
 * three views by id in order and throws a NullPointerException naming the first one missing. A
 * holder exists only when all three views were found.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class FragmentSelectUnitBinding implements ViewBinding {
  /**
   * bind casts its argument to ConstraintLayout, so a root of another type fails with a
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAddUnit;

  @NonNull
  public final RecyclerView listUnits;

  @NonNull
  public final ProgressBar progress;

  /**
   * Reachable only from bind after all three lookups have returned views.
   */
  private FragmentSelectUnitBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAddUnit, @NonNull RecyclerView listUnits, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.btnAddUnit = btnAddUnit;
    this.listUnits = listUnits;
    this.progress = progress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectUnitBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no layout params are built for the root and it is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectUnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand, so the inflater gets false; attachToParent true needs a non-null
    // parent, or addView throws.
    View root = inflater.inflate(R.layout.fragment_select_unit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectUnitBinding bind(@NonNull View rootView) {
    // Each lookup records its id, so a missing view can be named in the exception.
    int id;
    // Any null lookup breaks straight to the throw. For example, if btn_add_unit resolves but
    // list_units does not, id holds R.id.list_units and the progress lookup is skipped.
    missingId: {
      id = R.id.btn_add_unit;
      Button btnAddUnit = ViewBindings.findChildViewById(rootView, id);
      if (btnAddUnit == null) {
        break missingId;
      }

      id = R.id.list_units;
      RecyclerView listUnits = ViewBindings.findChildViewById(rootView, id);
      if (listUnits == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      return new FragmentSelectUnitBinding((ConstraintLayout) rootView, btnAddUnit, listUnits,
          progress);
    }
    // getResourceName expands the failing id into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
