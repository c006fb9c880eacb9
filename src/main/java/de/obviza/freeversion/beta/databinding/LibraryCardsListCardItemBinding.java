/*
 * Binds a library list row for a single card: a ConstraintLayout root holding a checkbox, a
 * LinearLayout and four text views. Both inflate overloads end in bind, which resolves the six
 * children by ID in declaration order. It passes them to the private constructor, or throws
 * NullPointerException naming the first ID it could not find.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class LibraryCardsListCardItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cardCheckBox;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final TextView txtAnswer;

  @NonNull
  public final TextView txtNormalProgress;

  @NonNull
  public final TextView txtOppositeProgress;

  @NonNull
  public final TextView txtQuestion;

  /**
   * Private, so each instance has passed the null checks in bind and all six child fields are
   * non-null.
   */
  private LibraryCardsListCardItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cardCheckBox, @NonNull LinearLayout linearLayout2,
      @NonNull TextView txtAnswer, @NonNull TextView txtNormalProgress,
      @NonNull TextView txtOppositeProgress, @NonNull TextView txtQuestion) {
    this.rootView = rootView;
    this.cardCheckBox = cardCheckBox;
    this.linearLayout2 = linearLayout2;
    this.txtAnswer = txtAnswer;
    this.txtNormalProgress = txtNormalProgress;
    this.txtOppositeProgress = txtOppositeProgress;
    this.txtQuestion = txtQuestion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibraryCardsListCardItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibraryCardsListCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params here; actual attaching happens below, and only with a
    // non-null parent.
    View root = inflater.inflate(R.layout.library_cards_list_card_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a ConstraintLayout root whose tree holds all six IDs. Lookups run from cardCheckBox
   * to txtQuestion, and the first absent one is reported.
   */
  @NonNull
  public static LibraryCardsListCardItemBinding bind(@NonNull View rootView) {
    int id;
    // Each failed check breaks out with id still set to the ID just tried, skipping every later
    // lookup.
    missingId: {
      id = R.id.cardCheckBox;
      CheckBox cardCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (cardCheckBox == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.txtAnswer;
      TextView txtAnswer = ViewBindings.findChildViewById(rootView, id);
      if (txtAnswer == null) {
        break missingId;
      }

      id = R.id.txtNormalProgress;
      TextView txtNormalProgress = ViewBindings.findChildViewById(rootView, id);
      if (txtNormalProgress == null) {
        break missingId;
      }

      id = R.id.txtOppositeProgress;
      TextView txtOppositeProgress = ViewBindings.findChildViewById(rootView, id);
      if (txtOppositeProgress == null) {
        break missingId;
      }

      id = R.id.txtQuestion;
      TextView txtQuestion = ViewBindings.findChildViewById(rootView, id);
      if (txtQuestion == null) {
        break missingId;
      }

      // The root cast comes last, so a root of the wrong type with all children present fails here
      // with ClassCastException.
      return new LibraryCardsListCardItemBinding((ConstraintLayout) rootView, cardCheckBox,
          linearLayout2, txtAnswer, txtNormalProgress, txtOppositeProgress, txtQuestion);
    }
    // getResourceName turns the integer ID into its package:type/entry name; for example, the
    // entry is txtQuestion when only that last lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
