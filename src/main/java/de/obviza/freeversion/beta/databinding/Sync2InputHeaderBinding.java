/*
 * Binds the sync2_input_header layout to an icon, two text views and its own ConstraintLayout
 * root. The root is exposed twice: through getRoot and as cardEditSubjectUnitHeader. inflate
 * builds the view and hands it to bind, which finds the three children by ID and throws if any is
 * missing.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2InputHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView cardEditEditIc;

  @NonNull
  public final TextView cardEditSubjName;

  /**
   * The root itself, not a child: bind casts rootView into this field, so it is the same object
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout cardEditSubjectUnitHeader;

  @NonNull
  public final TextView cardEditUnitName;

  private Sync2InputHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView cardEditEditIc, @NonNull TextView cardEditSubjName,
      @NonNull ConstraintLayout cardEditSubjectUnitHeader, @NonNull TextView cardEditUnitName) {
    this.rootView = rootView;
    this.cardEditEditIc = cardEditEditIc;
    this.cardEditSubjName = cardEditSubjName;
    this.cardEditSubjectUnitHeader = cardEditSubjectUnitHeader;
    this.cardEditUnitName = cardEditUnitName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2InputHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2InputHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so bind receives the layout root; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.sync2_input_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2InputHeaderBinding bind(@NonNull View rootView) {
    // Holds the ID being checked so the error names the first missing view.
    int id;
    missingId: {
      id = R.id.card_edit_edit_ic;
      ImageView cardEditEditIc = ViewBindings.findChildViewById(rootView, id);
      if (cardEditEditIc == null) {
        break missingId;
      }

      id = R.id.card_edit_subj_name;
      TextView cardEditSubjName = ViewBindings.findChildViewById(rootView, id);
      if (cardEditSubjName == null) {
        break missingId;
      }

      // No lookup happens here, so id keeps card_edit_subj_name. A root that is not a
      // ConstraintLayout throws ClassCastException here rather than the missing-view message.
      ConstraintLayout cardEditSubjectUnitHeader = (ConstraintLayout) rootView;

      id = R.id.card_edit_unit_name;
      TextView cardEditUnitName = ViewBindings.findChildViewById(rootView, id);
      if (cardEditUnitName == null) {
        break missingId;
      }

      return new Sync2InputHeaderBinding((ConstraintLayout) rootView, cardEditEditIc,
          cardEditSubjName, cardEditSubjectUnitHeader, cardEditUnitName);
    }
    // Example: if card_edit_unit_name is absent, the message is the fixed prefix plus that ID's
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
