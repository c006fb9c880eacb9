/*
 * Renders one flashcard question inside a LinearLayout. It shows the side of the card chosen by
 * the learn direction as HTML in a WebView, along with language flags, an annotation, image
 * thumbnails, audio buttons, an optional typed-answer field, and undo and send-back buttons. The
 * view fields stay null until a subclass binds them from the inflated layout and calls init. init
 * prepares the web view and builds the htmlString template that setup later fills. Because of
 * this, setup must run after init. updateInputField and focusOnEnterAnswer show or hide the answer
 * field and move focus and the keyboard to it.
 */
package de.obviza.sync2.ui.practice.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.entity.CardEntity;
import de.obviza.sync2.db.content.entity.SubjectEntity;
import de.obviza.sync2.dto.LearnDirection;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.ui.practice.AnnotationListener;
import de.obviza.sync2.ui.widgets.PlayAudioButton;
import de.obviza.sync2.util.KeyboardUtil;
import de.obviza.sync2.util.MediaUtils;
import de.obviza.sync2.util.PracticeUtil;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.util.FlagUtil;
import de.obviza.util.FontUtils;
import de.obviza.util.ImageUtils;
import de.obviza.vtrainer.ApplicationTrainer;
import de.obviza.vtrainer.custom.FlowLayout;
import de.obviza.vtrainer.syn2_usage.ImagePreviewActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Displays current card learn question.
 */
public class QuestionView extends LinearLayout {

    static private boolean firstTimeShowSendBackPopup=true;

    /**
     * Page template holding a {content} placeholder. It is built in initWebView, so setup's web
     * view branch depends on init having run first.
     */
    private String htmlString;
    /**
     * These child-view references are assigned from the inflated layout before init is called, and
     * they are read by every method below.
     */
    WebView questionWebView;
    TextView questionTextView;
    FlowLayout questionImagesContainer;
    LinearLayout questionContainer;
    LinearLayout questionSoundContainer;
    ImageView sendBackButton;
    ImageView undoButton;
    Button seeAnswerButton;
    EditText inputAnswerEditText;
    View inputAnswerContainer;
    ImageView questionFlag;
    ImageView answerFlag;
    ImageView enableInput;
    TextView questionAnotationTextView;
    ScrollView questionRoot;

    private float mIconSize;

    public QuestionView(Context context) {
        super(context);
    }

    public QuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

 /**
  * Both long-click listeners return true, which consumes the event, so the default long-press
  * behaviour of the question views does not start. useTextView returns false, so this always takes
  * the initWebView branch.
  */
 void init() {
        questionWebView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        questionTextView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        if (useTextView()) {
            questionWebView.setVisibility(View.GONE);
            questionTextView.setVisibility(View.VISIBLE);
        } else {
            initWebView();
        }
    }
    private void initWebView() {
        // A fully transparent background lets the layout's own background show behind the page.
        questionWebView.setBackgroundColor(0x00000000);
        questionWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // isInEditMode is true only in the layout editor preview, where the WebView settings are
        // skipped.
        if (!isInEditMode()) {
            WebSettings settings = questionWebView.getSettings();
            settings.setDefaultTextEncodingName("utf-8");
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // Images referenced by network URLs are not fetched; the page is built from card text
            // only.
            settings.setBlockNetworkImage(true);
            settings.setGeolocationEnabled(false);
            settings.setNeedInitialFocus(false);

            PracticeUtil.scaleWebView(getContext(), settings);

            // Returning true after calling loadUrl keeps any clicked link inside this web view
            // instead of handing it to another app.
            questionWebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                    // Prevent jump to browser on click on link
                    view.loadUrl(url);
                    return true;
                }
            });
        }

        // setup replaces {content} with the styled question markup, which is centred in the body.
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        sb.append("");
        sb.append("<body><center>{content}</center></body></html>");
        htmlString = sb.toString();
    }

    public ImageView getSendBackButton(){
        return sendBackButton;
    }

    public LinearLayout getQuestionContainer() {
        return questionContainer;
    }
    /**
     * Despite its name, this getter returns the WebView, not questionTextView.
     */
    public WebView getQuestionTextView() {
        return questionWebView;
    }
    public ImageView getUndoButton(){
        return undoButton;
    }
    public Button getSeeAnswerButton(){
        return seeAnswerButton;
    }
    public ImageView getEnableInput() {
        return enableInput;
    }
    public EditText getInputAnswerEditText() {
        return inputAnswerEditText;
    }
    /**
     * Constant false, so every branch guarded by this method uses the WebView and skips
     * questionTextView.
     */
    private static boolean useTextView() {
        return false;
    }
    private void showPopup(int rId, Point p, int offsetX, int offsetY) {

        int popupWidth = (int)TypedValue.applyDimension
                (TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());

        // Inflate the popup layout
        View viewGroup = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(rId, null);

        // Creating the PopupWindow
        final PopupWindow popup = new PopupWindow(getContext());
        popup.setContentView(viewGroup);
        popup.setWidth(popupWidth);
        popup.setHeight(LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Setup view for current question
     *
     * @param question question
     */
  public void setup(final CardEntity question, String currentQuestionId, int leitnerBoxId, final LearnDirection learnDirection, boolean isAnswerSelectionQuestion, final int displayMediaSizeHeight, final AnnotationListener annotationListener, String inputMethod, boolean isReadOnly) {// get subject
        // The same view is filled for each card, so the typed answer, hint and annotation are
        // reset first; otherwise values from the previous call would remain.
        inputAnswerEditText.setText((String)null);
      inputAnswerEditText.setHint(R.string.your_answer);
        questionAnotationTextView.setText((String)null);
      // question.getSubject() must not be null, because both language codes are read from it
      // below.
      SubjectEntity subject = question.getSubject();
        List<String> questionMedia = new ArrayList<>();
        List<String> questionPictures = new ArrayList<>();

        // In read-only mode, the control that toggles typed input is hidden.
        if (isReadOnly){
            enableInput.setVisibility(GONE);
        }

        // get question fields according to learn direction
        String primaryLang;
       String secondaryLang;
        String annotationText;
        String question_txt;
        String question_txt_example;
        boolean hasQuestion = false;
        boolean latinLanguage = false;

        // NORMAL and BOTH show the card's question side. REVERSE-style directions show the answer
        // side. secondaryLang is the shown side's language (font size, question flag). primaryLang
        // is the expected answer's language (keyboard, answer flag). hasQuestion is true when the
        // opposite side has text, which is what gates the typing field. For example, under NORMAL
        // with an empty plain answer, hasQuestion is false and the input field stays hidden.
        if (learnDirection.equals(LearnDirection.NORMAL) || learnDirection.equals(LearnDirection.BOTH)) {
            primaryLang = subject.getSecondaryLang();
            secondaryLang = subject.getPrimaryLang();
            question_txt = question.getPlainQuestion();
            hasQuestion = !TextUtils.isEmpty(question.getPlainAnswer());
            question_txt_example = question.getPlainQuestionExample();
            questionMedia = question.getQuestionMedia();
            questionPictures = question.getQuestionPictures();
            annotationText = question.getQuestionAnnotation();
        } else {
            FontUtils.setBiggerFontSizeFoArabicLang(getContext(), subject.getSecondaryLang(), questionWebView);
            primaryLang = subject.getPrimaryLang();
            secondaryLang = subject.getSecondaryLang();
            question_txt = question.getPlainAnswer();
            hasQuestion = !TextUtils.isEmpty(question.getPlainQuestion());
            question_txt_example = question.getPlainAnswerExample();
            questionMedia = question.getAnswerMedia();
            questionPictures = question.getAnswerPictures();
            annotationText = question.getAnswerAnnotation();
            // latinLanguage can only become true in the reversed direction, when the subject's
            // primary language code is "la". It suppresses the example line below.
            if (TextUtils.equals(subject.getPrimaryLang(), "la")) {
                latinLanguage = true;
            }
        }

        // The keyboard behaviour depends on the language of the expected answer, not the shown
        // text. If hideSuggestions is false, the input type is left as it is.
        if(KeyboardUtil.hideSuggestions(primaryLang)) {
            // input method is set to visible password. Problem: this disables auto-suggestions & sets keyboard right-to-left

            // If Google keyboard -> to disable auto-suggestions
            if(inputMethod != null && inputMethod.contains("com.google.android")) {
                inputAnswerEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            // Other brands of keyboards:
            else {
                // Besides the visible-password variation, these keyboards also receive the
                // explicit no-suggestions flag.
                inputAnswerEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        }

        // use the StringBuilder instance for text manipulation (for the whole use)
        StringBuilder sb;

        // last prepare/fill web view's content
        if (!TextUtils.isEmpty(question_txt)) {
            // The colour computed next masks off the alpha byte with 0x00ffffff and formats it as
            // six hex digits. For example, 0xFF333333 becomes #333333, a form that CSS accepts.
            sb = new StringBuilder();

            // display main question text

           String HTML_COLOR_STRING = String.format("#%06x", ContextCompat.getColor(getContext(), R.color.text_color_web_view_main) & 0x00ffffff);

            // here the text is wrapped into a html attributes
            sb.append("<br> <span style='font-size:").append(FontUtils.getFontSize(getContext(), secondaryLang)).append("px; color:").append(HTML_COLOR_STRING).append("'>")
                    .append(question_txt)
                    .append("</span>");

            // if set display also the question text example
            if (!TextUtils.isEmpty(question_txt_example) && !latinLanguage) {
                // The example is shown in grey under the main text, unless the Latin case above
                // applies.
                sb.append("<br><span style='color:#999'>")
                        .append(question_txt_example)
                        .append("</span>");
            }


            String displayText;

            if (useTextView()){
                questionTextView.setVisibility(View.VISIBLE);
                questionTextView.setText(Html.fromHtml(sb.toString()));

            }else{
                displayText = htmlString.replace("{content}", sb.toString());
                questionWebView.loadDataWithBaseURL("file:///android_asset/", displayText, "text/html", "UTF-8", null);
                questionWebView.setVisibility(View.VISIBLE);
            }
        }else{
            if (useTextView()) {
                questionTextView.setVisibility(View.GONE);
            }else{
                // With no text on the shown side, the web view is hidden, leaving only images and
                // audio.
                questionWebView.setVisibility(View.GONE);
            }
        }
        // Font size adjustment for Arabic, applied using the shown side's language after the
        // content has been loaded.
        FontUtils.setBiggerFontSizeFoArabicLang(getContext(),secondaryLang,questionWebView);

// bind with views
        questionFlag.setImageResource(FlagUtil.getFlagDrawableId(getContext(), secondaryLang, true));
        // The answer flag uses primaryLang, the language the learner answers in.
        answerFlag.setImageResource(FlagUtil.getFlagDrawableId(getContext(), primaryLang, true));

        // prepare annotation text if available
        if (!TextUtils.isEmpty(annotationText)) {
            // The annotation is only set when non-empty; otherwise it keeps the null set at the
            // start of this method.
            questionAnotationTextView.setText(annotationText);
        }

        // prepare images for current question
        if (questionPictures != null && questionPictures.size() > 0) {
            // Converts 5 dp to pixels for the thumbnail spacing. At density 2.0 this gives 10 px.
            // The same lp object is shared by every thumbnail.
            int margins = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());
            FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(margins, margins);
            margins = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());
            lp.setMargins(margins, margins, margins, margins);

            // Thumbnails from the previous card are removed before new ones are added.
            questionImagesContainer.setVisibility(VISIBLE);
            questionImagesContainer.removeAllViews();

            // The decode target is a quarter of the media height, or half when the card has
            // neither text nor example. With a height of 800, that is 200 or 400 px.
            int mMinSize = displayMediaSizeHeight / 4;

            if (TextUtils.isEmpty(question_txt) && TextUtils.isEmpty(question_txt_example)) {
                mMinSize = displayMediaSizeHeight / 2;
            }

            for (String q : questionPictures) {
                try {
                    // The URI stored as the tag is what the click listener reads back to open the
                    // full-size image.
                    Uri imgUri = MediaUtils.getInstance().getCardMediaUri(question.getSubject().getId(), question.getId(), q);
                    String path = MediaUtils.getInstance().getCardMediaFolder(question.getSubject().getId(), question.getId()) + File.separator + q;
                    ImageView imgView = new ImageView(getContext());
                    imgView.setLayoutParams(lp);
                    imgView.setTag(imgUri);
                    // Decodes a downsampled bitmap from the file path rather than the full image,
                    // sized toward mMinSize in both dimensions.
                    imgView.setImageBitmap(ImageUtils.decodeSampledBitmapFromFile(path, mMinSize, mMinSize));
                    imgView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showBigImage((Uri) v.getTag());
                        }
                    });
                    questionImagesContainer.addView(imgView);
                } catch (IOException e) {
                    // An image that fails to load is logged and skipped; the remaining pictures
                    // are still added.
                    e.printStackTrace();
                }

            }

        } else {
            // do not show the image container if there is no images in the question
            questionImagesContainer.setVisibility(View.GONE);
        }

        // prepare audio record for current question
        questionSoundContainer.removeAllViews();


        // The sound container was emptied just above, even when there is no media, so buttons from
        // the previous card never remain.
        if (questionMedia != null && questionMedia.size() > 0) {
            questionSoundContainer.setVisibility(VISIBLE);
            // onePlayed limits auto-play to the first audio file, and only when the playback
            // preference is on. playSound is posted so that it runs after the button has been
            // attached to the container.
            boolean onePlayed = false;
            for (final String m : questionMedia) {
                final PlayAudioButton button = createMediaIcon(MediaUtils.getInstance().getCardMediaUri(question.getSubject().getId(), question.getId(), m));
                questionSoundContainer.addView(button);

                if (!onePlayed && (boolean) Preferences.AUDIO_PLAYBACK_SETTING.getValue(getContext())) {
                    button.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                button.playSound();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    onePlayed = true;
                }
            }
            // A one-shot flag: the playback event is logged once, then the preference is set to
            // false so later cards do not log it again.
            if((boolean)Preferences.SEND_AUDIO_EVENT.getValue(getContext())) {
                // send an event to amplitude, indicating user listened to an sound file
                AmplitudeEventHelper.logAmplitudeEvent(getContext().getString(R.string.amplitude_played_audio_practice), null, null);
                Preferences.SEND_AUDIO_EVENT.setValue(getContext(), false);
            }

        }

        // Typed input is offered only when all three hold: the preference is enabled, the opposite
        // side has text to compare against, and the view is not read-only.
        updateInputField((boolean)Preferences.INPUT_ENABLED.getValue(getContext()) && hasQuestion && !isReadOnly);

        //Show the undo button, only when:
        //1.Don't cover the 'is answer selection question' scenario
        //2.Current card has been practised and the card is not the current card
        if (!isAnswerSelectionQuestion && currentQuestionId != null && !TextUtils.equals(question.getId(), currentQuestionId)) {
            undoButton.setVisibility(VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the button's space so the layout does not shift
            // between cards.
            undoButton.setVisibility(View.INVISIBLE);
        }

        // hide send back if currently in box 1
        if (leitnerBoxId > 1) {
            sendBackButton.setVisibility(VISIBLE);
        } else {
            sendBackButton.setVisibility(GONE);
        }
        // Read-only mode overrides both choices above and removes the buttons from the layout.
        if (isReadOnly){
            sendBackButton.setVisibility(GONE);
            undoButton.setVisibility(GONE);
        }
    }


    /**
     * When active, shows and clears the answer field, focuses it, and hides the see-answer button.
     * Typing and revealing are therefore never offered at the same time. When inactive, it hides
     * the keyboard using the application context and shows the see-answer button instead.
     */
    public void updateInputField(boolean isActive) {
        if (isActive) {
            inputAnswerContainer.setVisibility(VISIBLE);
            inputAnswerEditText.setFocusable(true);
            inputAnswerEditText.requestFocus();
            inputAnswerEditText.setText(null);
            focusOnEnterAnswer();
            seeAnswerButton.setVisibility(View.GONE);
        } else {
            KeyboardUtil.hideKeyboard(ApplicationTrainer.getAppContext(), inputAnswerEditText);
            inputAnswerContainer.setVisibility(GONE);
            seeAnswerButton.setVisibility(View.VISIBLE);
        }
    }
    /**
     * After 200 ms, sends a synthetic down/up tap at (0,0) in the field's own coordinates. The
     * field then reacts as if touched, which can bring up the keyboard.
     */
    public void focusOnEnterAnswer(){

        //used handler instead to give some more time for the text manipulation to finish

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //change current focus to answer field by simulating a tap on it
                inputAnswerEditText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                inputAnswerEditText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        },200);


    }

    /**
     * Creates an audio button bound to one media URI. setup adds it to the sound container.
     */
    private PlayAudioButton createMediaIcon(Uri mediaUri) {
        PlayAudioButton button = new PlayAudioButton(getContext());
        button.setSoundUri(mediaUri);
        return button;
    }

    /**
     * Opens ImagePreviewActivity with the tapped image's URI as the intent data.
     */
    private void showBigImage(Uri imgUri) {
        Intent mediaIntent = new Intent(getContext(), ImagePreviewActivity.class);
        mediaIntent.setData(imgUri);
        getContext().startActivity(mediaIntent);

    }



}
