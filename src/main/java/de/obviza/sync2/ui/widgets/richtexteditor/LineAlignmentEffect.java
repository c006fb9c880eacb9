/*
 * Implements paragraph alignment with AlignmentSpan.Standard spans, and treats
 * Layout.Alignment.ALIGN_NORMAL as the "none" value, which is never stored as a span. For an empty
 * selection the queries inspect the character next to the caret; otherwise they inspect spans
 * overlapping the selection, comparing alignments with equals. The base applyEffect widens the
 * selection with getEffectStart and getEffectEnd, then applyToSelection passes the range to
 * applyToSpannable. applyToSpannable removes overlapping spans, then either sets one joined span
 * or restores the outer parts of the spans it removed.
 */
package de.obviza.sync2.ui.widgets.richtexteditor;

import android.text.Layout;
import android.text.Spannable;
import android.text.style.AlignmentSpan;
import android.widget.EditText;

public class LineAlignmentEffect extends DifferentValuesEffect<Layout.Alignment> {

    @Override
    boolean existsInSelection(EditText editText, Layout.Alignment value) {
        return existsInSelection(editText, new Selection(editText), value);
    }

    @Override
    boolean existsInSelection(EditText editText, Selection selection, Layout.Alignment value) {
        Spannable str = editText.getText();
        AlignmentSpan.Standard spansToBeRemoved[];

        if (selection.start==selection.end) {
            // start-1..start reads the character right before the caret.
            spansToBeRemoved = str.getSpans(selection.start-1, selection.end, AlignmentSpan.Standard.class);
            for (AlignmentSpan.Standard span : spansToBeRemoved) {
                if(span.getAlignment().equals(value))
                {
                    return true;
                }
            }
        }
        else {
            spansToBeRemoved = str.getSpans(selection.start, selection.end, AlignmentSpan.Standard.class);
            for (AlignmentSpan.Standard span : spansToBeRemoved)
            {
                if(span.getAlignment().equals(value))
                {
                    return true;
                }
            }
        }
        return false;

    }

    @Override
    int getEffectStart(EditText editText, Selection selection, Layout.Alignment value) {
        Spannable str = editText.getText();
        AlignmentSpan.Standard spansToBeRemoved[] = {};
        // MAX_VALUE signals no match; the base applyEffect moves the start only when the result is
        // below the selection start.
        int styleStart = Integer.MAX_VALUE;

        if (selection.start==selection.end) {
            spansToBeRemoved = str.getSpans(selection.start-1, selection.end, AlignmentSpan.Standard.class);
            for (AlignmentSpan.Standard span : spansToBeRemoved) {
                if(span.getAlignment().equals(value)) {
                    styleStart = str.getSpanStart(span);
                    break;
                }
            }
        }
        else {
            spansToBeRemoved = str.getSpans(selection.start, selection.end, AlignmentSpan.Standard.class);
            for (AlignmentSpan.Standard span : spansToBeRemoved)
            {
                if(span.getAlignment().equals(value)) {
                    // The first match wins, even if a later match starts earlier.
                    styleStart = str.getSpanStart(span);
                    break;
                }
            }
        }

        return styleStart;
    }

    @Override
    int getEffectEnd(EditText editText, Selection selection, Layout.Alignment value) {
        Spannable str = editText.getText();
        AlignmentSpan.Standard spansToBeRemoved[] = {};
        // Falls back to the selection end, which Math.max in applyEffect leaves unchanged.
        int styleEnd  = selection.end;
        if (selection.start==selection.end) {
            // With a caret, start..start+1 reads the character right after it.
            spansToBeRemoved = str.getSpans(selection.start, selection.end + 1, AlignmentSpan.Standard.class);
            for (AlignmentSpan.Standard span : spansToBeRemoved) {
                if(span.getAlignment().equals(value)) {
                    styleEnd = str.getSpanEnd(span);
                    break;
                }
            }
        }
        else {
            spansToBeRemoved = str.getSpans(selection.start, selection.end, AlignmentSpan.Standard.class);
            for (AlignmentSpan.Standard span : spansToBeRemoved)
            {
                if(span.getAlignment().equals(value)) {
                    styleEnd = str.getSpanEnd(span);
                    break;
                }
            }
        }
        return styleEnd;
    }

    @Override
    Layout.Alignment valueInSelection(EditText editText) {
        return valueInSelection(editText, new Selection(editText));
    }

    @Override
    Layout.Alignment valueInSelection(EditText editText, Selection selection) {
        Spannable spannable = editText.getText();
        AlignmentSpan.Standard spans[];
        if (selection.start==selection.end) {
            spans = spannable.getSpans(selection.start-1, selection.end, AlignmentSpan.Standard.class);
            if (spans.length>0) {
                return spans[0].getAlignment();
            }
        }
        else {
            spans = spannable.getSpans(selection.start, selection.end, AlignmentSpan.Standard.class);
            if (spans.length>0) {
                return spans[0].getAlignment();
            }
        }
        // ALIGN_NORMAL is reported when no alignment span is found.
        return Layout.Alignment.ALIGN_NORMAL;
    }

    @Override
    void applyToSelection(EditText editText, Layout.Alignment value) {
        applyToSelection(editText, value, new Selection(editText));
    }

    @Override
    void applyToSelection(EditText editText, Layout.Alignment value, Selection selection) {
        Spannable str = editText.getText();
        applyToSpannable(str, selection, value);
    }

    /**
     * Example: a CENTER span 0..20, selection 5..8, value ALIGN_NORMAL. The span matches because
     * ALIGN_NORMAL removes every alignment. This gives styleStart 0 and styleEnd 20, with
     * startAlign and endAlign both CENTER. After removal, CENTER is set on 0..5 and on 8..20,
     * leaving 5..8 without a span.
     */
    void applyToSpannable(Spannable str, Selection selection, Layout.Alignment value) {
        AlignmentSpan.Standard spansToBeRemoved[];
        int styleStart = Integer.MAX_VALUE;
        int styleEnd = -1;
        // These two are read only in the ALIGN_NORMAL branch, where each holds the alignment of
        // the span reaching furthest past the selection on its side.
        Layout.Alignment startAlign = value;
        Layout.Alignment endAlign = value;
        // Spans with exactly this alignment are removed; for ALIGN_NORMAL, spans of any alignment
        // are.
        spansToBeRemoved = str.getSpans(selection.start, selection.end, AlignmentSpan.Standard.class);
        for (AlignmentSpan.Standard span : spansToBeRemoved)
        {
            if(span.getAlignment().equals(value) || value.equals(Layout.Alignment.ALIGN_NORMAL)) {
                //save the span's start and end for the rest of method
                int tempStart = str.getSpanStart(span);
                if (tempStart < selection.start) {
                    // Compared before styleStart is updated, so startAlign follows the
                    // earliest-starting span.
                    if (tempStart < styleStart) startAlign = span.getAlignment();
                    styleStart = Math.min(styleStart, tempStart);
                }
                int tempEnd = str.getSpanEnd(span);
                if (tempEnd > selection.end) {
                    // Compared before styleEnd is updated, so endAlign follows the latest-ending
                    // span.
                    if (tempEnd > styleEnd) endAlign = span.getAlignment();
                    styleEnd = Math.max(styleEnd, tempEnd);
                }

                //remove current span; the parts outside the selection are set again below
                str.removeSpan(span);
            }
        }

        // Example: a RIGHT span 0..6, selection 4..10, value RIGHT. This gives styleStart 0 and
        // styleEnd -1, so one RIGHT span 0..10 is set.
        if (!value.equals(Layout.Alignment.ALIGN_NORMAL))
        {
            // Checking that the selection lies within the text.
            if (selection.start<=str.length() && selection.end<=str.length() && selection.start<=selection.end) {
                //styling the new selection, joined with the removed spans
                str.setSpan(new AlignmentSpan.Standard(value), Math.min(styleStart, selection.start), Math.max(styleEnd, selection.end), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        else { //we want to style TextView as "none"
            // restore the parts of the removed spans that lie outside the selection
            if (styleStart<Integer.MAX_VALUE) {
                // Each side gets its own span, even when both parts came from one removed span.
                str.setSpan(new AlignmentSpan.Standard(startAlign), styleStart, selection.start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (styleEnd>-1) {
                str.setSpan(new AlignmentSpan.Standard(endAlign), selection.end, styleEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

}
