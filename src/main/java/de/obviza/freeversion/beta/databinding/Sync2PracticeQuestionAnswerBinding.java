/*
 * Holds typed references to the child views of the sync2_practice_question_answer layout, so
 * callers can reach them without their own lookups. Both inflate overloads build the view tree
 * from that layout and hand its root to bind. bind searches the tree for each required id in a
 * fixed order, then either builds the binding or throws an exception naming the first id it could
 * not find. The root must be a LinearLayout, and it is stored twice: as the private root and as
 * parentContainer. Every field is final and set once in the private constructor, so a binding
 * always refers to the tree it was bound to.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;
import de.obviza.vtrainer.custom.FlowLayout;

/**
 * getRoot returns the LinearLayout that was passed to bind, which meets the ViewBinding contract.
 * The constructor is private, so instances come only from inflate or bind.
 */
public final class Sync2PracticeQuestionAnswerBinding implements ViewBinding {
    /**
     * This is the outermost view of the layout, and getRoot returns it. parentContainer refers to
     * this same object, because bind casts the root for both.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * This is the first id bind looks up. If the layout lacks it, the error names
     * activation_phase_controls, whatever other ids are also missing.
     */
    @NonNull
    public final ConstraintLayout activationPhaseControls;

    @NonNull
    public final CardView additionalOptions;

    /**
     * Bound from R.id.answerAnnotation. Another view with the id answer_annotation is held
     * separately in answerAnnotation1, and bind needs both ids to be present.
     */
    @NonNull
    public final TextView answerAnnotation;

    /**
     * Bound from R.id.answer_annotation, which is a different id from the one used for
     * answerAnnotation. The trailing 1 only keeps the two field names apart.
     */
    @NonNull
    public final TextView answerAnnotation1;

    @NonNull
    public final ImageView answerFlag;

    /**
     * The view carrying answer_images_container is cast to FlowLayout during binding, so the
     * layout must declare that class for this id.
     */
    @NonNull
    public final FlowLayout answerImagesContainer;

    @NonNull
    public final ScrollView answerScrollView;

    @NonNull
    public final LinearLayout answerSoundsContainer;

    /**
     * Bound from R.id.answer_text as a WebView. answerTextTv is a separate TextView bound from
     * answer_text_tv, and bind requires both views.
     */
    @NonNull
    public final WebView answerText;

    @NonNull
    public final TextView answerTextTv;

    @NonNull
    public final LinearLayout assessmentControls;

    @NonNull
    public final Button btnAcceptAsCorrect;

    /**
     * Bound from btn_next_card. nextCard is a separate Button from next_card, and the layout must
     * carry both.
     */
    @NonNull
    public final Button btnNextCard;

    @NonNull
    public final Button btnNo;

    @NonNull
    public final Button btnRetype;

    @NonNull
    public final Button btnSortOut;

    @NonNull
    public final Button btnTrain;

    @NonNull
    public final Button btnYes;

    @NonNull
    public final TextView contentFeedback;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView editCard;

    @NonNull
    public final Guideline guideline5;

    @NonNull
    public final Guideline guideline6;

    @NonNull
    public final View headerDivider;

    @NonNull
    public final View headerView;

    @NonNull
    public final TextView learnDirectionText;

    @NonNull
    public final Button markAsCorrect;

    @NonNull
    public final Button nextCard;

    @NonNull
    public final View nextCardDivider;

    @NonNull
    public final Button nextCardIfUserCorrect;

    /**
     * This is the same object as rootView, exposed through a public field. bind casts the root
     * instead of looking it up by id, so it is never reported as missing.
     */
    @NonNull
    public final LinearLayout parentContainer;

    @NonNull
    public final TextView playAudioAutomatically;

    @NonNull
    public final LinearLayout practiceControls;

    @NonNull
    public final LinearLayout practiceControlsMarkAsCorrect;

    @NonNull
    public final LinearLayout practiceInputIncorrect;

    @NonNull
    public final ImageView practiceMoreOptions;

    @NonNull
    public final ImageView publisherLogo;

    @NonNull
    public final TextView putToLastPhase;

    @NonNull
    public final TextView questionAnnotation;

    /**
     * Bound from R.id.question_annotation, while questionAnnotation uses R.id.questionAnnotation.
     * Both ids are required.
     */
    @NonNull
    public final TextView questionAnnotation1;

    @NonNull
    public final ImageView questionFlag;

    @NonNull
    public final FlowLayout questionImagesContainer;

    @NonNull
    public final ScrollView questionScrollView;

    @NonNull
    public final LinearLayout questionSoundsContainer;

    /**
     * A WebView for question_text, paired with questionTextTv the same way answerText pairs with
     * answerTextTv.
     */
    @NonNull
    public final WebView questionText;

    @NonNull
    public final TextView questionTextTv;

    /**
     * Bound from R.id.retype, which is a different view from btnRetype, bound from R.id.btnRetype.
     */
    @NonNull
    public final Button retype;

    @NonNull
    public final View retypeDivider;

    @NonNull
    public final TextView unit;

    @NonNull
    public final TextView userAnswer;

    @NonNull
    public final TextView vocabulary;

    /**
     * Only bind calls this, after every lookup has succeeded, so no argument is null. The
     * parameter order must match the argument list in bind exactly. Many parameters share a type,
     * so a swap would still compile but bind the wrong view to a field.
     */
    private Sync2PracticeQuestionAnswerBinding(@NonNull LinearLayout rootView,
            @NonNull ConstraintLayout activationPhaseControls, @NonNull CardView additionalOptions,
            @NonNull TextView answerAnnotation, @NonNull TextView answerAnnotation1,
            @NonNull ImageView answerFlag, @NonNull FlowLayout answerImagesContainer,
            @NonNull ScrollView answerScrollView, @NonNull LinearLayout answerSoundsContainer,
            @NonNull WebView answerText, @NonNull TextView answerTextTv,
            @NonNull LinearLayout assessmentControls, @NonNull Button btnAcceptAsCorrect,
            @NonNull Button btnNextCard, @NonNull Button btnNo, @NonNull Button btnRetype,
            @NonNull Button btnSortOut, @NonNull Button btnTrain, @NonNull Button btnYes,
            @NonNull TextView contentFeedback, @NonNull View divider, @NonNull TextView editCard,
            @NonNull Guideline guideline5, @NonNull Guideline guideline6,
            @NonNull View headerDivider, @NonNull View headerView, @NonNull TextView learnDirectionText,
            @NonNull Button markAsCorrect, @NonNull Button nextCard, @NonNull View nextCardDivider,
            @NonNull Button nextCardIfUserCorrect, @NonNull LinearLayout parentContainer,
            @NonNull TextView playAudioAutomatically, @NonNull LinearLayout practiceControls,
            @NonNull LinearLayout practiceControlsMarkAsCorrect,
            @NonNull LinearLayout practiceInputIncorrect, @NonNull ImageView practiceMoreOptions,
            @NonNull ImageView publisherLogo, @NonNull TextView putToLastPhase,
            @NonNull TextView questionAnnotation, @NonNull TextView questionAnnotation1,
            @NonNull ImageView questionFlag, @NonNull FlowLayout questionImagesContainer,
            @NonNull ScrollView questionScrollView, @NonNull LinearLayout questionSoundsContainer,
            @NonNull WebView questionText, @NonNull TextView questionTextTv, @NonNull Button retype,
            @NonNull View retypeDivider, @NonNull TextView unit, @NonNull TextView userAnswer,
            @NonNull TextView vocabulary) {
        this.rootView = rootView;
        this.activationPhaseControls = activationPhaseControls;
        this.additionalOptions = additionalOptions;
        this.answerAnnotation = answerAnnotation;
        this.answerAnnotation1 = answerAnnotation1;
        this.answerFlag = answerFlag;
        this.answerImagesContainer = answerImagesContainer;
        this.answerScrollView = answerScrollView;
        this.answerSoundsContainer = answerSoundsContainer;
        this.answerText = answerText;
        this.answerTextTv = answerTextTv;
        this.assessmentControls = assessmentControls;
        this.btnAcceptAsCorrect = btnAcceptAsCorrect;
        this.btnNextCard = btnNextCard;
        this.btnNo = btnNo;
        this.btnRetype = btnRetype;
        this.btnSortOut = btnSortOut;
        this.btnTrain = btnTrain;
        this.btnYes = btnYes;
        this.contentFeedback = contentFeedback;
        this.divider = divider;
        this.editCard = editCard;
        this.guideline5 = guideline5;
        this.guideline6 = guideline6;
        this.headerDivider = headerDivider;
        this.headerView = headerView;
        this.learnDirectionText = learnDirectionText;
        this.markAsCorrect = markAsCorrect;
        this.nextCard = nextCard;
        this.nextCardDivider = nextCardDivider;
        this.nextCardIfUserCorrect = nextCardIfUserCorrect;
        // parentContainer receives the root itself, so it and rootView point to one LinearLayout.
        this.parentContainer = parentContainer;
        this.playAudioAutomatically = playAudioAutomatically;
        this.practiceControls = practiceControls;
        this.practiceControlsMarkAsCorrect = practiceControlsMarkAsCorrect;
        this.practiceInputIncorrect = practiceInputIncorrect;
        this.practiceMoreOptions = practiceMoreOptions;
        this.publisherLogo = publisherLogo;
        this.putToLastPhase = putToLastPhase;
        this.questionAnnotation = questionAnnotation;
        this.questionAnnotation1 = questionAnnotation1;
        this.questionFlag = questionFlag;
        this.questionImagesContainer = questionImagesContainer;
        this.questionScrollView = questionScrollView;
        this.questionSoundsContainer = questionSoundsContainer;
        this.questionText = questionText;
        this.questionTextTv = questionTextTv;
        this.retype = retype;
        this.retypeDivider = retypeDivider;
        this.unit = unit;
        this.userAnswer = userAnswer;
        this.vocabulary = vocabulary;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the root captured when bind ran, which is the same instance as parentContainer.
        return rootView;
    }

    /**
     * This overload has no parent, so the tree is built detached. Layout attributes on the root
     * that need a parent are not turned into layout params, and the caller must add the root to a
     * container itself.
     */
    @NonNull
    public static Sync2PracticeQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout and binds it. When attachToParent is true, parent must be non-null,
     * because the root is added to it directly.
     */
    @NonNull
    public static Sync2PracticeQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot set to false lets the inflater build the root's layout
        // params from parent. It also makes the inflater return the root rather than parent, which
        // is what bind needs to receive as the LinearLayout.
        View root = inflater.inflate(R.layout.sync2_practice_question_answer, parent, false);
        if (attachToParent) {
            // The root is attached before bind runs. If a required view is missing, the
            // NullPointerException is thrown after the root already sits inside parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts a tree that has already been inflated from this layout. rootView must be a
     * LinearLayout, and every required id must be found below it; otherwise binding throws.
     */
    @NonNull
    public static Sync2PracticeQuestionAnswerBinding bind(@NonNull View rootView) {
        // Required child views are looked up in order; the first missing one leaves the block
        // with its id kept for the error message.
        int id;
        // Each successful lookup falls through to the next one. For example, if answer_flag is
        // missing, the four lookups before it succeed, and the block exits with id equal to
        // R.id.answer_flag. The message after the block then names that id.
        missingId: {
            id = R.id.activation_phase_controls;
            // ViewBindings.findChildViewById searches the views below rootView, not rootView
            // itself, and returns null when nothing carries the id. Its generic result is cast to
            // the declared local type at this assignment, so a view of an incompatible class with
            // this id fails with a ClassCastException instead of a break.
            ConstraintLayout activationPhaseControls = ViewBindings.findChildViewById(rootView, id);
            if (activationPhaseControls == null) {
                break missingId;
            }

            id = R.id.additionalOptions;
            CardView additionalOptions = ViewBindings.findChildViewById(rootView, id);
            if (additionalOptions == null) {
                break missingId;
            }

            id = R.id.answerAnnotation;
            TextView answerAnnotation = ViewBindings.findChildViewById(rootView, id);
            if (answerAnnotation == null) {
                break missingId;
            }

            // A different id from answerAnnotation above. The layout must carry both
            // answerAnnotation and answer_annotation, and the second one is stored in
            // answerAnnotation1.
            id = R.id.answer_annotation;
            TextView answerAnnotation1 = ViewBindings.findChildViewById(rootView, id);
            if (answerAnnotation1 == null) {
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

            id = R.id.answerScrollView;
            ScrollView answerScrollView = ViewBindings.findChildViewById(rootView, id);
            if (answerScrollView == null) {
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

            id = R.id.answer_text_tv;
            TextView answerTextTv = ViewBindings.findChildViewById(rootView, id);
            if (answerTextTv == null) {
                break missingId;
            }

            id = R.id.assessment_controls;
            LinearLayout assessmentControls = ViewBindings.findChildViewById(rootView, id);
            if (assessmentControls == null) {
                break missingId;
            }

            id = R.id.btnAcceptAsCorrect;
            Button btnAcceptAsCorrect = ViewBindings.findChildViewById(rootView, id);
            if (btnAcceptAsCorrect == null) {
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

            id = R.id.btnRetype;
            Button btnRetype = ViewBindings.findChildViewById(rootView, id);
            if (btnRetype == null) {
                break missingId;
            }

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

            id = R.id.contentFeedback;
            TextView contentFeedback = ViewBindings.findChildViewById(rootView, id);
            if (contentFeedback == null) {
                break missingId;
            }

            // The local type here is plain View, so a view of any class carrying the divider id
            // passes the check.
            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.editCard;
            TextView editCard = ViewBindings.findChildViewById(rootView, id);
            if (editCard == null) {
                break missingId;
            }

            // Guidelines are checked like every other view. A layout without guideline5 or
            // guideline6 fails to bind, even though this class never reads them.
            id = R.id.guideline5;
            Guideline guideline5 = ViewBindings.findChildViewById(rootView, id);
            if (guideline5 == null) {
                break missingId;
            }

            id = R.id.guideline6;
            Guideline guideline6 = ViewBindings.findChildViewById(rootView, id);
            if (guideline6 == null) {
                break missingId;
            }

            id = R.id.headerDivider;
            View headerDivider = ViewBindings.findChildViewById(rootView, id);
            if (headerDivider == null) {
                break missingId;
            }

            id = R.id.headerView;
            View headerView = ViewBindings.findChildViewById(rootView, id);
            if (headerView == null) {
                break missingId;
            }

            id = R.id.learnDirectionText;
            TextView learnDirectionText = ViewBindings.findChildViewById(rootView, id);
            if (learnDirectionText == null) {
                break missingId;
            }

            id = R.id.mark_as_correct;
            Button markAsCorrect = ViewBindings.findChildViewById(rootView, id);
            if (markAsCorrect == null) {
                break missingId;
            }

            id = R.id.next_card;
            Button nextCard = ViewBindings.findChildViewById(rootView, id);
            if (nextCard == null) {
                break missingId;
            }

            id = R.id.nextCardDivider;
            View nextCardDivider = ViewBindings.findChildViewById(rootView, id);
            if (nextCardDivider == null) {
                break missingId;
            }

            id = R.id.next_card_if_user_correct;
            Button nextCardIfUserCorrect = ViewBindings.findChildViewById(rootView, id);
            if (nextCardIfUserCorrect == null) {
                break missingId;
            }

            // The root becomes parentContainer without a lookup or null check. If it is not a
            // LinearLayout, this cast throws a ClassCastException once every earlier lookup has
            // succeeded. If an earlier lookup fails first, the missing-view exception is thrown
            // instead.
            LinearLayout parentContainer = (LinearLayout) rootView;

            id = R.id.playAudioAutomatically;
            TextView playAudioAutomatically = ViewBindings.findChildViewById(rootView, id);
            if (playAudioAutomatically == null) {
                break missingId;
            }

            id = R.id.practice_controls;
            LinearLayout practiceControls = ViewBindings.findChildViewById(rootView, id);
            if (practiceControls == null) {
                break missingId;
            }

            id = R.id.practice_controls_mark_as_correct;
            LinearLayout practiceControlsMarkAsCorrect = ViewBindings.findChildViewById(rootView, id);
            if (practiceControlsMarkAsCorrect == null) {
                break missingId;
            }

            id = R.id.practice_input_incorrect;
            LinearLayout practiceInputIncorrect = ViewBindings.findChildViewById(rootView, id);
            if (practiceInputIncorrect == null) {
                break missingId;
            }

            id = R.id.practiceMoreOptions;
            ImageView practiceMoreOptions = ViewBindings.findChildViewById(rootView, id);
            if (practiceMoreOptions == null) {
                break missingId;
            }

            id = R.id.publisherLogo;
            ImageView publisherLogo = ViewBindings.findChildViewById(rootView, id);
            if (publisherLogo == null) {
                break missingId;
            }

            id = R.id.putToLastPhase;
            TextView putToLastPhase = ViewBindings.findChildViewById(rootView, id);
            if (putToLastPhase == null) {
                break missingId;
            }

            id = R.id.questionAnnotation;
            TextView questionAnnotation = ViewBindings.findChildViewById(rootView, id);
            if (questionAnnotation == null) {
                break missingId;
            }

            // The second annotation id on the question side, mirroring answer_annotation, and it
            // is stored in questionAnnotation1.
            id = R.id.question_annotation;
            TextView questionAnnotation1 = ViewBindings.findChildViewById(rootView, id);
            if (questionAnnotation1 == null) {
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

            id = R.id.questionScrollView;
            ScrollView questionScrollView = ViewBindings.findChildViewById(rootView, id);
            if (questionScrollView == null) {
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

            id = R.id.retype;
            Button retype = ViewBindings.findChildViewById(rootView, id);
            if (retype == null) {
                break missingId;
            }

            id = R.id.retypeDivider;
            View retypeDivider = ViewBindings.findChildViewById(rootView, id);
            if (retypeDivider == null) {
                break missingId;
            }

            id = R.id.unit;
            TextView unit = ViewBindings.findChildViewById(rootView, id);
            if (unit == null) {
                break missingId;
            }

            id = R.id.user_answer;
            TextView userAnswer = ViewBindings.findChildViewById(rootView, id);
            if (userAnswer == null) {
                break missingId;
            }

            // This is the last required lookup. Once it succeeds no break can occur, and the
            // return below is the only way out of the block.
            id = R.id.vocabulary;
            TextView vocabulary = ViewBindings.findChildViewById(rootView, id);
            if (vocabulary == null) {
                break missingId;
            }

            // The root is cast again for the private field. The earlier cast for parentContainer
            // has already succeeded, so this one cannot fail, and both fields end up holding the
            // same object.
            return new Sync2PracticeQuestionAnswerBinding((LinearLayout) rootView,
                    activationPhaseControls, additionalOptions, answerAnnotation, answerAnnotation1,
                    answerFlag, answerImagesContainer, answerScrollView, answerSoundsContainer,
                    answerText, answerTextTv, assessmentControls, btnAcceptAsCorrect, btnNextCard,
                    btnNo, btnRetype, btnSortOut, btnTrain, btnYes, contentFeedback, divider,
                    editCard, guideline5, guideline6, headerDivider, headerView, learnDirectionText,
                    markAsCorrect, nextCard, nextCardDivider, nextCardIfUserCorrect, parentContainer,
                    playAudioAutomatically, practiceControls, practiceControlsMarkAsCorrect,
                    practiceInputIncorrect, practiceMoreOptions, publisherLogo, putToLastPhase,
                    questionAnnotation, questionAnnotation1, questionFlag, questionImagesContainer,
                    questionScrollView, questionSoundsContainer, questionText, questionTextTv, retype,
                    retypeDivider, unit, userAnswer, vocabulary);
        }
        // Reached only through a break, so id names the first missing view in lookup order.
        // getResourceName gives the full name in package:type/entry form, so the message shows a
        // readable name rather than a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        // bind throws instead of returning null, which keeps its @NonNull return type. Callers of
        // either inflate overload see the same exception, because both end in bind.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
