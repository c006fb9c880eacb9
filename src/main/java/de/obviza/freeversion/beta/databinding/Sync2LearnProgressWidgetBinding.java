/*
 * Gives typed access to a progress widget made of a close button, a phase container, count and
 * phase texts and a progress bar, all inside a ConstraintLayout root. inflate builds the view tree
 * and passes it to bind, which collects the children in a fixed order and stops at the first one
 * it cannot find, throwing an exception that names that ID. The phase container is not looked up
 * but is the root view itself, so curPhaseContainer and getRoot return the same object.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import de.obviza.freeversion.beta.R;

public final class Sync2LearnProgressWidgetBinding implements ViewBinding {
  @NotNull
  private final ConstraintLayout rootView;

  @NotNull
  public final ImageButton closePracticeButton;

  /**
   * Same object as rootView; bind takes it by casting the root.
   */
  @NotNull
  public final ConstraintLayout curPhaseContainer;

  @NotNull
  public final TextView curdCount;

  @NotNull
  public final TextView currentPhase;

  @NotNull
  public final TextView currentPhaseHidden;

  @NotNull
  public final TextView maxPhase;

  @NotNull
  public final ProgressBar progressBar;

  private Sync2LearnProgressWidgetBinding(@NotNull ConstraintLayout rootView,
      @NotNull ImageButton closePracticeButton, @NotNull ConstraintLayout curPhaseContainer,
      @NotNull TextView curdCount, @NotNull TextView currentPhase,
      @NotNull TextView currentPhaseHidden, @NotNull TextView maxPhase,
      @NotNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.closePracticeButton = closePracticeButton;
    this.curPhaseContainer = curPhaseContainer;
    this.curdCount = curdCount;
    this.currentPhase = currentPhase;
    this.currentPhaseHidden = currentPhaseHidden;
    this.maxPhase = maxPhase;
    this.progressBar = progressBar;
  }

  @Override
  @NotNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is neither attached nor given layout parameters from a
   * container.
   */
  @NotNull
  public static Sync2LearnProgressWidgetBinding inflate(@NotNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Layout parameters come from parent when one is given, while attaching is done separately by
   * addView; attachToParent true with a null parent throws NullPointerException.
   */
  @NotNull
  public static Sync2LearnProgressWidgetBinding inflate(@NotNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sync2_learn_progress_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step sets id before its lookup, so a break leaves id on the absent view; lookups after
   * the first failure are never tried, so only one missing ID is reported even when several are
   * absent. A found view whose class differs from the declared field type throws
   * ClassCastException at its assignment.
   */
  @NotNull
  public static Sync2LearnProgressWidgetBinding bind(@NotNull View rootView) {
    int id;
    missingId: {
      id = R.id.closePracticeButton;
      ImageButton closePracticeButton = ViewBindings.findChildViewById(rootView, id);
      if (closePracticeButton == null) {
        break missingId;
      }

      // Taken from the root rather than searched for, because the lookups below search only the
      // root's descendants and never the root itself; this cast leaves id unchanged, so a failing
      // cast shows up as ClassCastException, not as the missing-view message.
      ConstraintLayout curPhaseContainer = (ConstraintLayout) rootView;

      id = R.id.curdCount;
      TextView curdCount = ViewBindings.findChildViewById(rootView, id);
      if (curdCount == null) {
        break missingId;
      }

      id = R.id.current_phase;
      TextView currentPhase = ViewBindings.findChildViewById(rootView, id);
      if (currentPhase == null) {
        break missingId;
      }

      id = R.id.current_phase_hidden;
      TextView currentPhaseHidden = ViewBindings.findChildViewById(rootView, id);
      if (currentPhaseHidden == null) {
        break missingId;
      }

      id = R.id.max_phase;
      TextView maxPhase = ViewBindings.findChildViewById(rootView, id);
      if (maxPhase == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The first and third arguments are the same root object, cast twice.
      return new Sync2LearnProgressWidgetBinding((ConstraintLayout) rootView, closePracticeButton,
          curPhaseContainer, curdCount, currentPhase, currentPhaseHidden, maxPhase, progressBar);
    }
    // Example: if current_phase is absent, id still holds R.id.current_phase here and the message
    // ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
