/*
 * Wraps the practice_question_answer layout in typed references to its sixteen child views plus
 * the root LinearLayout, so callers read public final fields instead of repeating id lookups. An
 * instance comes either from inflate, which inflates the layout and passes its root to bind, or
 * from calling bind on a view tree the caller already has. bind looks up each view in a fixed
 * order. It either returns a fully populated binding or throws on the first id it cannot find, so
 * no field is ever left null.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;
import de.obviza.vtrainer.custom.FlowLayout;

public final class PracticeQuestionAnswerBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is the same view object bind received, so
   * getRoot returns the outermost view of the layout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout activationPhaseControls;

  /**
   * The question and answer halves are bound the same way: a flag ImageView, a FlowLayout for
   * images, a LinearLayout for sounds and a WebView for text, each in its own field.
   */
  @NonNull
  public final ImageView answerFlag;

  @NonNull
  public final FlowLayout answerImagesContainer;

  @NonNull
  public final LinearLayout answerSoundsContainer;

  @NonNull
  public final WebView answerText;

  /**
   * The three LinearLayout control groups (activationPhaseControls, assessmentControls,
   * practiceControls) are bound like any other view; nothing in this class shows or hides them.
   */
  @NonNull
  public final LinearLayout assessmentControls;

  @NonNull
  public final Button btnNextCard;

  @NonNull
  public final Button btnNo;

  @NonNull
  public final Button btnSortOut;

  @NonNull
  public final Button btnTrain;

  @NonNull
  public final Button btnYes;

  @NonNull
  public final LinearLayout practiceControls;

  @NonNull
  public final ImageView questionFlag;

  @NonNull
  public final FlowLayout questionImagesContainer;

  @NonNull
  public final LinearLayout questionSoundsContainer;

  @NonNull
  public final WebView questionText;

  private PracticeQuestionAnswerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout activationPhaseControls, @NonNull ImageView answerFlag,
      @NonNull FlowLayout answerImagesContainer, @NonNull LinearLayout answerSoundsContainer,
      @NonNull WebView answerText, @NonNull LinearLayout assessmentControls,
      @NonNull Button btnNextCard, @NonNull Button btnNo, @NonNull Button btnSortOut,
      @NonNull Button btnTrain, @NonNull Button btnYes, @NonNull LinearLayout practiceControls,
      @NonNull ImageView questionFlag, @NonNull FlowLayout questionImagesContainer,
      @NonNull LinearLayout questionSoundsContainer, @NonNull WebView questionText) {
    this.rootView = rootView;
    this.activationPhaseControls = activationPhaseControls;
    this.answerFlag = answerFlag;
    this.answerImagesContainer = answerImagesContainer;
    this.answerSoundsContainer = answerSoundsContainer;
    this.answerText = answerText;
    this.assessmentControls = assessmentControls;
    this.btnNextCard = btnNextCard;
    this.btnNo = btnNo;
    this.btnSortOut = btnSortOut;
    this.btnTrain = btnTrain;
    this.btnYes = btnYes;
    this.practiceControls = practiceControls;
    this.questionFlag = questionFlag;
    this.questionImagesContainer = questionImagesContainer;
    this.questionSoundsContainer = questionSoundsContainer;
    this.questionText = questionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout parameters from a parent
   * and the caller must add getRoot() to a container itself.
   */
  @NonNull
  public static PracticeQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PracticeQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only so the root's layout parameters are built for that
    // parent. Attaching is always false here and is done below by hand, so root stays the layout
    // root rather than the parent. If attachToParent is true, parent must not be null, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.practice_question_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so a missing view throws only after the root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static PracticeQuestionAnswerBinding bind(@NonNull View rootView) {
    // Reassigned just before each lookup, so when a lookup fails and control breaks out of the
    // block, id still holds the id that was not found.
    int id;
    // Each failed lookup breaks out of this labelled block to the error code below; reaching the
    // return inside it means all sixteen views were found. Lookups run in a fixed order, so when
    // two ids are missing only the earlier one is reported.
    missingId: {
      id = R.id.activation_phase_controls;
      LinearLayout activationPhaseControls = ViewBindings.findChildViewById(rootView, id);
      if (activationPhaseControls == null) {
        break missingId;
      }

      id = R.id.answer_flag;
      ImageView answerFlag = ViewBindings.findChildViewById(rootView, id);
      if (answerFlag == null) {
        break missingId;
      }

      id = R.id.answer_images_container;
      FlowLayout answerImagesContainer = ViewBindings.findChildViewById(rootView, id);
      if (answerImagesContainer == null) {
        break missingId;
      }

      id = R.id.answer_sounds_container;
      LinearLayout answerSoundsContainer = ViewBindings.findChildViewById(rootView, id);
      if (answerSoundsContainer == null) {
        break missingId;
      }

      id = R.id.answer_text;
      WebView answerText = ViewBindings.findChildViewById(rootView, id);
      if (answerText == null) {
        break missingId;
      }

      id = R.id.assessment_controls;
      LinearLayout assessmentControls = ViewBindings.findChildViewById(rootView, id);
      if (assessmentControls == null) {
        break missingId;
      }

      id = R.id.btn_next_card;
      Button btnNextCard = ViewBindings.findChildViewById(rootView, id);
      if (btnNextCard == null) {
        break missingId;
      }

      id = R.id.btn_no;
      Button btnNo = ViewBindings.findChildViewById(rootView, id);
      if (btnNo == null) {
        break missingId;
      }

      // btnSortOut and btnTrain use camel-case resource ids while the other ids here are snake
      // case. The R.id name must match the layout exactly, whatever the field is called.
      id = R.id.btnSortOut;
      Button btnSortOut = ViewBindings.findChildViewById(rootView, id);
      if (btnSortOut == null) {
        break missingId;
      }

      id = R.id.btnTrain;
      Button btnTrain = ViewBindings.findChildViewById(rootView, id);
      if (btnTrain == null) {
        break missingId;
      }

      id = R.id.btn_yes;
      Button btnYes = ViewBindings.findChildViewById(rootView, id);
      if (btnYes == null) {
        break missingId;
      }

      id = R.id.practice_controls;
      LinearLayout practiceControls = ViewBindings.findChildViewById(rootView, id);
      if (practiceControls == null) {
        break missingId;
      }

      id = R.id.question_flag;
      ImageView questionFlag = ViewBindings.findChildViewById(rootView, id);
      if (questionFlag == null) {
        break missingId;
      }

      id = R.id.question_images_container;
      FlowLayout questionImagesContainer = ViewBindings.findChildViewById(rootView, id);
      if (questionImagesContainer == null) {
        break missingId;
      }

      id = R.id.question_sounds_container;
      LinearLayout questionSoundsContainer = ViewBindings.findChildViewById(rootView, id);
      if (questionSoundsContainer == null) {
        break missingId;
      }

      id = R.id.question_text;
      WebView questionText = ViewBindings.findChildViewById(rootView, id);
      if (questionText == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout, so bind on a tree whose root is another type fails with
      // ClassCastException even when all ids are present.
      return new PracticeQuestionAnswerBinding((LinearLayout) rootView, activationPhaseControls,
          answerFlag, answerImagesContainer, answerSoundsContainer, answerText, assessmentControls,
          btnNextCard, btnNo, btnSortOut, btnTrain, btnYes, practiceControls, questionFlag,
          questionImagesContainer, questionSoundsContainer, questionText);
    }
    // getResourceName gives the full package:type/entry name. If answer_flag were the first
    // missing view, the message would end with :id/answer_flag rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
