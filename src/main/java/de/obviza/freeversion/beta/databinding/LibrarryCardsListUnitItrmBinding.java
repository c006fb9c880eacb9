/*
 * Binds a library list row for a unit: a ConstraintLayout root with a checkbox and a name label.
 * Inflation goes through bind, which finds both children by ID and throws NullPointerException
 * naming the first one that is absent.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class LibrarryCardsListUnitItrmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The lookup result is cast to AppCompatCheckBox when it is assigned in bind, so a view of
   * another class under this ID fails there with ClassCastException.
   */
  @NonNull
  public final AppCompatCheckBox unitCheckBox;

  @NonNull
  public final TextView unitName;

  private LibrarryCardsListUnitItrmBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatCheckBox unitCheckBox, @NonNull TextView unitName) {
    this.rootView = rootView;
    this.unitCheckBox = unitCheckBox;
    this.unitName = unitName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibrarryCardsListUnitItrmBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attach set to false, so this overload can never reach the
    // addView call.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibrarryCardsListUnitItrmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the root afterwards, so the root handed to
    // bind is the row, not the parent.
    View root = inflater.inflate(R.layout.librarry_cards_list_unit_itrm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibrarryCardsListUnitItrmBinding bind(@NonNull View rootView) {
    int id;
    // With two lookups, the error path reports unitCheckBox if both are absent, because it is
    // checked first and the block is left at the first failure.
    missingId: {
      id = R.id.unitCheckBox;
      AppCompatCheckBox unitCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (unitCheckBox == null) {
        break missingId;
      }

      id = R.id.unitName;
      TextView unitName = ViewBindings.findChildViewById(rootView, id);
      if (unitName == null) {
        break missingId;
      }

      // Cast to ConstraintLayout only after both children are found; a root of another type throws
      // ClassCastException here.
      return new LibrarryCardsListUnitItrmBinding((ConstraintLayout) rootView, unitCheckBox,
          unitName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
