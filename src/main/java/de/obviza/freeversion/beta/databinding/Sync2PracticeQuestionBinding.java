/*
 * Wraps the practice-question layout, whose root is a LinearLayout, and holds a direct reference
 * to each of its sixteen required descendant views so callers need no findViewById calls. Both
 * inflate overloads lead into bind. bind looks every child up, stops at the first one that is
 * absent, and only after all are found builds the instance through the private constructor. The
 * fields are final and set once, so one binding always describes one inflated view tree, reached
 * through getRoot.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;
import de.obviza.vtrainer.custom.FlowLayout;

public final class Sync2PracticeQuestionBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as LinearLayout; it is the same view
   * object that was passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView acceptInput;

  @NonNull
  public final ImageView answerFlag;

  @NonNull
  public final Button btnSeeAnswer;

  @NonNull
  public final ImageView btnSendBack;

  @NonNull
  public final ImageView btnUndo;

  @NonNull
  public final ImageView enableInput;

  @NonNull
  public final EditText inputAnswer;

  @NonNull
  public final RelativeLayout inputAnswerContainer;

  @NonNull
  public final TextView questionAnnotation;

  @NonNull
  public final LinearLayout questionContainer;

  @NonNull
  public final ImageView questionFlag;

  @NonNull
  public final FlowLayout questionImages;

  @NonNull
  public final ScrollView questionRoot;

  @NonNull
  public final LinearLayout questionSoundsContainer;

  @NonNull
  public final WebView questionText;

  @NonNull
  public final TextView questionTextTv;

  /**
   * Private, so instances come only from bind, which has already checked every one of these
   * references for null before calling it.
   */
  private Sync2PracticeQuestionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView acceptInput, @NonNull ImageView answerFlag, @NonNull Button btnSeeAnswer,
      @NonNull ImageView btnSendBack, @NonNull ImageView btnUndo, @NonNull ImageView enableInput,
      @NonNull EditText inputAnswer, @NonNull RelativeLayout inputAnswerContainer,
      @NonNull TextView questionAnnotation, @NonNull LinearLayout questionContainer,
      @NonNull ImageView questionFlag, @NonNull FlowLayout questionImages,
      @NonNull ScrollView questionRoot, @NonNull LinearLayout questionSoundsContainer,
      @NonNull WebView questionText, @NonNull TextView questionTextTv) {
    this.rootView = rootView;
    this.acceptInput = acceptInput;
    this.answerFlag = answerFlag;
    this.btnSeeAnswer = btnSeeAnswer;
    this.btnSendBack = btnSendBack;
    this.btnUndo = btnUndo;
    this.enableInput = enableInput;
    this.inputAnswer = inputAnswer;
    this.inputAnswerContainer = inputAnswerContainer;
    this.questionAnnotation = questionAnnotation;
    this.questionContainer = questionContainer;
    this.questionFlag = questionFlag;
    this.questionImages = questionImages;
    this.questionRoot = questionRoot;
    this.questionSoundsContainer = questionSoundsContainer;
    this.questionText = questionText;
    this.questionTextTv = questionTextTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2PracticeQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither attached nor given layout params by a
    // parent; the caller must add it to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2PracticeQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the inflater returns the layout's own root
    // rather than parent; bind needs that root because it casts it to LinearLayout. Attaching is
    // then done by hand below.
    View root = inflater.inflate(R.layout.sync2_practice_question, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException;
    // the one-argument overload passes null with false, so it never reaches this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2PracticeQuestionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes id before its lookup, so when a lookup returns null and the code breaks out
    // of this block, id still names the missing view. Lookups run in a fixed order and stop at the
    // first miss: if both btn_undo and question_flag are absent, only btn_undo is reported.
    missingId: {
      id = R.id.acceptInput;
      // findChildViewById searches beneath rootView's children, not rootView itself, so each id
      // checked here must belong to a descendant of the root.
      ImageView acceptInput = ViewBindings.findChildViewById(rootView, id);
      if (acceptInput == null) {
        break missingId;
      }

      id = R.id.answer_flag;
      ImageView answerFlag = ViewBindings.findChildViewById(rootView, id);
      if (answerFlag == null) {
        break missingId;
      }

      id = R.id.btn_see_answer;
      Button btnSeeAnswer = ViewBindings.findChildViewById(rootView, id);
      if (btnSeeAnswer == null) {
        break missingId;
      }

      id = R.id.btn_send_back;
      ImageView btnSendBack = ViewBindings.findChildViewById(rootView, id);
      if (btnSendBack == null) {
        break missingId;
      }

      id = R.id.btn_undo;
      ImageView btnUndo = ViewBindings.findChildViewById(rootView, id);
      if (btnUndo == null) {
        break missingId;
      }

      id = R.id.enableInput;
      ImageView enableInput = ViewBindings.findChildViewById(rootView, id);
      if (enableInput == null) {
        break missingId;
      }

      id = R.id.input_answer;
      EditText inputAnswer = ViewBindings.findChildViewById(rootView, id);
      if (inputAnswer == null) {
        break missingId;
      }

      id = R.id.input_answer_container;
      RelativeLayout inputAnswerContainer = ViewBindings.findChildViewById(rootView, id);
      if (inputAnswerContainer == null) {
        break missingId;
      }

      id = R.id.question_annotation;
      TextView questionAnnotation = ViewBindings.findChildViewById(rootView, id);
      if (questionAnnotation == null) {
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

      id = R.id.questionRoot;
      ScrollView questionRoot = ViewBindings.findChildViewById(rootView, id);
      if (questionRoot == null) {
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

      id = R.id.question_text_tv;
      TextView questionTextTv = ViewBindings.findChildViewById(rootView, id);
      if (questionTextTv == null) {
        break missingId;
      }

      // The cast runs only after all sixteen lookups succeed; a root that is not a LinearLayout
      // fails here with ClassCastException instead of the missing-id message.
      return new Sync2PracticeQuestionBinding((LinearLayout) rootView, acceptInput, answerFlag,
          btnSeeAnswer, btnSendBack, btnUndo, enableInput, inputAnswer, inputAnswerContainer,
          questionAnnotation, questionContainer, questionFlag, questionImages, questionRoot,
          questionSoundsContainer, questionText, questionTextTv);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // "package:id/name" form, so a missing question_images view gives "Missing required view with
    // ID: <package>:id/question_images".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
