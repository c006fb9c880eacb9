/*
 * Wraps the sync2_library_card_item layout and exposes its ten child views as typed final fields,
 * so callers can reach them without calling findViewById. Callers either inflate a new view tree,
 * which passes its root to bind, or call bind on a tree they already have. bind looks up each
 * child by ID and builds the object around the root only if every lookup succeeds; the root must
 * be a CheckableRelativeLayout. If any child is absent, construction stops with a
 * NullPointerException that names its resource ID, so a constructed binding never holds a null
 * field.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;
import de.obviza.vtrainer.custom.CheckableRelativeLayout;

public final class Sync2LibraryCardItemBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot, which is typed as CheckableRelativeLayout, so
   * callers get the subclass without a cast.
   */
  @NonNull
  private final CheckableRelativeLayout rootView;

  @NonNull
  public final ImageView answerPictIc;

  @NonNull
  public final ImageView answerSoundIc;

  @NonNull
  public final ImageView questionPictIc;

  @NonNull
  public final ImageView questionSoundIc;

  @NonNull
  public final TextView txtNormalProgress;

  @NonNull
  public final TextView txtOppositeProgress;

  @NonNull
  public final TextView txvAnswer;

  @NonNull
  public final TextView txvQuestion;

  @NonNull
  public final LinearLayout txvQuestionCont;

  @NonNull
  public final TextView unitHeader;

  private Sync2LibraryCardItemBinding(@NonNull CheckableRelativeLayout rootView,
      @NonNull ImageView answerPictIc, @NonNull ImageView answerSoundIc,
      @NonNull ImageView questionPictIc, @NonNull ImageView questionSoundIc,
      @NonNull TextView txtNormalProgress, @NonNull TextView txtOppositeProgress,
      @NonNull TextView txvAnswer, @NonNull TextView txvQuestion,
      @NonNull LinearLayout txvQuestionCont, @NonNull TextView unitHeader) {
    this.rootView = rootView;
    this.answerPictIc = answerPictIc;
    this.answerSoundIc = answerSoundIc;
    this.questionPictIc = questionPictIc;
    this.questionSoundIc = questionSoundIc;
    this.txtNormalProgress = txtNormalProgress;
    this.txtOppositeProgress = txtOppositeProgress;
    this.txvAnswer = txvAnswer;
    this.txvQuestion = txvQuestion;
    this.txvQuestionCont = txvQuestionCont;
    this.unitHeader = unitHeader;
  }

  @Override
  @NonNull
  public CheckableRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2LibraryCardItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2LibraryCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build the root's layout params from it, and
    // attaching is left to addView below. When attachToParent is true, parent must not be null, or
    // the addView call throws NullPointerException.
    View root = inflater.inflate(R.layout.sync2_library_card_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2LibraryCardItemBinding bind(@NonNull View rootView) {
    // Holds the ID tried most recently. After a break it is the first ID that was not found, and
    // the error message below uses it.
    int id;
    // A null lookup breaks out of this labelled block and skips the remaining lookups, so the
    // constructor runs only when all ten views are found. For example, if question_pict_ic is
    // absent, the two answer icons are found, id becomes R.id.question_pict_ic, the lookup returns
    // null and control jumps to the throw below.
    missingId: {
      id = R.id.answer_pict_ic;
      ImageView answerPictIc = ViewBindings.findChildViewById(rootView, id);
      if (answerPictIc == null) {
        break missingId;
      }

      id = R.id.answer_sound_ic;
      ImageView answerSoundIc = ViewBindings.findChildViewById(rootView, id);
      if (answerSoundIc == null) {
        break missingId;
      }

      id = R.id.question_pict_ic;
      ImageView questionPictIc = ViewBindings.findChildViewById(rootView, id);
      if (questionPictIc == null) {
        break missingId;
      }

      id = R.id.question_sound_ic;
      ImageView questionSoundIc = ViewBindings.findChildViewById(rootView, id);
      if (questionSoundIc == null) {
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

      id = R.id.txvAnswer;
      TextView txvAnswer = ViewBindings.findChildViewById(rootView, id);
      if (txvAnswer == null) {
        break missingId;
      }

      id = R.id.txvQuestion;
      TextView txvQuestion = ViewBindings.findChildViewById(rootView, id);
      if (txvQuestion == null) {
        break missingId;
      }

      id = R.id.txvQuestionCont;
      LinearLayout txvQuestionCont = ViewBindings.findChildViewById(rootView, id);
      if (txvQuestionCont == null) {
        break missingId;
      }

      id = R.id.unit_header;
      TextView unitHeader = ViewBindings.findChildViewById(rootView, id);
      if (unitHeader == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a
      // CheckableRelativeLayout.
      return new Sync2LibraryCardItemBinding((CheckableRelativeLayout) rootView, answerPictIc,
          answerSoundIc, questionPictIc, questionSoundIc, txtNormalProgress, txtOppositeProgress,
          txvAnswer, txvQuestion, txvQuestionCont, unitHeader);
    }
    // getResourceName returns the full package:type/entry form, for example a name ending in
    // :id/question_pict_ic, and that text goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
