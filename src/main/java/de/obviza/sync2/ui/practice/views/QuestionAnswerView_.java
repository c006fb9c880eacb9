/*
 * Extends QuestionAnswerView with layout inflation and view binding. Each constructor registers
 * the view as a listener on its own notifier. onFinishInflate then inflates the question-answer
 * layout into the view once. The notification that follows calls onViewChanged, which looks up
 * each child by id, assigns the parent's fields and finally calls init(). The static build methods
 * create the view in code and call onFinishInflate themselves, since the framework calls it only
 * for views inflated from XML.
 */
package de.obviza.sync2.ui.practice.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.obviza.freeversion.beta.R;
import de.obviza.vtrainer.custom.FlowLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QuestionAnswerView_ extends QuestionAnswerView implements HasViews, OnViewChangedListener {

    /**
     * Makes repeated calls to onFinishInflate add the layout's children and bind the fields only
     * once.
     */
    private boolean alreadyInflated_ = false;
    /**
     * This view is the only listener registered on it here, so notifying it binds this instance's
     * fields and no other's.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public QuestionAnswerView_(Context context) {
        super(context);
        init_();
    }

    public QuestionAnswerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public QuestionAnswerView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static QuestionAnswerView build(Context context) {
        QuestionAnswerView_ view = new QuestionAnswerView_(context);
        // A view constructed in code gets no onFinishInflate from the framework, so build triggers
        // inflation and binding before returning the view.
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating with this view as root attaches the layout's children to it, so the
            // lookups in onViewChanged find them through findViewById.
            inflate(getContext(), R.layout.sync2_practice_question_answer, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs only after the layout is inflated and the fields are
        // bound.
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener is static and adds to whichever notifier is current.
        // Swapping in this view's notifier for the call makes the registration land on it, and the
        // previous notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches this view and its children, and returns null for an id that the inflated layout
        // does not contain.
        return (T) findViewById(id);
    }

    public static QuestionAnswerView build(Context context, AttributeSet attrs) {
        QuestionAnswerView_ view = new QuestionAnswerView_(context, attrs);
        view.onFinishInflate();
        return view;
    }

    public static QuestionAnswerView build(Context context, AttributeSet attrs, int defStyleAttr) {
        QuestionAnswerView_ view = new QuestionAnswerView_(context, attrs, defStyleAttr);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is assigned by id from the inflated layout, and an id that the layout lacks
        // leaves its field null. The found view must match the field's type, explicitly cast or
        // not, or the assignment throws ClassCastException.
        parentContainer = hasViews.internalFindViewById(R.id.parentContainer);
        questionScrollView = hasViews.internalFindViewById(R.id.questionScrollView);
        yesButton = (Button) hasViews.internalFindViewById(R.id.btn_yes);
        noButton = (Button) hasViews.internalFindViewById(R.id.btn_no);
        markAsCorrectButton = hasViews.internalFindViewById(R.id.mark_as_correct);
        retypeButton = hasViews.internalFindViewById(R.id.retype);
        nextCardButton = hasViews.internalFindViewById(R.id.next_card);
        practiceControls = (LinearLayout) hasViews.internalFindViewById(R.id.practice_controls);
        assessmentControls = (LinearLayout) hasViews.internalFindViewById(R.id.assessment_controls);
        practiceInputIncorrect = (LinearLayout) hasViews.internalFindViewById(R.id.practice_input_incorrect);
        activationControls = hasViews.internalFindViewById(R.id.activation_phase_controls);
        questionWebView = (WebView) hasViews.internalFindViewById(R.id.question_text);
        questionTextView = (TextView) hasViews.internalFindViewById(R.id.question_text_tv);
        questionImagesContainer = (FlowLayout) hasViews.internalFindViewById(R.id.question_images_container);
        questionSoundContainer = (LinearLayout) hasViews.internalFindViewById(R.id.question_sounds_container);
        answerWebView = (WebView) hasViews.internalFindViewById(R.id.answer_text);
        answerTextView = (TextView) hasViews.internalFindViewById(R.id.answer_text_tv);
        answerImagesContainer = (FlowLayout) hasViews.internalFindViewById(R.id.answer_images_container);
        answerSoundContainer = (LinearLayout) hasViews.internalFindViewById(R.id.answer_sounds_container);
        practiceMoreOptions = (ImageView) hasViews.internalFindViewById(R.id.practiceMoreOptions);
        questionFlag = (ImageView) hasViews.internalFindViewById(R.id.question_flag);
        answerFlag = (ImageView) hasViews.internalFindViewById(R.id.answer_flag);
        answerScrollView = (ScrollView) hasViews.internalFindViewById(R.id.answerScrollView);
        userAnswer = (TextView) hasViews.internalFindViewById(R.id.user_answer);
        practiceControlsMarkAsCorrectContainer = hasViews.internalFindViewById(R.id.practice_controls_mark_as_correct);
        editCard = (TextView) hasViews.internalFindViewById(R.id.editCard);
        answerWasCorrect = hasViews.internalFindViewById(R.id.next_card_if_user_correct);
        retypeDivider = hasViews.internalFindViewById(R.id.retypeDivider);
        nextCardDivider = hasViews.internalFindViewById(R.id.nextCardDivider);
        questionAnnotationText = (TextView) hasViews.internalFindViewById(R.id.question_annotation);
        answerAnnotationText = (TextView) hasViews.internalFindViewById(R.id.answer_annotation);
        activateButton = (Button) hasViews.internalFindViewById(R.id.btn_next_card);
        learnDirectionText = (TextView) hasViews.internalFindViewById(R.id.learnDirectionText);
        additionalOptions = hasViews.internalFindViewById(R.id.additionalOptions);
        questionAnnotation = (TextView) hasViews.internalFindViewById(R.id.questionAnnotation);
        answerAnnotation = (TextView) hasViews.internalFindViewById(R.id.answerAnnotation);
        playAudioAutomatically = (TextView) hasViews.internalFindViewById(R.id.playAudioAutomatically);
        contentFeedback = (TextView) hasViews.internalFindViewById(R.id.contentFeedback);
        putToLastPhase = (TextView) hasViews.internalFindViewById(R.id.putToLastPhase);
        unit = (TextView) hasViews.internalFindViewById(R.id.unit);
        publisherLogo = (ImageView) hasViews.internalFindViewById(R.id.publisherLogo);
        // init() is called only after every field has been assigned, so it may use any of these
        // views. Because of the alreadyInflated_ guard, it runs once per view.
        init();
    }

}
