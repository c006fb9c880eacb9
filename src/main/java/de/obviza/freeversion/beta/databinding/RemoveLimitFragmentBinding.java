/*
 * Binds the remove_limit_fragment layout, a ConstraintLayout root with two Buttons, five TextViews
 * and two plain Views. inflate builds the view tree and passes its root to bind, which looks up
 * the nine children by id in declaration order. Either every field is filled with a found view, or
 * bind throws, naming the first id it could not find.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class RemoveLimitFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The Buttons are only referenced here; no listeners are attached to them in this class.
   */
  @NonNull
  public final Button backToGameSelection;

  @NonNull
  public final Button buyPremiumButton;

  @NonNull
  public final TextView textView15;

  @NonNull
  public final TextView textView16;

  @NonNull
  public final TextView textView22;

  @NonNull
  public final TextView textView25;

  @NonNull
  public final TextView textView26;

  /**
   * view8 and view9 are typed as plain View, so the lookup accepts any widget with those ids.
   */
  @NonNull
  public final View view8;

  @NonNull
  public final View view9;

  private RemoveLimitFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button backToGameSelection, @NonNull Button buyPremiumButton,
      @NonNull TextView textView15, @NonNull TextView textView16, @NonNull TextView textView22,
      @NonNull TextView textView25, @NonNull TextView textView26, @NonNull View view8,
      @NonNull View view9) {
    this.rootView = rootView;
    this.backToGameSelection = backToGameSelection;
    this.buyPremiumButton = buyPremiumButton;
    this.textView15 = textView15;
    this.textView16 = textView16;
    this.textView22 = textView22;
    this.textView25 = textView25;
    this.textView26 = textView26;
    this.view8 = view8;
    this.view9 = view9;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RemoveLimitFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no parent-specific layout parameters until the
    // caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RemoveLimitFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater; the root is added below instead, so a true
    // flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.remove_limit_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RemoveLimitFragmentBinding bind(@NonNull View rootView) {
    // Updated before each of the nine lookups, so a break carries the failing id to the error code
    // after the block.
    int id;
    missingId: {
      id = R.id.backToGameSelection;
      Button backToGameSelection = ViewBindings.findChildViewById(rootView, id);
      if (backToGameSelection == null) {
        break missingId;
      }

      id = R.id.buyPremiumButton;
      Button buyPremiumButton = ViewBindings.findChildViewById(rootView, id);
      if (buyPremiumButton == null) {
        break missingId;
      }

      id = R.id.textView15;
      TextView textView15 = ViewBindings.findChildViewById(rootView, id);
      if (textView15 == null) {
        break missingId;
      }

      id = R.id.textView16;
      TextView textView16 = ViewBindings.findChildViewById(rootView, id);
      if (textView16 == null) {
        break missingId;
      }

      id = R.id.textView22;
      TextView textView22 = ViewBindings.findChildViewById(rootView, id);
      if (textView22 == null) {
        break missingId;
      }

      id = R.id.textView25;
      TextView textView25 = ViewBindings.findChildViewById(rootView, id);
      if (textView25 == null) {
        break missingId;
      }

      id = R.id.textView26;
      TextView textView26 = ViewBindings.findChildViewById(rootView, id);
      if (textView26 == null) {
        break missingId;
      }

      id = R.id.view8;
      View view8 = ViewBindings.findChildViewById(rootView, id);
      if (view8 == null) {
        break missingId;
      }

      id = R.id.view9;
      View view9 = ViewBindings.findChildViewById(rootView, id);
      if (view9 == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded. The root must be a ConstraintLayout, or the
      // cast throws ClassCastException.
      return new RemoveLimitFragmentBinding((ConstraintLayout) rootView, backToGameSelection,
          buyPremiumButton, textView15, textView16, textView22, textView25, textView26, view8,
          view9);
    }
    // With textView22 as the first missing view, id equals R.id.textView22 and the message ends
    // with :id/textView22.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
