/*
 * Implements text size with AbsoluteSizeSpan spans in dip and offers the three sizes in SIZES. The
 * middle entry, 18, acts as the default "none" size and is never stored as a span. For an empty
 * selection the queries look at the character next to the caret; otherwise they look at spans
 * overlapping the selection. The base applyEffect widens the selection through getEffectStart and
 * getEffectEnd, then applyToSelection hands it to applyToSpannable. applyToSpannable removes
 * spans, sets the new size only on the selection, and restores the outer parts of the removed
 * spans.
 */
package de.obviza.sync2.ui.widgets.richtexteditor;

import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.widget.EditText;

public class RelativeSizeEffect extends DifferentValuesEffect<Integer> {

    /**
     * Index 1 serves both as the default size reported by valueInSelection and as the value that
     * clears sizes in applyToSpannable.
     */
    public static final int SIZES[] = {12, 18, 24};


    @Override
    boolean existsInSelection(EditText editText, Integer value) {
        return existsInSelection(editText, new Selection(editText), value);
    }

    @Override
    boolean existsInSelection(EditText editText, Selection selection, Integer value) {
        Spannable str = editText.getText();
        AbsoluteSizeSpan spansToBeRemoved[];

        if (selection.start==selection.end) {
            spansToBeRemoved = str.getSpans(selection.start-1, selection.end, AbsoluteSizeSpan.class);
            for (AbsoluteSizeSpan span : spansToBeRemoved) {
                // Compares the span size with the unboxed value, so value must not be null.
                if(span.getSize()==value)
                {
                    return true;
                }
            }
        }
        else {
            spansToBeRemoved = str.getSpans(selection.start, selection.end, AbsoluteSizeSpan.class);
            for (AbsoluteSizeSpan span : spansToBeRemoved)
            {
                if(span.getSize()==value)
                {
                    return true;
                }
            }
        }
        return false;

    }

    @Override
    int getEffectStart(EditText editText, Selection selection, Integer value) {
        Spannable str = editText.getText();
        AbsoluteSizeSpan spansToBeRemoved[];
        // MAX_VALUE means no span of this size was found, so applyEffect keeps its start.
        int styleStart = Integer.MAX_VALUE;

        if (selection.start==selection.end) {
            spansToBeRemoved = str.getSpans(selection.start-1, selection.end, AbsoluteSizeSpan.class);
            for (AbsoluteSizeSpan span : spansToBeRemoved) {
                if(span.getSize()==value) {
                    styleStart = str.getSpanStart(span);
                    break;
                }
            }
        }
        else {
            spansToBeRemoved = str.getSpans(selection.start, selection.end, AbsoluteSizeSpan.class);
            for (AbsoluteSizeSpan span : spansToBeRemoved)
            {
                if(span.getSize()==value) {
                    styleStart = str.getSpanStart(span);
                    break;
                }
            }
        }

        return styleStart;
    }

    @Override
    int getEffectEnd(EditText editText, Selection selection, Integer value) {
        Spannable str = editText.getText();
        AbsoluteSizeSpan spansToBeRemoved[];
        // Stays at the selection end when nothing matches, so the end in applyEffect does not
        // move.
        int styleEnd  = selection.end;
        if (selection.start==selection.end) {
            // With a caret, the range covers the character just after it.
            spansToBeRemoved = str.getSpans(selection.start, selection.end + 1, AbsoluteSizeSpan.class);
            for (AbsoluteSizeSpan span : spansToBeRemoved) {
                if(span.getSize()==value) {
                    styleEnd = str.getSpanEnd(span);
                    break;
                }
            }
        }
        else {
            spansToBeRemoved = str.getSpans(selection.start, selection.end, AbsoluteSizeSpan.class);
            for (AbsoluteSizeSpan span : spansToBeRemoved)
            {
                if(span.getSize()==value) {
                    styleEnd = str.getSpanEnd(span);
                    break;
                }
            }
        }
        return styleEnd;
    }

    @Override
    Integer valueInSelection(EditText editText) {
        return valueInSelection(editText, new Selection(editText));
    }

    @Override
    Integer valueInSelection(EditText editText, Selection selection) {
        Spannable spannable = editText.getText();
        AbsoluteSizeSpan spans[];
        if (selection.start==selection.end) {
            spans = spannable.getSpans(selection.start-1, selection.end, AbsoluteSizeSpan.class);
            if (spans.length>0) {
                return spans[0].getSize();
            }
        }
        else {
            spans = spannable.getSpans(selection.start, selection.end, AbsoluteSizeSpan.class);
            if (spans.length>0) {
                return spans[0].getSize();
            }
        }
        // 18 is reported when no size span is found.
        return SIZES[1];
    }

    @Override
    void applyToSelection(EditText editText, Integer value) {
        applyToSelection(editText, value, new Selection(editText));
    }

    @Override
    void applyToSelection(EditText editText, Integer value, Selection selection) {
        Spannable str = editText.getText();
        applyToSpannable(str, selection, value);
    }

    /**
     * Example: a size-24 span 2..10, selection 4..6, value 18. Because 18 clears every size, the
     * span matches. It starts before 4 and ends after 6, so styleStart is 2, styleEnd is 10, and
     * startSize and endSize are 24. The span is removed and no span is set on 4..6.
     */
    void applyToSpannable(Spannable str, Selection selection, Integer value) {
        AbsoluteSizeSpan spansToBeRemoved[];
        int styleStart = Integer.MAX_VALUE;
        int styleEnd = -1;
        int startSize = value;
        int endSize = value;
        // Spans with exactly this size are removed; for the default size, spans of any size are.
        spansToBeRemoved = str.getSpans(selection.start, selection.end, AbsoluteSizeSpan.class);
        for (AbsoluteSizeSpan span : spansToBeRemoved)
        {
            // For any other value only equal spans match, so startSize and endSize end up equal to
            // value.
            if(span.getSize()==value || value==SIZES[1]) {
                //save the span's start and end for the rest of method
                int tempStart = str.getSpanStart(span);
                if (tempStart < selection.start) {
                    // Checked before styleStart changes, so startSize comes from the
                    // earliest-starting span.
                    if (tempStart < styleStart) startSize = span.getSize();
                    styleStart = Math.min(styleStart, tempStart);
                }
                int tempEnd = str.getSpanEnd(span);
                if (tempEnd > selection.end) {
                    if (tempEnd > styleEnd) endSize = span.getSize();
                    styleEnd = Math.max(styleEnd, tempEnd);
                }

                //remove current span; the parts outside the selection are set again below
                str.removeSpan(span);
            }
        }

        // Unlike the color and alignment effects, the new span covers only the selection. The
        // outer parts are set as separate spans below, so a size-24 span 2..10 with value 24 over
        // 4..6 becomes spans 2..4, 4..6 and 6..10.
        if (value!=SIZES[1])
        {
            // Checking that the selection lies within the text.
            if (selection.start<=str.length() && selection.end<=str.length() && selection.start<=selection.end) {
                //styling the new selection
                str.setSpan(new AbsoluteSizeSpan(value, true), selection.start, selection.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Runs for every value, so outer parts are kept whether a new size was set or the size was
        // cleared.
        if (styleStart<Integer.MAX_VALUE || styleEnd>-1) {
            // restore the parts of the removed spans that lie outside the selection
            if (styleStart<Integer.MAX_VALUE) {
                // In the example above, 2..4 and 6..10 get the removed span's size again.
                // The `true` argument makes the size dip.
                str.setSpan(new AbsoluteSizeSpan(startSize, true), styleStart, selection.start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (styleEnd>-1) {
                str.setSpan(new AbsoluteSizeSpan(endSize, true), selection.end, styleEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
