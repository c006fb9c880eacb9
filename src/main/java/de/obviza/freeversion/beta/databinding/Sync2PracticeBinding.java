/*
 * Binds the sync2_practice layout, a LinearLayout root with a LearnProgressWidget, a ProgressBar
 * and two question views whose classes end in an underscore. bind looks up the four children in
 * order and throws a NullPointerException for the first absent id. It also exposes the root a
 * second time through the public root field, so callers can reach it without getRoot.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.practice.views.QuestionAnswerView_;
import de.obviza.sync2.ui.practice.views.QuestionView_;
import de.obviza.sync2.ui.widgets.LearnProgressWidget;

public final class Sync2PracticeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LearnProgressWidget phaseBar;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final QuestionAnswerView_ questionAnswerView;

  @NonNull
  public final QuestionView_ questionView;

  /**
   * The same object as rootView; it is not looked up by id, so it can never be missing.
   */
  @NonNull
  public final LinearLayout root;

  /**
   * rootView and root receive the same view from bind.
   */
  private Sync2PracticeBinding(@NonNull LinearLayout rootView,
      @NonNull LearnProgressWidget phaseBar, @NonNull ProgressBar progress,
      @NonNull QuestionAnswerView_ questionAnswerView, @NonNull QuestionView_ questionView,
      @NonNull LinearLayout root) {
    this.rootView = rootView;
    this.phaseBar = phaseBar;
    this.progress = progress;
    this.questionAnswerView = questionAnswerView;
    this.questionView = questionView;
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2PracticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2PracticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached here, so the call returns the practice layout root rather than parent.
    View root = inflater.inflate(R.layout.sync2_practice, parent, false);
    // A null parent with attachToParent true fails in addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2PracticeBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child view and reports its id.
    int id;
    missingId: {
      // Same id name as the phase bar in Sync2PhaseProgressActivityBinding; each binding searches
      // only its own tree, so the two do not clash.
      id = R.id.phase_bar;
      LearnProgressWidget phaseBar = ViewBindings.findChildViewById(rootView, id);
      if (phaseBar == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.question_answer_view;
      QuestionAnswerView_ questionAnswerView = ViewBindings.findChildViewById(rootView, id);
      if (questionAnswerView == null) {
        break missingId;
      }

      id = R.id.question_view;
      QuestionView_ questionView = ViewBindings.findChildViewById(rootView, id);
      if (questionView == null) {
        break missingId;
      }

      // No lookup here: root is the root view itself, cast here and again in the constructor call.
      // A root that is not a LinearLayout throws ClassCastException at this line.
      LinearLayout root = (LinearLayout) rootView;

      return new Sync2PracticeBinding((LinearLayout) rootView, phaseBar, progress,
          questionAnswerView, questionView, root);
    }
    // Reached only by a break, with id still holding the id of the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
