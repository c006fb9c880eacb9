/*
 * Inflates the practice question layout into the view, binds each QuestionView field to its child
 * by id, and then calls init. Each constructor registers the instance as a listener on its own
 * OnViewChangedNotifier. onFinishInflate inflates once and fires that notifier, which leads to
 * onViewChanged. The build factories call onFinishInflate directly for views created in code.
 */
package de.obviza.sync2.ui.practice.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.obviza.freeversion.beta.R;
import de.obviza.vtrainer.custom.FlowLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QuestionView_ extends QuestionView implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice, since onFinishInflate can be called both by build and by the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public QuestionView_(Context context) {
        super(context);
        init_();
    }

    public QuestionView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public QuestionView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * A view constructed in code does not get onFinishInflate from the framework, so build calls
     * it to inflate and bind the children.
     */
    public static QuestionView build(Context context) {
        QuestionView_ instance = new QuestionView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaches the layout's children directly into this view.
            inflate(getContext(), R.layout.sync2_practice_question, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Temporarily installs this instance's notifier so that registering the listener goes to it,
     * then restores the previous notifier.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // An unchecked cast to the caller's requested view type; a wrong type only fails where the
        // result is used.
        return (T) findViewById(id);
    }

    public static QuestionView build(Context context, AttributeSet attrs) {
        QuestionView_ instance = new QuestionView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static QuestionView build(Context context, AttributeSet attrs, int defStyleAttr) {
        QuestionView_ instance = new QuestionView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds every field that setup and the getters use. init is called last because it reads
        // these fields.
        questionWebView = (WebView) hasViews.internalFindViewById(R.id.question_text);
        questionTextView = (TextView) hasViews.internalFindViewById(R.id.question_text_tv);
        questionImagesContainer = (FlowLayout) hasViews.internalFindViewById(R.id.question_images);
        questionContainer = (LinearLayout) hasViews.internalFindViewById(R.id.question_container);
        questionSoundContainer = (LinearLayout) hasViews.internalFindViewById(R.id.question_sounds_container);
        sendBackButton = (ImageView) hasViews.internalFindViewById(R.id.btn_send_back);
        undoButton = (ImageView) hasViews.internalFindViewById(R.id.btn_undo);
        seeAnswerButton = (Button) hasViews.internalFindViewById(R.id.btn_see_answer);
        inputAnswerEditText = (EditText) hasViews.internalFindViewById(R.id.input_answer);
        inputAnswerContainer = hasViews.internalFindViewById(R.id.input_answer_container);
        questionFlag = (ImageView) hasViews.internalFindViewById(R.id.question_flag);
        answerFlag = (ImageView) hasViews.internalFindViewById(R.id.answer_flag);
        enableInput = (ImageView) hasViews.internalFindViewById(R.id.enableInput);
        questionAnotationTextView = (TextView) hasViews.internalFindViewById(R.id.question_annotation);
        questionRoot = (ScrollView) hasViews.internalFindViewById(R.id.questionRoot);
        init();
    }

}
