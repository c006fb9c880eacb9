/*
 * Holds typed references to the views of the practice_question layout: a WebView for text, a
 * FlowLayout of images, a LinearLayout for sounds, a flag ImageView, an EditText and three
 * buttons. inflate inflates the layout and hands its root to bind. bind looks each view up by id
 * in a fixed order and returns a complete binding or throws on the first missing one.
 * questionRootView is not looked up but is the root itself, so it and getRoot() refer to the same
 * LinearLayout.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;
import de.obviza.vtrainer.custom.FlowLayout;

public final class PracticeQuestionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSeeAnswer;

  @NonNull
  public final ImageButton btnSendBack;

  @NonNull
  public final ImageButton btnUndo;

  /**
   * inputAnswer is the only editable view in this binding. The two ImageButtons and the Button are
   * plain references, and no listeners are attached to any of them in this class.
   */
  @NonNull
  public final EditText inputAnswer;

  @NonNull
  public final LinearLayout questionContainer;

  @NonNull
  public final ImageView questionFlag;

  @NonNull
  public final FlowLayout questionImages;

  /**
   * Same object as rootView, held under its own field name.
   */
  @NonNull
  public final LinearLayout questionRootView;

  @NonNull
  public final LinearLayout questionSoundsContainer;

  @NonNull
  public final WebView questionText;

  private PracticeQuestionBinding(@NonNull LinearLayout rootView, @NonNull Button btnSeeAnswer,
      @NonNull ImageButton btnSendBack, @NonNull ImageButton btnUndo, @NonNull EditText inputAnswer,
      @NonNull LinearLayout questionContainer, @NonNull ImageView questionFlag,
      @NonNull FlowLayout questionImages, @NonNull LinearLayout questionRootView,
      @NonNull LinearLayout questionSoundsContainer, @NonNull WebView questionText) {
    this.rootView = rootView;
    this.btnSeeAnswer = btnSeeAnswer;
    this.btnSendBack = btnSendBack;
    this.btnUndo = btnUndo;
    this.inputAnswer = inputAnswer;
    this.questionContainer = questionContainer;
    this.questionFlag = questionFlag;
    this.questionImages = questionImages;
    this.questionRootView = questionRootView;
    this.questionSoundsContainer = questionSoundsContainer;
    this.questionText = questionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PracticeQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PracticeQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the one-argument form, attachment is done by hand after inflating, so the parent only
    // shapes layout parameters. Passing attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.practice_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PracticeQuestionBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so a break out of the block below reports the right
    // view.
    int id;
    missingId: {
      id = R.id.btn_see_answer;
      Button btnSeeAnswer = ViewBindings.findChildViewById(rootView, id);
      if (btnSeeAnswer == null) {
        break missingId;
      }

      id = R.id.btn_send_back;
      ImageButton btnSendBack = ViewBindings.findChildViewById(rootView, id);
      if (btnSendBack == null) {
        break missingId;
      }

      id = R.id.btn_undo;
      ImageButton btnUndo = ViewBindings.findChildViewById(rootView, id);
      if (btnUndo == null) {
        break missingId;
      }

      id = R.id.input_answer;
      EditText inputAnswer = ViewBindings.findChildViewById(rootView, id);
      if (inputAnswer == null) {
        break missingId;
      }

      id = R.id.question_container;
      LinearLayout questionContainer = ViewBindings.findChildViewById(rootView, id);
      if (questionContainer == null) {
        break missingId;
      }

      id = R.id.question_flag;
      ImageView questionFlag = ViewBindings.findChildViewById(rootView, id);
      if (questionFlag == null) {
        break missingId;
      }

      id = R.id.question_images;
      FlowLayout questionImages = ViewBindings.findChildViewById(rootView, id);
      if (questionImages == null) {
        break missingId;
      }

      // Taken from the root by cast rather than by lookup, so no id is set and this step cannot
      // break out of the block. A root that is not a LinearLayout throws ClassCastException here,
      // before the remaining two lookups run.
      LinearLayout questionRootView = (LinearLayout) rootView;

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

      return new PracticeQuestionBinding((LinearLayout) rootView, btnSeeAnswer, btnSendBack,
          btnUndo, inputAnswer, questionContainer, questionFlag, questionImages, questionRootView,
          questionSoundsContainer, questionText);
    }
    // Reached only through a break. For example, a missing input_answer yields a message ending in
    // :id/input_answer, since getResourceName returns the full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
