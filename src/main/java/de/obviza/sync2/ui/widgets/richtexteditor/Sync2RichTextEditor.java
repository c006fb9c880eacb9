/*
 * A compound Android view that edits the rich text of one card side, question or answer, chosen by
 * an XML attribute. The format buttons and the size, alignment and color dialogs apply effects
 * through static effect objects shared by every instance. A content click records where each
 * effect starts, and after every text change the active formats are stretched from that start over
 * the newly typed text. setCard loads a side's HTML and swaps underline spans for WPUnderlineSpan,
 * and getHtmlText swaps them back before serializing. Annotation edits go to the card, a
 * background database write and the sync service.
 */
package de.obviza.sync2.ui.widgets.richtexteditor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.os.Parcel;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Layout.Alignment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.entity.AnnotationEntity;
import de.obviza.sync2.db.content.entity.CardEntity;
import de.obviza.sync2.dto.OperationType;
import de.obviza.sync2.service.SyncService;
import de.obviza.sync2.ui.base.dialogs.EditAnnotationDialog;
import de.obviza.sync2.ui.card_edit.MediaWidget;
import de.obviza.sync2.ui.practice.CardSide;
import de.obviza.sync2.util.CardUtil;
import de.obviza.sync2.util.HtmlUtil;
import de.obviza.sync2.util.theme.ThemeUtil;
import de.obviza.util.StringUtils;

import java.util.Set;

public class Sync2RichTextEditor extends LinearLayout {

    /**
     * Match the integer read from the first RichTextEditor styleable attribute in initAttrs.
     */
    public static final int QUESTION = 0;
    public static final int ANSWER = 1;

    /**
     * Static, so every editor instance shares these objects and their effectStart fields. A
     * content click in one editor overwrites the start another editor will use while typing.
     */
    public static final Effect<Boolean> BOLD = new StyleEffect(Typeface.BOLD);
    public static final Effect<Boolean> ITALIC = new StyleEffect(Typeface.ITALIC);
    public static final Effect<Boolean> UNDERLINE = new UnderlineEffect();
    public static final DifferentValuesEffect<Integer> COLOR = new ColorEffect();
    public static final DifferentValuesEffect<Alignment> ALIGN = new LineAlignmentEffect();
    public static final DifferentValuesEffect<Integer> SIZE = new RelativeSizeEffect();
    /**
     * Indexed directly by the item chosen in the rich_colors dialog, so its order and length must
     * match that resource array. An index past the eighth entry throws.
     */
    private static final int mColors[] = new int[]{
            Color.RED,
            Color.YELLOW,
            Color.BLACK,
            Color.BLUE,
            Color.GRAY,
            Color.GREEN,
            Color.CYAN,
            Color.MAGENTA
    };
    /**
     * Indexed by the rich_align dialog choice. Entry 0, ALIGN_NORMAL, is the default passed to
     * ALIGN and the value that typing skips.
     */
    private static final Alignment[] mAligns = new Alignment[]{
            Alignment.ALIGN_NORMAL,
            Alignment.ALIGN_OPPOSITE,
            Alignment.ALIGN_CENTER,
    };
    // Color
    protected ImageButton mColorButton;
    protected ToggleImageButton mBoldButton, mItalicButton, mUnderlineButton;
    protected ImageView mFlag;
    protected TextView mLabel, dictionaryLang;
    protected CustomEditText mContent;
    protected View searchDictionary;
    protected TextView mAnnotationView;
    protected View mToolbar;
    protected MediaWidget mPhotoWidget;
    protected MediaWidget mAudioWidget;
    protected ImageView dictionaryIcon;
    private KeyListener mContentKeyListener;
    private View.OnFocusChangeListener mAdditionalFocusChangeListener;
    private CardEntity mCardEntity;
    // CardSide(AnswerSide/QuestionSide)
    private CardSide mCardSide;
    /**
     * These defaults must stay equal to the values resetStyles restores and to the defaults handed
     * to the effects.
     */
    private Alignment mCurrentAlign = mAligns[0];
    private int mCurrentColor = Color.BLACK;
    private int mCurrentSize = RelativeSizeEffect.SIZES[1];
    // True when editing is allowed
    private boolean mIsEditable = true;
    private RichTextChanged mRichTextChangedListener;

    public Sync2RichTextEditor(Context context) {
        this(context, null);
    }

    public Sync2RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public Sync2RichTextEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    /**
     * Reads only the side. Any attribute value other than 0 selects the answer side, for example 1
     * gives ANSWER, and a missing attribute falls back to QUESTION.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RichTextEditor);

        int side = a.getInt(0, QUESTION);
        mCardSide = side == QUESTION ? CardSide.QUESTION : CardSide.ANSWER;

        a.recycle();
    }

    /**
     * Must run after the child view fields are assigned, since it dereferences them. It must also
     * run before setEditable(true), which restores the key listener captured here.
     */
    protected void init() {
        setHints(R.string.question, R.string.answer);
        mFlag.setImageResource(mCardSide.isQuestion() ? R.drawable.flag_question : R.drawable.flag_answer);

        mContentKeyListener = mContent.getKeyListener();

        addListeners();

        // set card-side in widgets for UI purposes
        mPhotoWidget.setQuestionAnswer(mCardSide.isQuestion());
        mAudioWidget.setQuestionAnswer(mCardSide.isQuestion());
    }

    public void setHints(int questionHintResId, int answerHintResId) {
        mLabel.setHint(mCardSide.isQuestion() ? questionHintResId : answerHintResId);
    }

    /**
     * Unchecks the format buttons and removes color, alignment and size spans.
     */
    public void resetStyles() {
        // Only the toggle states are cleared. Bold, italic and underline spans already in the text
        // stay.
        mBoldButton.setChecked(false);
        mItalicButton.setChecked(false);
        mUnderlineButton.setChecked(false);

        for (ForegroundColorSpan span : mContent.getText().getSpans(0, mContent.getText().length(), ForegroundColorSpan.class)) {
            mContent.getText().removeSpan(span);
        }
        for (AlignmentSpan.Standard span : mContent.getText().getSpans(0, mContent.getText().length(), AlignmentSpan.Standard.class)) {
            mContent.getText().removeSpan(span);
        }
        for (AbsoluteSizeSpan span : mContent.getText().getSpans(0, mContent.getText().length(), AbsoluteSizeSpan.class)) {
            mContent.getText().removeSpan(span);
        }

        mCurrentColor = Color.BLACK;
        mCurrentAlign = mAligns[0];
        mCurrentSize = RelativeSizeEffect.SIZES[1];
    }

    public void addOnFocusChangeListener(View.OnFocusChangeListener listener) {
        mAdditionalFocusChangeListener = listener;
    }

    public CustomEditText getEditor() {
        return mContent;
    }

    public ImageView getFlag() {
        return mFlag;
    }

    /**
     * Any exception, including a null callback, is recorded to Crashlytics instead of thrown. A
     * failure inside getMediaHandler leaves both widgets already holding the callback.
     */
    public void setMediaCallback(MediaWidget.MediaCallback callback) {
        try {
            mPhotoWidget.setCallback(callback);
            mAudioWidget.setCallback(callback);

            callback.getMediaHandler().setAudioWidget(mAudioWidget);
            callback.getMediaHandler().setPictureWidget(mPhotoWidget);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /* Edit action Method */
    protected void onBoldClicked() {
        // Passes the button's new checked state to the shared effect, then swaps the icon. The
        // listener is notified with the literal "bold".
        BOLD.applyEffect(mContent, mBoldButton.isChecked(), false);
        mBoldButton.setImageDrawable(mBoldButton.isChecked() ? getResources().getDrawable(R.drawable.ic_icon_format_bold_o) : getResources().getDrawable(R.drawable.ic_icon_format_bold_g));

        if (mBoldButton.isChecked()) {
            mBoldButton.setColorFilter(
                    ThemeUtil.getAttributeColor(getContext(), R.attr.mainActionIconColor));
        }
        if (mRichTextChangedListener != null) {
            mRichTextChangedListener.onChange("bold");
        }
    }

    protected void onItalicClicked() {
        // The tint is set only when checked, and the effect is applied after the icon swap, the
        // reverse of the bold handler's order.
        if (mItalicButton.isChecked()) {
            mItalicButton.setColorFilter(new LightingColorFilter(0xFF444444, ThemeUtil.getAttributeColor(getContext(), R.attr.mainActionIconColor)));
        }
        mItalicButton.setImageDrawable(mItalicButton.isChecked() ? getResources().getDrawable(R.drawable.ic_icon_format_italic_o) : getResources().getDrawable(R.drawable.ic_icon_format_italic_g));
        ITALIC.applyEffect(mContent, mItalicButton.isChecked(), false);
        if (mRichTextChangedListener != null) {
            mRichTextChangedListener.onChange("italic");
        }
    }

    protected void onUnderlineClicked() {
        if (mUnderlineButton.isChecked()) {
            mUnderlineButton.setColorFilter(new LightingColorFilter(0xFF444444, ThemeUtil.getAttributeColor(getContext(), R.attr.mainActionIconColor)));
        }
        mUnderlineButton.setImageDrawable(mUnderlineButton.isChecked() ? getResources().getDrawable(R.drawable.ic_icon_format_underline_o) : getResources().getDrawable(R.drawable.ic_icon_format_underline_g));

        UNDERLINE.applyEffect(mContent, mUnderlineButton.isChecked(), false);
        if (mRichTextChangedListener != null) {
            mRichTextChangedListener.onChange("underline");
        }
    }

    /**
     * The selection is captured before the dialog opens and restored in the click handler, the
     * same way the color handler does it. SIZES[1] is passed as the default size.
     */
    protected void onSizeClicked() {
        final int start, end;
        start = mContent.getSelectionStart();
        end = mContent.getSelectionEnd();

        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setItems(R.array.rich_font_sizes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCurrentSize = RelativeSizeEffect.SIZES[which];

                mContent.setSelection(start, end);
                SIZE.applyEffect(mContent, mCurrentSize, RelativeSizeEffect.SIZES[1]);
            }
        });
        alert.create().show();
    }

    /**
     * Unlike size and color, no selection is saved, so the chosen alignment applies to whatever
     * selection the editor holds when the item is picked.
     */
    protected void onAlignClicked() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setItems(R.array.rich_align, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCurrentAlign = mAligns[which];
                ALIGN.applyEffect(mContent, mCurrentAlign, mAligns[0]);
            }
        });
        alert.create().show();
    }

    protected void onColorClicked() {
        final int start, end;
        start = mContent.getSelectionStart();
        end = mContent.getSelectionEnd();

        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setItems(R.array.rich_colors, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCurrentColor = mColors[which];
                // restore the selection saved before the dialog was shown
                mContent.setSelection(start, end);
                COLOR.applyEffect(mContent, mCurrentColor, Color.BLACK);
            }
        });
        alert.create().show();
    }

    /**
     * Records, for the current selection, where each effect starts and which color, size and
     * alignment are active. afterContentTextChanged then extends spans from these starts. The size
     * value is read without the selection argument the other two receive.
     */
    protected void onContentClicked() {
        final int start, end;
        start = mContent.getSelectionStart();
        end = mContent.getSelectionEnd();

        Selection selection = new Selection(start, end);

        BOLD.effectStart = BOLD.getEffectStart(mContent, selection);
        ITALIC.effectStart = ITALIC.getEffectStart(mContent, selection);
        UNDERLINE.effectStart = UNDERLINE.getEffectStart(mContent, selection);

        mCurrentColor = COLOR.valueInSelection(mContent, selection);
        COLOR.effectStart = COLOR.getEffectStart(mContent, selection, mCurrentColor);

        mCurrentSize = SIZE.valueInSelection(mContent);
        SIZE.effectStart = SIZE.getEffectStart(mContent, selection, mCurrentSize);

        mCurrentAlign = ALIGN.valueInSelection(mContent, selection);
        ALIGN.effectStart = ALIGN.getEffectStart(mContent, selection, mCurrentAlign);

        refreshFormatButtons();
    }

    /**
     * The context must be a FragmentActivity, otherwise the cast fails, an error is logged and no
     * dialog appears. mCardEntity must be set by setCard first.
     */
    protected void onEditAnnotationClick() {
        FragmentManager fm = null;
        try {
            fm = ((FragmentActivity) getContext()).getSupportFragmentManager();

            EditAnnotationDialog editAnnotationDialog = EditAnnotationDialog.newInstance(mCardSide,
                    mAnnotationView.getText().toString(), mCardEntity.getPlainQuestion(), mCardEntity.getPlainAnswer()
            );

            editAnnotationDialog.setEditAnnotationCallback(new EditAnnotationDialog.EditAnnotationCallback() {
                @Override
                public void onSuccess(CardSide side, String annotation) {
                    // update card data
                    if (mCardSide.isQuestion()) {
                        mCardEntity.setQuestionAnnotation(annotation);
                    } else {
                        mCardEntity.setAnswerAnnotation(annotation);
                    }

                    // update card into DB off the main thread
                    new Thread(() -> ContentDAOFactory.getCardDAO().updateAnnotations(mCardEntity)).start();

                    // Issued right after the database thread is started, without waiting for it,
                    // so the sync request and the write are not ordered relative to each other.
                    SyncService.syncOneItemPractice(new AnnotationEntity(
                            mCardEntity.getId(),
                            mCardEntity.getOwnerId()
                    ), OperationType.CREATE_UPDATE);
                    // update UI
                    setAnnotation(annotation);
                }
            });

            editAnnotationDialog.show(fm, null);

        } catch (ClassCastException ex) {
            Log.e("ERROR IN CASTING", "Can't get fragment manager '((FragmentActivity) getContext()).getSupportFragmentManager()'");
        }
    }

    /* <REGION> Text Watcher */
    protected void afterContentTextChanged(Editable editable) {
        {
            // Runs on every text change. For each active format the span range runs from the
            // recorded effectStart to the end the effect computes for the current selection.
            Selection selection = new Selection(mContent.getSelectionStart(), mContent.getSelectionEnd());

            // Bold
            {
                mBoldButton.setImageDrawable(mBoldButton.isChecked() ? getResources().getDrawable(R.drawable.ic_icon_format_bold_o) : getResources().getDrawable(R.drawable.ic_icon_format_bold_g));

                if (mBoldButton.isChecked()) {
                    Selection typingSelection = new Selection(BOLD.effectStart, BOLD.getEffectEnd(mContent, selection));
                    BOLD.applyToSelection(mContent, true, typingSelection);
                }
            }
            // Italic
            {
                mItalicButton.setImageDrawable(mItalicButton.isChecked() ? getResources().getDrawable(R.drawable.ic_icon_format_italic_o) : getResources().getDrawable(R.drawable.ic_icon_format_italic_g));

                if (mItalicButton.isChecked()) {
                    Selection typingSelection = new Selection(ITALIC.effectStart, ITALIC.getEffectEnd(mContent, selection));
                    ITALIC.applyToSelection(mContent, true, typingSelection);
                }

            }
            // Underline
            {
                mUnderlineButton.setImageDrawable(mUnderlineButton.isChecked() ? getResources().getDrawable(R.drawable.ic_icon_format_underline_o) : getResources().getDrawable(R.drawable.ic_icon_format_underline_g));
                if (mUnderlineButton.isChecked()) {
                    Selection typingSelection = new Selection(UNDERLINE.effectStart, UNDERLINE.getEffectEnd(mContent, selection));
                    UNDERLINE.applyToSelection(mContent, true, typingSelection);
                }
            }

            // Apply fx during typing
            {
                // Color, except black, since applying it removes the colors it overlaps
                if (mCurrentColor != Color.BLACK) {
                    Selection typingSelection = new Selection(COLOR.effectStart, COLOR.getEffectEnd(mContent, selection, mCurrentColor));
                    COLOR.applyToSelection(mContent, mCurrentColor, typingSelection);
                }

                // Size
                {
                    // Unlike color and alignment, size is reapplied unconditionally, including
                    // when it is the default SIZES[1].
                    Selection typingSelection = new Selection(SIZE.effectStart, SIZE.getEffectEnd(mContent, selection, mCurrentSize));
                    SIZE.applyToSelection(mContent, mCurrentSize, typingSelection);
                }

                // Align, except ALIGN_NORMAL, since applying it removes the alignments it overlaps
                if (mCurrentAlign != mAligns[0]) {
                    Selection typingSelection = new Selection(ALIGN.effectStart, ALIGN.getEffectEnd(mContent, selection, mCurrentAlign));
                    ALIGN.applyToSelection(mContent, mCurrentAlign, typingSelection);
                }
            }
        }
    }

    /**
     * Wires the key, selection and focus listeners to the content view. It is called once from
     * init.
     */
    private void addListeners() {
        mContent.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The event action is not checked, so this runs for both key down and key up.
                // Returning false leaves the key to the editor, so the deletion still happens.
                if (keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_SOFT_LEFT) {
                    mCurrentColor = COLOR.valueInSelection(mContent);
                    mCurrentAlign = ALIGN.valueInSelection(mContent);
                    mCurrentSize = SIZE.valueInSelection(mContent);

                    refreshFormatButtons();
                }
                return false;
            }
        });

        mContent.setOnSelectionChangedListener(new CustomEditText.OnSelectionChangedListener() {

            @Override
            public void onSelectionChanged(int selStart, int selEnd) {
                // Updates only the checked states. The icons are redrawn by the next click handler
                // or text change.
                refreshFormatButtons();
            }
        });

        mContent.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The toolbar follows focus, but setToolbarVisibility keeps it hidden while
                // editing is locked.
                setToolbarVisibility(hasFocus ? VISIBLE : GONE);

                // Only one extra listener is held, since addOnFocusChangeListener replaces any
                // earlier one.
                if (mAdditionalFocusChangeListener != null) {
                    mAdditionalFocusChangeListener.onFocusChange(view, hasFocus);
                }
            }
        });
    }

    private void refreshFormatButtons() {
        mBoldButton.setChecked(BOLD.existsInSelection(mContent));
        mItalicButton.setChecked(ITALIC.existsInSelection(mContent));
        mUnderlineButton.setChecked(UNDERLINE.existsInSelection(mContent));
    }

    public String getText() {
        // Returns plain characters with all formatting dropped. Use getHtmlText to keep spans.
        return mContent.getText().toString();
    }

    public String getAnnotation() {
        return StringUtils.getString(mAnnotationView.getText());
    }

    public void removeAnnotation() {
        mAnnotationView.setText("");
    }

    /**
     * A non-empty annotation is shown and written to the matching card field. An empty or null one
     * only clears the view and shows the hint, leaving the card field unchanged.
     */
    private void setAnnotation(CharSequence annotation) {
        if (!TextUtils.isEmpty(annotation)) {
            mAnnotationView.setText(annotation);
            // update cardEntity
            if (mCardSide.isQuestion()) {
                mCardEntity.setQuestionAnnotation(StringUtils.getString(annotation));
            } else {
                mCardEntity.setAnswerAnnotation(StringUtils.getString(annotation));
            }
        } else {
            mAnnotationView.setText("");
            mAnnotationView.setHint(R.string.hint_add_hint);
        }
    }

    /**
     * Returns editor's content as HTML.
     */
    public String getHtmlText() {
        // replaceSpans works on a copy of the editor's Editable, so the visible content keeps its
        // WPUnderlineSpan ranges for the UNDERLINE effect.
        Spannable text = replaceSpans(WPUnderlineSpan.class, UnderlineSpan.class, new SpannableStringBuilder(mContent.getText()));
        return Html.toHtml(text);
    }

    /**
     * A null card clears the reference but leaves the displayed text and annotation unchanged. An
     * empty stored side also keeps whatever text the editor already shows.
     */
    public final void setCard(CardEntity card) {
        // The card this editor already holds, set again (as each focus does), keeps the text
        // typed since instead of the stored one.
        if (card == mCardEntity) {
            return;
        }
        mCardEntity = card;

        if (mCardEntity != null) {
            String content = CardUtil.removeMediaContent(
                    mCardSide.isQuestion() ? mCardEntity.getQuestion() : mCardEntity.getAnswer()
            );

            setAnnotation(mCardSide.isQuestion() ? mCardEntity.getQuestionAnnotation() : mCardEntity.getAnswerAnnotation());

            if (!TextUtils.isEmpty(content)) {
                // Stored underlines become WPUnderlineSpan so the UNDERLINE effect, which works on
                // that class, recognizes them.
                mContent.setText(replaceSpans(UnderlineSpan.class, WPUnderlineSpan.class, HtmlUtil.fromHtmlCompat(content)));
            }
        }
    }

    /**
     * The argument must really be Spannable or the cast throws. Each oldS span is replaced by a
     * new newS span over the same range, for example an underline over 3..8 becomes one over 3..8.
     * INCLUSIVE_INCLUSIVE lets text typed at either edge join the span.
     */
    private Spannable replaceSpans(Class<? extends CharacterStyle> oldS, Class<? extends CharacterStyle> newS, Spanned text) {
        Spannable span = (Spannable) text;
        CharacterStyle[] spans = span.getSpans(0, span.length(), oldS);

        for (int i = 0; i < spans.length; i++) {
            try {
                // The new span is set before the old one is removed, because getSpanStart and
                // getSpanEnd return -1 once a span is gone. If reflection fails, the old span is
                // still removed and that range loses its style.
                span.setSpan(newS.newInstance(), span.getSpanStart(spans[i]), span.getSpanEnd(spans[i]),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            span.removeSpan(spans[i]);
        }
        return span;
    }

    public void setToolbarVisibility(int visibility) {
        // Hide toolbar while editing is locked
        if (visibility == View.VISIBLE && mIsEditable) {
            mToolbar.setVisibility(VISIBLE);
            mContent.setBackgroundResource(R.drawable.rich_back);
        } else {
            mToolbar.setVisibility(GONE);
            mContent.setBackgroundResource(0);
        }
    }

    public void setRichTextChangedListener(RichTextChanged richTextChangedListener) {
        this.mRichTextChangedListener = richTextChangedListener;
    }

    /**
     * Disables only the bold, italic, underline and color buttons. Re-enabling does not show the
     * toolbar until the next focus change.
     */
    public void setEditable(boolean value) {
        // save the value
        mIsEditable = value;

        mBoldButton.setEnabled(value);
        mItalicButton.setEnabled(value);
        mUnderlineButton.setEnabled(value);
        mColorButton.setEnabled(value);

        // if you do not want to allow editing
        // hide the toolbar
        if (!value) {
            setToolbarVisibility(View.GONE);
        }

        // Lock the whole content
        getEditor().setKeyListener(value ? mContentKeyListener : null);
        // Plain text input while editable, no input otherwise
        getEditor().setInputType(value ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_NULL);
    }

    public void setEmptyAudio(Set<String> value) {
        // Hands the set straight to the audio widget, and setEmptyImage does the same for the
        // photo widget.
        mAudioWidget.setMedia(value);
    }

    public void setEmptyImage(Set<String> value) {
        mPhotoWidget.setMedia(value);
    }

    public ImageView getDictionaryIcon() {
        return dictionaryIcon;
    }

    public View getSearchDictionary() {
        return searchDictionary;
    }

    public TextView getDictionaryLang() {
        return dictionaryLang;
    }

    private static class UnderlineEffect extends SimpleBooleanEffect<WPUnderlineSpan> {
        UnderlineEffect() {
            super(WPUnderlineSpan.class);
        }
    }

    // Static so that replaceSpans can create it through Class.newInstance()
    public static class WPUnderlineSpan extends UnderlineSpan {
        public WPUnderlineSpan() {
        }

        /**
         * Rebuilds the span from a Parcel through the UnderlineSpan parcel constructor.
         * replaceSpans needs the public no-argument constructor above.
         */
        public WPUnderlineSpan(Parcel parcel) {
            super(parcel);
        }
    }

    /* <REGION> Format listeners */
    public interface RichTextChanged {
        /**
         * In the code shown, only the bold, italic and underline handlers call this, with "bold",
         * "italic" or "underline". Size, color and alignment changes do not notify.
         */
        void onChange(String formatType);
    }
}
