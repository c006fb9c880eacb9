/*
 * Renders one flash card: question and answer text as HTML in web views, with flag icons, picture
 * thumbnails, audio buttons, annotations and control rows whose visibility depends on a Mode and
 * on several Preferences flags. The view fields must be bound before init runs. init wires the
 * touch handling and builds the HTML template that setup later fills, so init must come before
 * setup. setup is the main entry point: it picks which card side is asked from the learn direction
 * and renders both sides, may autoplay one clip per side, and calls setMode for the base control
 * layout. For typed practice answers it then grades the student's input and overrides that layout
 * from the result. onMoreOptionsClick opens the options panel and hideAdditionalOptions closes it;
 * most touch and click handlers call hideAdditionalOptions first.
 */
package de.obviza.sync2.ui.practice.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import de.wellalor.Wellalor;
import de.obviza.freeversion.beta.R;
import de.obviza.shared.data.util.ACL;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.db.content.entity.CardEntity;
import de.obviza.sync2.db.content.entity.SubjectEntity;
import de.obviza.sync2.dto.LearnDirection;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.ui.practice.AnnotationListener;
import de.obviza.sync2.ui.practice.CardSide;
import de.obviza.sync2.ui.practice.CustomerFeedbackForm;
import de.obviza.sync2.ui.widgets.PlayAudioButton;
import de.obviza.sync2.util.MediaUtils;
import de.obviza.sync2.util.PracticeUtil;
import de.obviza.sync2.util.ViewUtils;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.sync2.util.theme.ThemeUtil;
import de.obviza.util.FlagUtil;
import de.obviza.util.FontUtils;
import de.obviza.util.ImageUtils;
import de.obviza.vtrainer.custom.FlowLayout;
import de.obviza.vtrainer.syn2_usage.ImagePreviewActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * A LinearLayout whose child views are held in package-private fields. None of the three
 * constructors assigns those fields, so they must be set before init is called.
 */
public class QuestionAnswerView extends LinearLayout {

    /**
     * Selects the base control layout in setMode. PRACTICE can grade typed input and ACTIVATION
     * shows the activate controls. LIBRARY hides every control row, and ADVANCED shows the
     * activation container together with the yes/no assessment row.
     */
    public enum Mode {PRACTICE, ACTIVATION, LIBRARY, ADVANCED}

    TextView learnDirectionText;
    Button activateButton;
    View activationControls;
    View additionalOptions;
    /**
     * Result of the last typed-answer check, read through isCorrect. It starts true and
     * setPracticeMode sets it false when typed input is present; the comparison in setup then
     * overwrites it. In other cases it keeps the value it last had.
     */
    boolean mIsCorrect = true;
    LinearLayout practiceControls;
    ImageView questionFlag;
    ImageView answerFlag;
    LinearLayout questionSoundContainer;
    LinearLayout answerSoundContainer;
    FlowLayout questionImagesContainer;
    FlowLayout answerImagesContainer;
    TextView questionTextView;
    TextView answerTextView;
    WebView questionWebView;
    WebView answerWebView;
    TextView userAnswer;
    ScrollView answerScrollView;
    TextView contentFeedback;
    View questionScrollView;
    View parentContainer;
    View retypeDivider;
    View nextCardDivider;
    LinearLayout practiceInputIncorrect;
    View practiceControlsMarkAsCorrectContainer;
    View markAsCorrectButton;
    View retypeButton;
    View nextCardButton;
    TextView putToLastPhase;

    /**
     * Shown on its own, and made clickable, when enforcing is on and the typed answer is correct.
     * It is hidden when enforcing is on and the answer is wrong, or when retyping is on in
     * setPracticeMode.
     */
    View answerWasCorrect;

    /**
     * HTML page template with a {content} placeholder that setup replaces with the styled span
     * markup. It is built in initWebViews, so it stays null until init has taken the web view
     * path.
     */
    private String htmlString;

    TextView editCard;
    TextView playAudioAutomatically;
    TextView unit;
    TextView questionAnnotation;
    TextView questionAnnotationText;
    TextView answerAnnotation;
    TextView answerAnnotationText;
    ImageView publisherLogo;
    ImageView practiceMoreOptions;
    LinearLayout assessmentControls;
    Button noButton;
    Button yesButton;

    private float mIconSize;

    public QuestionAnswerView(Context context) {
        super(context);
    }

    public QuestionAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionAnswerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isCorrect() {
        return mIsCorrect;
    }

    public View getPracticeControlsMarkAsCorrectContainer() {
        return practiceControlsMarkAsCorrectContainer;
    }

    /**
     * Needs every view field assigned. The long-press listeners return true, which consumes the
     * long press so the default selection or context behaviour of the text and web views does not
     * start.
     */
    void init() {
        answerTextView.setOnLongClickListener(v -> true);
        questionTextView.setOnLongClickListener(v -> true);
        answerWebView.setOnLongClickListener(v -> true);
        questionWebView.setOnLongClickListener(v -> true);
        hideOptionsMenuOnTouch();
        // useTextView is constant false, so this configures the web views through initWebViews.
        if (useTextView()) {
            answerTextView.setVisibility(VISIBLE);
            questionTextView.setVisibility(VISIBLE);
            answerWebView.setVisibility(GONE);
            questionWebView.setVisibility(GONE);
        } else {
            initWebViews();
        }

    }

    /**
     * Any touch on the question or answer areas closes the options panel. The touch listeners
     * return false so the event still reaches the view and scrolling keeps working. The outer
     * container uses a click listener instead.
     */
    private void hideOptionsMenuOnTouch() {
        parentContainer.setOnClickListener(v -> hideAdditionalOptions());
        questionScrollView.setOnTouchListener((view, motionEvent) -> {
            hideAdditionalOptions();
            return false;
        });
        questionWebView.setOnTouchListener((view, motionEvent) -> {
            hideAdditionalOptions();
            return false;
        });
        answerScrollView.setOnTouchListener((view, motionEvent) -> {
            hideAdditionalOptions();
            return false;
        });
        answerWebView.setOnTouchListener((view, motionEvent) -> {
            hideAdditionalOptions();
            return false;
        });
    }

    private void initWebViews() {
        // The resulting template is "<html><body><center>{content}</center></body></html>", so
        // each card side is centred on the page.
        htmlString = new StringBuilder("<html>").append("")
                .append("<body><center>{content}</center></body></html>").toString();
        questionWebView.setBackgroundColor(Color.TRANSPARENT);
        // isInEditMode is true in the layout editor preview, where WebView settings are skipped.
        // Both web views get the same setup: no cache, network images blocked, geolocation off and
        // no initial focus, followed by scaling through PracticeUtil.
        if (!isInEditMode()) {
            WebSettings settings = questionWebView.getSettings();
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setBlockNetworkImage(true);
            settings.setGeolocationEnabled(false);
            settings.setNeedInitialFocus(false);

            PracticeUtil.scaleWebView(getContext(), settings);
        }
        answerWebView.setBackgroundColor(Color.TRANSPARENT);
        if (!isInEditMode()) {
            WebSettings settings = answerWebView.getSettings();
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setBlockNetworkImage(true);
            settings.setGeolocationEnabled(false);
            settings.setNeedInitialFocus(false);

            PracticeUtil.scaleWebView(getContext(), settings);
        }
    }

    /**
     * hasText is true only when input is enabled and the typed side has text (see setMode). With
     * text, the yes/no row is hidden and the retype, mark-as-correct and next-card buttons are
     * arranged; setup refines these after grading.
     */
    private void setPracticeMode(boolean hasText) {
        practiceControlsMarkAsCorrectContainer.setVisibility(View.GONE);
        practiceInputIncorrect.setVisibility(View.GONE);
        showActivationControl(View.GONE);
        practiceMoreOptions.setVisibility(VISIBLE);
        if (hasText) {
            mIsCorrect = false;
            practiceControls.setVisibility(View.GONE);
            // With retyping on, the row is retype (red, left) plus mark-as-correct (green, right).
            // Otherwise it is mark-as-correct (grey, left) plus next card (green, right).
            if (Preferences.RETYPE_CORRECT_ANSWER.getValue(getContext())) {
                nextCardButton.setVisibility(View.GONE);
                answerWasCorrect.setVisibility(View.GONE);
                retypeButton.setVisibility(VISIBLE);
                retypeButton.setBackgroundResource(R.drawable.rounded_button_red_left);
                markAsCorrectButton.setBackgroundResource(R.drawable.rounded_button_green_right);
                retypeDivider.setVisibility(VISIBLE);
            } else {
                markAsCorrectButton.setBackgroundResource(R.drawable.rounded_button_grey_accept_left);
                nextCardButton.setBackgroundResource(R.drawable.rounded_button_green_right);
                nextCardButton.setVisibility(VISIBLE);
                nextCardDivider.setVisibility(VISIBLE);
                retypeButton.setVisibility(View.GONE);
            }

            // Enforcing overrides both layouts above. Only a full-width red retype button remains,
            // inside the mark-as-correct container, which is made visible.
            if (Preferences.ENFORCE_CORRECT_ANSWER.getValue(getContext())) {
                retypeButton.setVisibility(VISIBLE);
                retypeButton.setBackgroundResource(R.drawable.rounded_button_red);
                nextCardButton.setVisibility(View.GONE);
                markAsCorrectButton.setVisibility(View.GONE);
                retypeDivider.setVisibility(View.GONE);
                practiceControlsMarkAsCorrectContainer.setVisibility(VISIBLE);
            }
        } else {
            practiceControls.setVisibility(VISIBLE);
        }
    }

    private void setActivationMode() {
        practiceControlsMarkAsCorrectContainer.setVisibility(View.GONE);
        practiceControls.setVisibility(View.GONE);
        showActivationControl(VISIBLE);
        practiceMoreOptions.setVisibility(View.GONE);
        assessmentControls.setVisibility(View.GONE);
    }

    /**
     * Library mode is read-only: every control row and the more-options icon are hidden.
     */
    private void setLibraryMode() {
        practiceControlsMarkAsCorrectContainer.setVisibility(View.GONE);
        practiceControls.setVisibility(View.GONE);
        showActivationControl(View.GONE);
        practiceMoreOptions.setVisibility(View.GONE);
        assessmentControls.setVisibility(View.GONE);
    }

    /**
     * Unlike showActivationControl, this shows the activationControls container but leaves
     * activateButton's visibility as it was. It also turns the assessment (yes/no) row on.
     */
    private void setAdvancedMode() {
        practiceControlsMarkAsCorrectContainer.setVisibility(View.GONE);
        practiceControls.setVisibility(View.GONE);
        activationControls.setVisibility(VISIBLE);
        practiceMoreOptions.setVisibility(View.GONE);
        assessmentControls.setVisibility(VISIBLE);
    }

    private void showActivationControl(int visibility) {
        activateButton.setVisibility(visibility);
        activationControls.setVisibility(visibility);
    }

    /**
     * Hides only the container; activateButton keeps its own visibility flag.
     */
    public void hideLearnDirection() {
        activationControls.setVisibility(View.GONE);
    }

    /**
     * PRACTICE passes the typed-input flag only when the INPUT_ENABLED preference is on. With
     * input disabled, practice therefore always shows the plain yes/no controls.
     */
    private void setMode(Mode mode, boolean hasText) {
        switch (mode) {
            case ACTIVATION:
                setActivationMode();
                break;
            case PRACTICE:
                setPracticeMode(Preferences.INPUT_ENABLED.getValue(getContext()) && hasText);
                break;
            case LIBRARY:
                setLibraryMode();
                break;
            case ADVANCED:
                setAdvancedMode();
                break;
        }

    }

    /**
     * Disables seven action controls at once. enableButtons reverses exactly the same set, and
     * setup calls it first, so every card starts with its controls enabled.
     */
    public void disableButtons() {
        yesButton.setEnabled(false);
        noButton.setEnabled(false);
        markAsCorrectButton.setEnabled(false);
        retypeButton.setEnabled(false);
        activationControls.setEnabled(false);
        activateButton.setEnabled(false);
        nextCardButton.setEnabled(false);
    }

    public void enableButtons() {
        yesButton.setEnabled(true);
        noButton.setEnabled(true);
        markAsCorrectButton.setEnabled(true);
        retypeButton.setEnabled(true);
        activationControls.setEnabled(true);
        activateButton.setEnabled(true);
        nextCardButton.setEnabled(true);
    }

    /**
     * Sets the annotation text and turns the matching menu entry into an add or an edit item.
     * Empty or null text hides the text line and shows the plain comment icon. Non-empty text
     * shows the line and the orange icon, tinted by the theme's mainActionIconColor. With a null
     * listener the entries stay clickable but do nothing, and the panel does not close.
     */
    public void updateAnnotation(AnnotationListener listener, final CardSide cardSide, String annotation) {
        if (CardSide.QUESTION.equals(cardSide)) {
            questionAnnotationText.setText(annotation);
        } else {
            answerAnnotationText.setText(annotation);
        }

        if (TextUtils.isEmpty(annotation)) {
            if (CardSide.QUESTION.equals(cardSide)) {
                questionAnnotationText.setVisibility(View.GONE);
                questionAnnotation.setText(R.string.option_questions_annotation_add);
                questionAnnotation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_android_card_comment, 0, 0, 0);
                // The add handlers call the listener before closing the panel, while the edit
                // handlers close it first. Each call replaces the previous click listener, and the
                // edit handler passes the annotation captured in this call.
                questionAnnotation.setOnClickListener(view -> {
                    if (listener != null) {
                        listener.onAddAnnotation(CardSide.QUESTION);
                        hideAdditionalOptions();
                    }
                });
            } else {
                answerAnnotationText.setVisibility(View.GONE);
                answerAnnotation.setText(R.string.option_answer_annotation_add);
                answerAnnotation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_android_card_comment, 0, 0, 0);
                answerAnnotation.setOnClickListener(view -> {
                    if (listener != null) {
                        listener.onAddAnnotation(CardSide.ANSWER);
                        hideAdditionalOptions();
                    }
                });
            }

        } else {
            if (CardSide.QUESTION.equals(cardSide)) {
                questionAnnotationText.setVisibility(View.VISIBLE);
                questionAnnotation.setText(R.string.option_questions_annotation_edit);
                questionAnnotation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_android_card_comment_orange, 0, 0, 0);
                ViewUtils.setTextViewDrawableColor(questionAnnotation, ThemeUtil.getAttributeColor(getContext(), R.attr.mainActionIconColor));
                questionAnnotation.setOnClickListener(view -> {
                    if (listener != null) {
                        hideAdditionalOptions();
                        listener.onEditAnnotation(CardSide.QUESTION, annotation);
                    }
                });
            } else {
                answerAnnotationText.setVisibility(View.VISIBLE);
                answerAnnotation.setText(R.string.option_answer_annotation_edit);
                answerAnnotation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_android_card_comment_orange, 0, 0, 0);
                ViewUtils.setTextViewDrawableColor(answerAnnotation, ThemeUtil.getAttributeColor(getContext(), R.attr.mainActionIconColor));
                answerAnnotation.setOnClickListener(view -> {
                    if (listener != null) {
                        hideAdditionalOptions();
                        listener.onEditAnnotation(CardSide.ANSWER, annotation);
                    }
                });
            }
        }
    }

    /**
     * Binds one card to the view. NORMAL or BOTH asks the card's question side and grades the
     * answer side; any other direction swaps text, media, pictures, examples and annotations.
     * Order matters: content is drawn first, then setMode lays out the controls, then PRACTICE
     * grading overrides that layout. Moving setMode after the grading block would undo the grading
     * result.
     */
    public void setup(Mode mode, CardEntity card, LearnDirection overrideLearnDirection, String studentAnswer, int screenWidth, FragmentActivity activity, AnnotationListener annotationListener, boolean isLastPhase, boolean useACL, boolean fromSearch) {

        enableButtons();

        SubjectEntity subject = card.getSubject();

        String correctAnswer;
        String primaryLang, questionExample, secondaryLang;
        List<String> answerMedia, questionMedia;
        List<String> answerPictures, questionPictures;
        String questionTranscription;
        String questionAnnotationStr, answerAnnotationStr;
        boolean questionAudioPlayed = false;
        boolean answerAudioPlayed = false;

        // Only ACTIVATION and ADVANCED show the direction label, and it is clickable only for
        // swappable cards.
        if (mode.equals(Mode.ACTIVATION) || mode.equals(Mode.ADVANCED)) {
            activationControls.setClickable(card.isSwappable());
            setupActivationView(overrideLearnDirection, subject);
        }

        boolean hideQuestionExample = false;

        String plainAnswerExample = "";
        String plainQuestion = "";

        boolean hasTypedTarget;
        // correctAnswer is the text shown in the question area. plainQuestion is the text shown in
        // the answer area and the one that typed input is graded against. For example, in NORMAL
        // the question area shows getPlainQuestion, the answer area shows getPlainAnswer, and
        // hasTypedTarget is true when that answer is non-empty.
        if (overrideLearnDirection.equals(LearnDirection.NORMAL) || overrideLearnDirection.equals(LearnDirection.BOTH)) {
            hasTypedTarget = !TextUtils.isEmpty(card.getPlainAnswer());

            primaryLang = subject.getSecondaryLang();
            secondaryLang = subject.getPrimaryLang();

            correctAnswer = card.getPlainQuestion();
            questionExample = card.getPlainQuestionExample();

            // Transcription of the side being typed; it is passed only to the Wellalor check.
            questionTranscription = card.getAnswerTranscription();

            // Annotation strings are stored crosswise here and crossed back at the end of setup.
            // As a result, the QUESTION annotation entry gets the card's question annotation in
            // this branch and the card's answer annotation in the swapped branch.
            questionAnnotationStr = card.getAnswerAnnotation();

            questionMedia = card.getQuestionMedia();
            questionPictures = card.getQuestionPictures();

            answerMedia = card.getAnswerMedia();
            answerPictures = card.getAnswerPictures();

            answerAnnotationStr = card.getQuestionAnnotation();

            plainQuestion = card.getPlainAnswer();
            plainAnswerExample = card.getPlainAnswerExample();

        } else {
            // Swapped branch, taken by OPPOSITE and any other direction: the card's answer is
            // asked and its question is typed.
            hasTypedTarget = !TextUtils.isEmpty(card.getPlainQuestion());
            primaryLang = subject.getPrimaryLang();
            secondaryLang = subject.getSecondaryLang();

            correctAnswer = card.getPlainAnswer();

            // Latin subjects keep each example on its own side and hide the question example
            if (TextUtils.equals(subject.getPrimaryLang(), "la")) {
                questionExample = card.getPlainQuestionExample();
                plainAnswerExample = card.getPlainAnswerExample();
                hideQuestionExample = true;
            } else {
                questionExample = card.getPlainAnswerExample();
                plainAnswerExample = card.getPlainQuestionExample();
            }

            questionTranscription = card.getQuestionTranscription();

            questionAnnotationStr = card.getQuestionAnnotation();

            questionMedia = card.getAnswerMedia();
            questionPictures = card.getAnswerPictures();

            answerMedia = card.getQuestionMedia();
            answerPictures = card.getQuestionPictures();

            answerAnnotationStr = card.getAnswerAnnotation();

            plainQuestion = card.getPlainQuestion();

        }


        // Question-area markup puts the asked text at the font size FontUtils returns for
        // secondaryLang. If an example is present and not hidden, it follows on a second line at
        // 15px in grey. Empty text hides the view.
        if (correctAnswer != null && correctAnswer.length() > 0) {
            int webTextColor = ContextCompat.getColor(getContext(), R.color.text_color_web_view_main);
            // Masking with 0xffffff drops the alpha byte, so %06x gives a six-digit CSS colour.
            // For example, 0xFF333333 becomes #333333.
            String htmlColor = String.format("#%06x", webTextColor & 0xffffff);
            String html = "<span style='font-size:" + FontUtils.getFontSize(getContext(), secondaryLang) + "px; color:" + htmlColor + "'>" + correctAnswer + "</span>";

            if (questionExample != null && questionExample.length() > 0 && !hideQuestionExample) {
                html += "<br><span style='font-size:" + 15 + "px; color:#999'>" + questionExample + "</span>";
            }

            if (useTextView()) {
                questionTextView.setVisibility(View.VISIBLE);
                questionTextView.setText(Html.fromHtml(html));
            } else {
                String data = htmlString.replace("{content}", html);
                // The asset base URL makes relative references inside the markup resolve against
                // the app's assets folder.
                questionWebView.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "UTF-8", null);
                questionWebView.setVisibility(View.VISIBLE);
            }

        } else if (useTextView()) {
            questionTextView.setVisibility(View.GONE);
        } else {
            questionWebView.setVisibility(View.GONE);
        }

        // Answer area, built the same way but sized by primaryLang and followed by the answer-side
        // example.
        if (plainQuestion != null && plainQuestion.length() > 0) {
            int webTextColor = ContextCompat.getColor(getContext(), R.color.text_color_web_view_main);
            String colorHex = String.format("#%06x", webTextColor & 0xffffff);

            String html = "<span style='font-size:" + FontUtils.getFontSize(getContext(), primaryLang) + "px; color:" + colorHex + "'>" + plainQuestion + "</span>";
            if (plainAnswerExample != null && plainAnswerExample.length() > 0) {
                html += "<br><span style='font-size:" + 15 + "px; color:#999'>" + plainAnswerExample + "</span>";
            }
            if (useTextView()) {
                answerTextView.setText(Html.fromHtml(html));
            } else {
                String data = htmlString.replace("{content}", html);
                answerWebView.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "UTF-8", null);
                answerWebView.setVisibility(View.VISIBLE);
            }
        } else if (useTextView()) {
            answerTextView.setVisibility(View.GONE);
        } else {
            answerWebView.setVisibility(View.GONE);
        }

        // Each flag uses the same language as the font size of the text beside it; only the
        // boolean argument differs between the two sides.
        questionFlag.setImageResource(FlagUtil.getFlagDrawableId(getContext(), secondaryLang, true));
        answerFlag.setImageResource(FlagUtil.getFlagDrawableId(getContext(), primaryLang, false));

        // 4dp converted to pixels is passed to FlowLayout.LayoutParams and used as all four
        // margins. A single params object is shared by every thumbnail on both sides.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getContext().getResources().getDisplayMetrics());
        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(margin, margin);
        layoutParams.setMargins(margin, margin, margin, margin);

        if (questionPictures != null && questionPictures.size() > 0) {
            questionImagesContainer.setVisibility(View.VISIBLE);
            questionImagesContainer.removeAllViews();
            // Thumbnails are decoded at a sixth of screenWidth, or a third when the question area
            // has neither text nor example; a width of 1080 px gives 180 or 360. Old thumbnails
            // are removed first so repeated setup calls do not stack images.
            int thumbSize = screenWidth / 6;
            if (TextUtils.isEmpty(correctAnswer) && TextUtils.isEmpty(questionExample)) {
                thumbSize = screenWidth / 3;
            }
            for (String picture : questionPictures) {
                try {
                    final Uri uri = MediaUtils.getInstance().getCardMediaUri(card.getSubject().getId(), card.getId(), picture);
                    final String path = MediaUtils.getInstance().getCardMediaFolder(card.getSubject().getId(), card.getId()) + File.separator + picture;
                    ImageView imageView = new ImageView(getContext());
                    imageView.setLayoutParams(layoutParams);
                    // The URI is kept as a tag so the click handler can open the full image. A
                    // picture whose URI lookup or decoding throws IOException is logged and
                    // skipped, while the rest still load.
                    imageView.setTag(uri);
                    imageView.setImageBitmap(ImageUtils.decodeSampledBitmapFromFile(path, thumbSize, thumbSize));
                    imageView.setOnClickListener(view -> {
                        hideAdditionalOptions();
                        Uri bigUri = (Uri) view.getTag();
                        showBigImage(bigUri);
                    });
                    questionImagesContainer.addView(imageView);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            questionImagesContainer.setVisibility(View.GONE);
        }

        // Same as the question thumbnails, but sized by the answer-side text and example.
        if (answerPictures != null && answerPictures.size() > 0) {
            answerImagesContainer.setVisibility(View.VISIBLE);
            answerImagesContainer.removeAllViews();
            int thumbSize = screenWidth / 6;
            if (TextUtils.isEmpty(plainQuestion) && TextUtils.isEmpty(plainAnswerExample)) {
                thumbSize = screenWidth / 3;
            }
            for (String picture : answerPictures) {
                try {
                    Uri uri = MediaUtils.getInstance().getCardMediaUri(card.getSubject().getId(), card.getId(), picture);
                    final String path = MediaUtils.getInstance().getCardMediaFolder(card.getSubject().getId(), card.getId()) + File.separator + picture;
                    ImageView imageView = new ImageView(getContext());
                    imageView.setLayoutParams(layoutParams);
                    imageView.setTag(uri);
                    imageView.setImageBitmap(ImageUtils.decodeSampledBitmapFromFile(path, thumbSize, thumbSize));
                    imageView.setOnClickListener(view -> {
                        hideAdditionalOptions();
                        showBigImage((Uri) view.getTag());
                    });
                    answerImagesContainer.addView(imageView);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            answerImagesContainer.setVisibility(View.GONE);
        }

        // Marking question audio as already played means practice never autoplays question-side
        // clips; only the answer side can.
        if (mode == Mode.PRACTICE) {
            questionAudioPlayed = true;
        }

        questionSoundContainer.removeAllViews();
        // At most one clip per side autoplays, because the flag is set after the first post.
        // Question audio needs the autoplay preference and must not be in the last phase. post
        // queues playback on the UI thread after the button is added, and a failure to play is
        // ignored.
        if (questionMedia != null && questionMedia.size() > 0) {
            questionSoundContainer.setVisibility(View.VISIBLE);
            for (String media : questionMedia) {
                final PlayAudioButton soundButton = (PlayAudioButton) createMediaIcon(MediaUtils.getInstance().getCardMediaUri(card.getSubject().getId(), card.getId(), media));
                questionSoundContainer.addView(soundButton);
                if (!questionAudioPlayed && Preferences.AUDIO_PLAYBACK_SETTING.getValue(getContext()) && !isLastPhase) {
                    soundButton.post(() -> {
                        try {
                            soundButton.playSound();
                        } catch (IOException e) {
                            //ignored
                        }
                    });
                    questionAudioPlayed = true;
                }
            }
        } else {
            questionSoundContainer.setVisibility(View.GONE);
        }

        // Outside PRACTICE, the answer side does not autoplay once a question clip has, and it
        // does not check isLastPhase. Example: in ACTIVATION with autoplay on, isLastPhase true
        // and clips on both sides, the question stays silent and the first answer clip plays.
        if (mode != Mode.PRACTICE && questionAudioPlayed) {
            answerAudioPlayed = true;
        }
        answerSoundContainer.removeAllViews();
        if (answerMedia != null && answerMedia.size() > 0) {
            answerSoundContainer.setVisibility(View.VISIBLE);
            for (String media : answerMedia) {
                final PlayAudioButton soundButton = (PlayAudioButton) createMediaIcon(MediaUtils.getInstance().getCardMediaUri(card.getSubject().getId(), card.getId(), media));
                answerSoundContainer.addView(soundButton);
                if (!answerAudioPlayed && Preferences.AUDIO_PLAYBACK_SETTING.getValue(getContext())) {
                    soundButton.post(() -> {
                        try {
                            soundButton.playSound();
                        } catch (IOException e) {
                            //ignored
                        }
                    });
                    answerAudioPlayed = true;
                }
            }
        } else {
            answerSoundContainer.setVisibility(View.GONE);
        }

        // Amplitude event: played audio in practice, sent only once
        if (mode == Mode.PRACTICE && answerAudioPlayed && Preferences.SEND_AUDIO_EVENT.getValue(getContext())) {
            AmplitudeEventHelper.logAmplitudeEvent(getContext().getString(R.string.amplitude_played_audio_practice), null, null);
            // Clearing the flag keeps later cards from logging again. answerAudioPlayed is true
            // here only when an answer clip was actually scheduled.
            Preferences.SEND_AUDIO_EVENT.setValue(getContext(), false);
        }

        setMode(mode, hasTypedTarget);

        // Every practice card starts as incorrect, so untyped practice cards by a publisher offer
        // content feedback. Typed answers replace this value with the grading result.
        boolean isIncorrect = mode.equals(Mode.PRACTICE);


        if (Preferences.INPUT_ENABLED.getValue(getContext())) {
            yesButton.setText(R.string.next_card);
        } else {
            yesButton.setText(R.string.correct);
        }

        // The same condition that setPracticeMode received as hasText, so this block refines the
        // layout that setMode has just set.
        if (mode.equals(Mode.PRACTICE) && Preferences.INPUT_ENABLED.getValue(getContext()) && hasTypedTarget) {
            userAnswer.setVisibility(View.VISIBLE);
            try {
                // Scrolls the answer area to the bottom after layout so the student's answer row
                // comes into view.
                answerScrollView.post(() -> answerScrollView.fullScroll(View.FOCUS_DOWN));
            } catch (Exception e) {
                //ignored
            }
            userAnswer.setText(studentAnswer);
            // The ACL comparison gets empty strings in place of nulls and false as its third
            // argument. The Wellalor path also passes the transcription and the answer-side
            // example.
            if (useACL) {
                mIsCorrect = ACL.INSTANCE.compareAnswer(studentAnswer != null ? studentAnswer : "", plainQuestion != null ? plainQuestion : "", false);
            } else {
                mIsCorrect = Wellalor.isStudentAnswerCorrect(studentAnswer, (plainQuestion != null ? plainQuestion : ""), questionTranscription == null ? "" : questionTranscription, plainAnswerExample == null ? "" : plainAnswerExample);
            }
            isIncorrect = !mIsCorrect;
            // A correct answer gets green styling and the yes/no row, with the no button
            // relabelled for a typing mistake. When enforcing, that row gives way to the
            // answerWasCorrect control alone and the no button is disabled.
            if (mIsCorrect) {
                userAnswer.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_answer_correct, 0);
                userAnswer.setBackgroundResource(R.drawable.rounded_correct_background);
                userAnswer.setTextColor(getResources().getColor(R.color.btn_green));
                userAnswer.setPaintFlags(0);
                practiceControls.setVisibility(VISIBLE);
                noButton.setText(R.string.incorrect_typing);
                if (Preferences.ENFORCE_CORRECT_ANSWER.getValue(getContext())) {
                    noButton.setEnabled(false);
                    practiceControlsMarkAsCorrectContainer.setVisibility(VISIBLE);
                    nextCardButton.setVisibility(View.GONE);
                    markAsCorrectButton.setVisibility(View.GONE);
                    retypeButton.setVisibility(View.GONE);
                    retypeDivider.setVisibility(View.GONE);
                    answerWasCorrect.setVisibility(VISIBLE);
                    answerWasCorrect.setClickable(true);
                    practiceControls.setVisibility(View.GONE);
                }
            } else {
                userAnswer.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_answer_incorrect, 0);
                userAnswer.setBackgroundResource(R.drawable.rounded_incorrect_background);
                userAnswer.setTextColor(getResources().getColor(R.color.incorrect_answer));
                userAnswer.setPaintFlags(0);
                // Net effect of the next three blocks: the incorrect-input row shows only with
                // retyping on and enforcing off. Otherwise the mark-as-correct container shows,
                // and with enforcing on it holds only the red retype button.
                if (!Preferences.ENFORCE_CORRECT_ANSWER.getValue(getContext())) {
                    practiceInputIncorrect.setVisibility(VISIBLE);
                    practiceControlsMarkAsCorrectContainer.setVisibility(View.GONE);
                }

                if (Preferences.RETYPE_CORRECT_ANSWER.getValue(getContext()) && !Preferences.ENFORCE_CORRECT_ANSWER.getValue(getContext())) {
                    practiceInputIncorrect.setVisibility(VISIBLE);
                    practiceControlsMarkAsCorrectContainer.setVisibility(View.GONE);
                } else {
                    practiceInputIncorrect.setVisibility(View.GONE);
                    practiceControlsMarkAsCorrectContainer.setVisibility(VISIBLE);
                }

                if (Preferences.ENFORCE_CORRECT_ANSWER.getValue(getContext())) {
                    practiceControlsMarkAsCorrectContainer.setVisibility(VISIBLE);
                    retypeButton.setVisibility(VISIBLE);
                    retypeButton.setBackgroundResource(R.drawable.rounded_button_red);
                    nextCardButton.setVisibility(View.GONE);
                    markAsCorrectButton.setVisibility(View.GONE);
                    answerWasCorrect.setVisibility(View.GONE);
                    retypeDivider.setVisibility(View.GONE);
                }

            }
        } else {
            userAnswer.setVisibility(View.GONE);
        }

        // Content feedback is offered only on publisher cards in practice whose answer is untyped
        // or typed wrong. The form receives the card and the answer text currently displayed.
        boolean isPublisherCard = isPublisherCard(card);
        boolean showContentFeedback = isPublisherCard && isIncorrect;
        contentFeedback.setVisibility(showContentFeedback ? VISIBLE : GONE);
        if (showContentFeedback) {
            contentFeedback.setOnClickListener(v -> {
                CustomerFeedbackForm.newInstance(card, userAnswer.getText()).show(activity.getSupportFragmentManager(), null);
                hideAdditionalOptions();
            });
        }

        // Both entries are refreshed on every setup, so the menu items never carry the previous
        // card's annotation.
        updateAnnotation(annotationListener, CardSide.QUESTION, answerAnnotationStr);
        updateAnnotation(annotationListener, CardSide.ANSWER, questionAnnotationStr);

        if (isLastPhase) {
            putToLastPhase.setVisibility(VISIBLE);
        }
    }

    /**
     * Brings the panel above its siblings at once but shows it 200 ms later, through a Handler on
     * the calling thread's looper. A hideAdditionalOptions call inside that window is undone when
     * the delayed show runs. The audio entry appears only if either side has media, so both media
     * lists must be non-null.
     */
    public void onMoreOptionsClick(Context context, CardEntity card, boolean showEditButton) {
        additionalOptions.bringToFront();
        new Handler().postDelayed(() -> additionalOptions.setVisibility(View.VISIBLE), 200);

        if (card.getUnit() != null) {
            unit.setText(card.getUnit().getName());
        }
        SubjectEntity subject = card.getSubject();
        if (subject != null && subject.getOwnerId() != null) {
            publisherLogo.setImageDrawable(ImageUtils.getPublisherLogo(subject.getOwnerId(), context));
        }
        editCard.setVisibility(showEditButton ? VISIBLE : GONE);
        setupAudioOption(context);
        playAudioAutomatically.setVisibility((card.getQuestionMedia().isEmpty() && card.getAnswerMedia().isEmpty()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Toggles the autoplay preference on click and keeps the label and speaker icon in sync; the
     * final block sets their initial state. The change affects autoplay from the next setup call,
     * not clips already shown.
     */
    public void setupAudioOption(Context context) {
        playAudioAutomatically.setOnClickListener(v -> {
            if (Preferences.AUDIO_PLAYBACK_SETTING.getValue(context)) {
                Preferences.AUDIO_PLAYBACK_SETTING.setValue(context, false);
                playAudioAutomatically.setText(R.string.option_audio_autoplay_off);
                playAudioAutomatically.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_icon_speaker_off, 0, 0, 0);
            } else {
                Preferences.AUDIO_PLAYBACK_SETTING.setValue(context, true);
                playAudioAutomatically.setText(R.string.option_audio_autoplay_on);
                playAudioAutomatically.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_icon_speaker, 0, 0, 0);
            }
        });

        if (Preferences.AUDIO_PLAYBACK_SETTING.getValue(context)) {
            playAudioAutomatically.setText(R.string.option_audio_autoplay_on);
            playAudioAutomatically.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_icon_speaker, 0, 0, 0);
        } else {
            playAudioAutomatically.setText(R.string.option_audio_autoplay_off);
            playAudioAutomatically.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_icon_speaker_off, 0, 0, 0);
        }
    }

    public void hideAdditionalOptions() {
        additionalOptions.setVisibility(View.GONE);
    }

    public void clearView() {
        questionWebView.clearView();
        answerWebView.clearView();
    }

    /**
     * Underlines the label and builds it from string resources named "lng_" plus the language
     * code, keeping the text before the first space. For example, a resource reading "German (de)"
     * yields "German". The resolved string must contain a space, because indexOf returning -1
     * makes substring throw. Unknown codes fall back to undefined_lang.
     */
    public void setupActivationView(LearnDirection direction, SubjectEntity subject) {
        learnDirectionText.setPaintFlags(learnDirectionText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        String text = "";
        String primaryLang = subject.getPrimaryLang();
        String secondaryLang = subject.getSecondaryLang();
        int stringPrimaryIdentifier = getResources().getIdentifier("lng_" + primaryLang, "string", getContext().getPackageName());
        int stringSecondaryIdentifier = getResources().getIdentifier("lng_" + secondaryLang, "string", getContext().getPackageName());
        String primaryLanguageName = "";
        String secondaryLanguageName = "";
        if (stringPrimaryIdentifier != 0) {
            String stringPrimary = getResources().getString(stringPrimaryIdentifier);
            primaryLanguageName = stringPrimary.substring(0, stringPrimary.indexOf(' '));
        } else {
            primaryLanguageName = getResources().getString(R.string.undefined_lang);
        }
        if (stringSecondaryIdentifier != 0) {
            String stringSecondary = getResources().getString(stringSecondaryIdentifier);
            secondaryLanguageName = stringSecondary.substring(0, stringSecondary.indexOf(' '));
        } else {
            secondaryLanguageName = getResources().getString(R.string.undefined_lang);
        }
        // NORMAL reads primary to secondary and OPPOSITE the reverse; BOTH uses a fixed message
        // with no language names.
        switch (direction) {
            case BOTH:
                text = getResources().getString(R.string.msg_activation_both);
                break;
            case NORMAL:
                text = getResources().getString(R.string.msg_learn_direction) + primaryLanguageName + " - " + secondaryLanguageName;
                break;
            case OPPOSITE:
                text = getResources().getString(R.string.msg_learn_direction) + secondaryLanguageName + " - " + primaryLanguageName;
                break;
        }
        learnDirectionText.setText(text);
    }

    /**
     * A card counts as a publisher card when it has an owner id that differs from the current
     * user's getUserDnsId value. A null card, owner, user or user id gives false.
     */
    private boolean isPublisherCard(CardEntity card) {
        if (card == null) {
            return false;
        }

        if (card.getOwnerId() == null) {
            return false;
        }

        UserEntity user = UserManager.getInstance().getUser();
        if (user == null) {
            return false;
        }

        if (user.getUserDnsId() == null) {
            return false;
        }

        return !card.getOwnerId().equals(user.getUserDnsId());
    }

    /**
     * Each clip gets its own PlayAudioButton bound to that clip's URI. setup casts the result back
     * to PlayAudioButton so it can autoplay it.
     */
    private View createMediaIcon(final Uri soundUri) {
        PlayAudioButton button = new PlayAudioButton(getContext());
        button.setSoundUri(soundUri);
        return button;
    }

    /**
     * Constant false, so init and setup render the card sides through the web views.
     */
    private static boolean useTextView() {
        return false;
    }

    /**
     * Opens ImagePreviewActivity with the image URI as intent data, started from the view's own
     * context.
     */
    private void showBigImage(Uri uri) {
        Intent i = new Intent(getContext(), ImagePreviewActivity.class);
        i.setData(uri);
        getContext().startActivity(i);
    }

    public void scaleTypeForPublisherLogoOnSmallScreen() {
        publisherLogo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    /**
     * Covers only the yes/no pair, unlike enableButtons and disableButtons, which cover all seven
     * controls.
     */
    public void setButtonEnable(boolean isEnabled) {
        noButton.setEnabled(isEnabled);
        yesButton.setEnabled(isEnabled);
    }
}
