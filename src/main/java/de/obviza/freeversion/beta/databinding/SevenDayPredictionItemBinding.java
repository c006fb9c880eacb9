/*
 * Binds the seven_day_prediction_item layout: two text views for a day name and its due cards, and
 * a plain View named view14, under a ConstraintLayout root. inflate loads the layout and calls
 * bind. bind requires all three children and throws, naming the first one missing.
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

public final class SevenDayPredictionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dayName;

  @NonNull
  public final TextView dueCards;

  /**
   * Typed only as View, so callers get no widget-specific methods; bind still requires it to
   * exist.
   */
  @NonNull
  public final View view14;

  private SevenDayPredictionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dayName, @NonNull TextView dueCards, @NonNull View view14) {
    this.rootView = rootView;
    this.dayName = dayName;
    this.dueCards = dueCards;
    this.view14 = view14;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SevenDayPredictionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SevenDayPredictionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens below and requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.seven_day_prediction_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SevenDayPredictionItemBinding bind(@NonNull View rootView) {
    int id;
    // For example, if dayName and dueCards resolve but view14 does not, id is R.id.view14 when the
    // break leaves the block.
    missingId: {
      id = R.id.dayName;
      TextView dayName = ViewBindings.findChildViewById(rootView, id);
      if (dayName == null) {
        break missingId;
      }

      id = R.id.dueCards;
      TextView dueCards = ViewBindings.findChildViewById(rootView, id);
      if (dueCards == null) {
        break missingId;
      }

      id = R.id.view14;
      View view14 = ViewBindings.findChildViewById(rootView, id);
      if (view14 == null) {
        break missingId;
      }

      // The ConstraintLayout cast is unchecked, so the layout root must be one.
      return new SevenDayPredictionItemBinding((ConstraintLayout) rootView, dayName, dueCards,
          view14);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
