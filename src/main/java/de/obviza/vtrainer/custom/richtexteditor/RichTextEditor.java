/*
 * Compound view that pairs a formatting toolbar with a CustomEditText for a question or answer
 * text, which it reads and writes as HTML. Toolbar clicks apply bold, italic, underline, color,
 * size or alignment through the shared static effect objects. Clicks in the content read the
 * styles back at the caret, and each text change re-applies them, so the toggles and newly typed
 * text follow the caret. The view fields are bound from outside, by RichTextEditor_.onViewChanged,
 * before init() runs, and init() must run before any listener fires or setEditable is called.
 * getText and setText convert between the editor's spans and HTML, swapping UnderlineSpan and
 * WPUnderlineSpan.
 */
package de.obviza.vtrainer.custom.richtexteditor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Parcel;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Layout;
import android.text.ParcelableSpan;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.text.style.UpdateAppearance;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.obviza.freeversion.beta.R;

public class RichTextEditor extends LinearLayout {
    public static final int QUESTION = 0;
    public static final int ANSWER = 1;

    /**
     * Picked by the color dialog's item position, so R.array.rich_colors must list its choices in
     * this order, with no more than eight entries.
     */
    private static final int[] mColors = {0xffff0000, 0xffffff00, 0xff000000, 0xff0000ff,
            0xff888888, 0xff00ff00, 0xff00ffff, 0xffff00ff};

    /**
     * Indexed by the alignment dialog's item position in the same way; index 0 is the default
     * alignment.
     */
    private static final Layout.Alignment[] mAligns = {Layout.Alignment.ALIGN_NORMAL,
            Layout.Alignment.ALIGN_OPPOSITE, Layout.Alignment.ALIGN_CENTER};

    /**
     * The current alignment, color and size are re-applied to new text in afterContentTextChanged.
     * Each default value turns that re-apply off, and resetStyles restores these defaults.
     */
    private Layout.Alignment mCurrentAlign = mAligns[0];
    private int mCurrentColor = Color.BLACK;
    private int mCurrentSize = RelativeSizeEffect.SIZES[1];

    /**
     * These effects are static, so the effectStart values written in onContentClicked are shared
     * by every RichTextEditor instance.
     */
    public static final Effect<Boolean> BOLD = new StyleEffect(android.graphics.Typeface.BOLD);
    public static final Effect<Boolean> ITALIC = new StyleEffect(android.graphics.Typeface.ITALIC);

    /**
     * Underline span used inside the editor; getText and setText swap it with UnderlineSpan at the
     * HTML boundary. It holds no fields, so writeToParcel writes nothing and the Parcel
     * constructor reads nothing.
     */
    public static class WPUnderlineSpan extends CharacterStyle implements UpdateAppearance, ParcelableSpan {
        public WPUnderlineSpan() {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(true);
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
        }

        public WPUnderlineSpan(Parcel in) {
        }

        public int getSpanTypeId() {
            return 6;
        }

        public int getSpanTypeIdInternal() {
            return getSpanTypeId();
        }

        public void writeToParcelInternal(Parcel dest, int flags) {
            writeToParcel(dest, flags);
        }
    }

    /**
     * Boolean effect that works on WPUnderlineSpan rather than on UnderlineSpan.
     */
    private static class UnderlineEffect extends SimpleBooleanEffect<WPUnderlineSpan> {
        UnderlineEffect() {
            super(WPUnderlineSpan.class);
        }
    }

    public static final Effect<Boolean> UNDERLINE = new UnderlineEffect();
    public static final DifferentValuesEffect<Integer> COLOR = new ColorEffect();
    public static final DifferentValuesEffect<Layout.Alignment> ALIGN = new LineAlignmentEffect();
    public static final DifferentValuesEffect<Integer> SIZE = new RelativeSizeEffect();

    protected LinearLayout mToolbar;

    protected CustomEditText mContent;

    protected ToggleImageButton mBoldButton;

    protected ToggleImageButton mItalicButton;

    protected ToggleImageButton mUnderlineButton;

    protected ImageButton mSizeButton;

    protected ImageButton mAlignButton;

    protected ImageButton mColorButton;

    protected ImageButton mMoreButton;

    protected ImageView mFlag;

    protected TextView mLabel;

    /**
     * QUESTION or ANSWER, read from the first styleable attribute; it selects the label hint and
     * the flag icon.
     */
    private int mQuestionAnswer;

    /**
     * Only one extra listener is kept, so a second addOnFocusChangeListener call replaces the
     * first.
     */
    private View.OnFocusChangeListener mAdditionalFocusChangeListener;

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 0 is the first attribute of the RichTextEditor styleable; the value is QUESTION
        // when the attribute is unset.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RichTextEditor);
        mQuestionAnswer = a.getInt(0, QUESTION);
        a.recycle();
    }

    /**
     * Requires all view fields to be bound already. Saves the content's original key listener so
     * that setEditable(true) can restore it after setting it to null.
     */
    protected void init() {
        setHints(R.string.question, R.string.answer);
        mFlag.setImageResource(mQuestionAnswer == QUESTION ? R.drawable.flag_question : R.drawable.flag_answer);
        mContentKeyListener = mContent.getKeyListener();
        addListeners();

        // disable advanced format functions
        mAlignButton.setVisibility(GONE);
        mSizeButton.setVisibility(GONE);
    }


    /**
     * Only one of the two hints is used, chosen by mQuestionAnswer.
     */
    public void setHints(int questionHint, int answerHint) {
        mLabel.setHint(mQuestionAnswer == QUESTION ? questionHint : answerHint);
    }


    /**
     * Unchecks the three toggles and strips color, alignment and absolute size spans across the
     * whole text. Bold, italic and underline spans already in the text stay; only their toggles
     * are cleared.
     */
    public void resetStyles() {
        mBoldButton.setChecked(false);
        mItalicButton.setChecked(false);
        mUnderlineButton.setChecked(false);

        // getSpans returns an array, so removing spans inside the loop does not disturb the
        // iteration.
        ForegroundColorSpan[] foreSpans = mContent.getText().getSpans(
                0, mContent.getText().length(), ForegroundColorSpan.class);
        for (ForegroundColorSpan span : foreSpans) {
            mContent.getText().removeSpan(span);
        }

        AlignmentSpan.Standard[] standardSpans = mContent.getText().getSpans(
                0, mContent.getText().length(), AlignmentSpan.Standard.class);
        for (AlignmentSpan.Standard span : standardSpans) {
            mContent.getText().removeSpan(span);
        }

        AbsoluteSizeSpan[] sizeSpans = mContent.getText().getSpans(
                0, mContent.getText().length(), AbsoluteSizeSpan.class);
        for (AbsoluteSizeSpan span : sizeSpans) {
            mContent.getText().removeSpan(span);
        }

        mCurrentColor = Color.BLACK;
        mCurrentAlign = mAligns[0];
        mCurrentSize = RelativeSizeEffect.SIZES[1];

    }


    public void addOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        mAdditionalFocusChangeListener = onFocusChangeListener;
    }

    private RichTextChanged mRichTextChangedListener;

    /**
     * The toggle handlers pass the name of the applied effect, such as "bold", not HTML text.
     */
    public interface RichTextChanged {
        void onChange(String newHtmlText);
    }


    public CustomEditText getEditor() {
        return mContent;
    }

    public ImageView getFlag() {
        return mFlag;
    }

    /**
     * The toggle's checked state decides whether bold is applied or removed.
     */
    protected void onBoldClicked() {
        BOLD.applyEffect(mContent, mBoldButton.isChecked(), false);

        // notify listener (if any) that rich text has changed
        if (mRichTextChangedListener != null) {
            mRichTextChangedListener.onChange("bold");
        }
    }

    protected void onItalicClicked() {
        ITALIC.applyEffect(mContent, mItalicButton.isChecked(), false);

        // notify listener (if any) that rich text has changed
        if (mRichTextChangedListener != null) {
            mRichTextChangedListener.onChange("italic");
        }
    }

    protected void onUnderlineClicked() {
        UNDERLINE.applyEffect(mContent, mUnderlineButton.isChecked(), false);

        // notify listener (if any) that rich text has changed
        if (mRichTextChangedListener != null) {
            mRichTextChangedListener.onChange("underline");
        }
    }

    /**
     * The selection is captured before the dialog opens and restored in the callback, so the
     * chosen size applies to the range that was selected at click time. SIZES[1] is passed as the
     * default value.
     */
    protected void onSizeClicked() {
        final int start = mContent.getSelectionStart();
        final int end = mContent.getSelectionEnd();

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(R.array.rich_font_sizes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                mCurrentSize = RelativeSizeEffect.SIZES[item];
                mContent.setSelection(start, end);
                SIZE.applyEffect(mContent, mCurrentSize, RelativeSizeEffect.SIZES[1]);

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Unlike size and color, no selection is saved or restored here before the alignment is
     * applied.
     */
    protected void onAlignClicked() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(R.array.rich_align, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                mCurrentAlign = mAligns[item];
                ALIGN.applyEffect(mContent, mCurrentAlign, mAligns[0]);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    protected void onColorClicked() {
        final int start = mContent.getSelectionStart();
        final int end = mContent.getSelectionEnd();

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(R.array.rich_colors, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The list position indexes mColors directly.
                mCurrentColor = mColors[item];
                mContent.setSelection(start, end);
                COLOR.applyEffect(mContent, mCurrentColor, Color.BLACK);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Reads the styles at the caret. Each toggle effect records where it starts. Color, size and
     * alignment first take their value in the selection, and that value is then passed to
     * getEffectStart, so each value must be read before its start. refreshFormatButtons then syncs
     * the toggles.
     */
    protected void onContentClicked() {
        int start = mContent.getSelectionStart();
        int end = mContent.getSelectionEnd();
        Selection selection = new Selection(start, end);

        BOLD.effectStart = BOLD.getEffectStart(mContent, selection);
        ITALIC.effectStart = ITALIC.getEffectStart(mContent, selection);
        UNDERLINE.effectStart = UNDERLINE.getEffectStart(mContent, selection);
        mCurrentColor = COLOR.valueInSelection(mContent, selection);
        COLOR.effectStart = COLOR.getEffectStart(mContent, selection, mCurrentColor);
        // SIZE reads its value without the selection argument, unlike COLOR and ALIGN.
        mCurrentSize = SIZE.valueInSelection(mContent);
        SIZE.effectStart = SIZE.getEffectStart(mContent, selection, mCurrentSize);
        mCurrentAlign = ALIGN.valueInSelection(mContent, selection);
        ALIGN.effectStart = ALIGN.getEffectStart(mContent, selection, mCurrentAlign);
        refreshFormatButtons();
    }

    /**
     * Saved in init() so that setEditable can detach typing and restore it later.
     */
    private KeyListener mContentKeyListener;

    /**
     * Runs after every edit. Each toggle that is on is re-applied from its recorded start to the
     * current end, so typed characters take the style. Color, size and alignment are always
     * re-applied with their current values, except the defaults (black, SIZES[1], ALIGN_NORMAL),
     * since applying one removes the other values it overlaps.
     */
    protected void afterContentTextChanged(Editable editable) {
        // Selection puts the smaller caret index first.
        Selection selection = new Selection(mContent.getSelectionStart(), mContent.getSelectionEnd());

        if (mBoldButton.isChecked()) {
            BOLD.applyToSelection(mContent, true,
                    new Selection(BOLD.effectStart, BOLD.getEffectEnd(mContent, selection)));
        }

        if (mItalicButton.isChecked()) {
            ITALIC.applyToSelection(mContent, true,
                    new Selection(ITALIC.effectStart, ITALIC.getEffectEnd(mContent, selection)));
        }

        if (mUnderlineButton.isChecked()) {
            UNDERLINE.applyToSelection(mContent, true,
                    new Selection(UNDERLINE.effectStart, UNDERLINE.getEffectEnd(mContent, selection)));
        }

        if (mCurrentColor != Color.BLACK) {
            COLOR.applyToSelection(mContent, mCurrentColor,
                    new Selection(COLOR.effectStart, COLOR.getEffectEnd(mContent, selection, mCurrentColor)));
        }

        if (mCurrentSize != RelativeSizeEffect.SIZES[1]) {
            SIZE.applyToSelection(mContent, mCurrentSize,
                    new Selection(SIZE.effectStart, SIZE.getEffectEnd(mContent, selection, mCurrentSize)));
        }

        if (mCurrentAlign != mAligns[0]) {
            ALIGN.applyToSelection(mContent, mCurrentAlign,
                    new Selection(ALIGN.effectStart, ALIGN.getEffectEnd(mContent, selection, mCurrentAlign)));
        }
    }

    /**
     * Called once from init(), after mContent is bound.
     */
    private void addListeners() {
        mContent.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the delete and soft-left keys refresh the stored color, alignment and size,
                // which are read from the current selection. Returning false leaves the key to the
                // editor's normal handling, so the deletion still happens.
                if (keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_SOFT_LEFT) {
                    mCurrentColor = COLOR.valueInSelection(mContent);
                    mCurrentAlign = ALIGN.valueInSelection(mContent);
                    mCurrentSize = SIZE.valueInSelection(mContent);
                    refreshFormatButtons();
                }
                return false;
            }
        });
        // Each selection move resyncs only the bold, italic and underline toggles.
        mContent.setOnSelectionChangedListener(new CustomEditText.OnSelectionChangedListener() {
            public void onSelectionChanged(int selStart, int selEnd) {
                refreshFormatButtons();
            }
        });

        mContent.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The toolbar follows focus, but setToolbarVisibility still hides it when the
                // editor is read-only. The extra listener runs after the toolbar update.
                setToolbarVisibility(hasFocus ? VISIBLE : GONE);
                if(mAdditionalFocusChangeListener != null) {
                    mAdditionalFocusChangeListener.onFocusChange(v, hasFocus);
                }
            }
        });

    }

    /**
     * The color, size and alignment buttons have no checked state, so only the three toggles are
     * updated.
     */
    private void refreshFormatButtons() {
        mBoldButton.setChecked(BOLD.existsInSelection(mContent));
        mItalicButton.setChecked(ITALIC.existsInSelection(mContent));
        mUnderlineButton.setChecked(UNDERLINE.existsInSelection(mContent));
    }

    /**
     * The more button becomes visible only once a listener is set.
     */
    public void setMoreButtonClickListener(View.OnClickListener listener){
        mMoreButton.setOnClickListener(listener);
        mMoreButton.setVisibility(VISIBLE);
    }

    /**
     * Underlines are converted to UnderlineSpan so that Html.toHtml writes them as underline tags.
     */
    public String getText() {
        // replaceSpans works on a copy of the editor's Editable, so the editor keeps its
        // WPUnderlineSpan underlines.
        return Html.toHtml(replaceSpans(WPUnderlineSpan.class, UnderlineSpan.class, new SpannableStringBuilder(mContent.getText())));
    }

    /**
     * Null or empty HTML leaves the current text in place instead of clearing it. Parsed
     * UnderlineSpans become WPUnderlineSpans so they match UnderlineEffect, which works on
     * WPUnderlineSpan.
     */
    public final void setText(String htmlText) {
        if (!TextUtils.isEmpty(htmlText)) {
            mContent.setText(replaceSpans(UnderlineSpan.class, WPUnderlineSpan.class, Html.fromHtml(htmlText)));
        }
    }

    /**
     * Casts text to Spannable, so the caller must pass a mutable spannable. Each old span is
     * replaced by a new instance over the same range, for example an underline over 2..5 becomes a
     * new span over 2..5, marked inclusive at both ends so that characters typed at either edge
     * extend it. newClass needs an accessible no-argument constructor. If creating the instance
     * fails, the stack trace is printed and the old span is still removed.
     */
    private Spannable replaceSpans(Class<? extends CharacterStyle> old, Class<? extends CharacterStyle> newClass, Spanned text) {
        Spannable result = (Spannable) text;
        // The spans are fetched once up front, so the new spans added in the loop are not
        // revisited.
        CharacterStyle[] spans = result.getSpans(0, result.length(), old);
        for (int i = 0; i < spans.length; i++) {
            try {
                result.setSpan(newClass.newInstance(), result.getSpanStart(spans[i]), result.getSpanEnd(spans[i]), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            result.removeSpan(spans[i]);
        }
        return result;
    }

    private boolean mIsEditable = true;

    /**
     * The toolbar shows only for VISIBLE on an editable editor. Any other value, including
     * INVISIBLE, hides it and removes the content background.
     */
    public void setToolbarVisibility(int visibility) {
        if (visibility == VISIBLE && mIsEditable) {
            mToolbar.setVisibility(VISIBLE);
            mContent.setBackgroundResource(R.drawable.rich_back);
        } else {
            mToolbar.setVisibility(GONE);
            mContent.setBackgroundResource(0);
        }

    }


    public void setRichTextChangedListener(RichTextChanged richTextChangedListener) {
        mRichTextChangedListener = richTextChangedListener;
    }

    /**
     * Disables the bold, italic, underline, size and color buttons; the align and more buttons
     * keep their state. A null key listener plus TYPE_NULL stops typing. Passing true restores the
     * listener saved in init(), so init() must have run first.
     */
    public void setEditable(boolean isEditable) {
        mIsEditable = isEditable;
        mBoldButton.setEnabled(mIsEditable);
        mItalicButton.setEnabled(mIsEditable);
        mUnderlineButton.setEnabled(mIsEditable);
        mSizeButton.setEnabled(mIsEditable);
        mColorButton.setEnabled(mIsEditable);
        if(!mIsEditable) {
            setToolbarVisibility(GONE);
        }
        getEditor().setKeyListener(isEditable ? mContentKeyListener : null);
        getEditor().setInputType(isEditable ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_NULL);
    }
}
