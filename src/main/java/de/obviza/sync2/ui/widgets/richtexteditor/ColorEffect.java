/*
 * Implements text color for the rich text editor with ForegroundColorSpan objects on the
 * EditText's Spannable, and treats Color.BLACK as the "no color" value. For an empty selection the
 * query methods look at the character next to the caret; otherwise they look at spans overlapping
 * the selection. Colors are compared as unboxed ints. The base applyEffect first widens the
 * selection with getEffectStart and getEffectEnd so that it covers a matching span, then calls
 * applyToSelection. applyToSelection hands the range to applyToSpannable, which removes, trims and
 * re-creates spans.
 */
package de.obviza.sync2.ui.widgets.richtexteditor;

import android.graphics.Color;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

public class ColorEffect extends DifferentValuesEffect<Integer> {

    @Override
    boolean existsInSelection(EditText editText, Integer value) {
        // Uses the EditText's current selection, which Selection orders so that start is not after
        // end.
        return existsInSelection(editText, new Selection(editText), value);
    }

    @Override
    boolean existsInSelection(EditText editText, Selection selection, Integer value) {
        Spannable str = editText.getText();
        boolean exists = false;
        ForegroundColorSpan spansToBeRemoved[];
        // With a caret, the range start-1..start checks the character just before it.
        if (selection.start==selection.end) {

            spansToBeRemoved = str.getSpans(selection.start-1, selection.end, ForegroundColorSpan.class);
            for (ForegroundColorSpan span : spansToBeRemoved) {
                    if(span.getForegroundColor()==value)
                    {
                        return true;
                    }
            }
        }
        else {
            spansToBeRemoved = str.getSpans(selection.start, selection.end, ForegroundColorSpan.class);
            for (ForegroundColorSpan span : spansToBeRemoved)
            {
                if(span.getForegroundColor()==value)
                {
                    return true;
                }
            }
        }
        // Reached only when no span in the range has the color, so the result is false.
        return exists;

    }

    @Override
    int getEffectStart(EditText editText, Selection selection, Integer value) {
        Spannable str = editText.getText();
        ForegroundColorSpan spansToBeRemoved[];
        // Integer.MAX_VALUE means no matching span was found; the base applyEffect then keeps its
        // selection start, because MAX_VALUE is never below it.
        int styleStart = Integer.MAX_VALUE;

        if (selection.start==selection.end) {
            spansToBeRemoved = str.getSpans(selection.start-1, selection.end, ForegroundColorSpan.class);
            for (ForegroundColorSpan span : spansToBeRemoved) {
                if(span.getForegroundColor()==value) {
                    styleStart = str.getSpanStart(span);
                    break;
                }
            }
        }
        else {
            spansToBeRemoved = str.getSpans(selection.start, selection.end, ForegroundColorSpan.class);
            for (ForegroundColorSpan span : spansToBeRemoved)
            {
                // Takes the first match's start, which may lie before, inside or after the
                // selection start; only an earlier one widens the selection in applyEffect.
                if(span.getForegroundColor()==value) {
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
        ForegroundColorSpan spansToBeRemoved[];
        // Defaults to the selection end, so Math.max in applyEffect leaves the end unchanged when
        // nothing matches.
        int styleEnd  = selection.end;
        if (selection.start==selection.end) {
            // With a caret, the range start..start+1 checks the character just after it.
            spansToBeRemoved = str.getSpans(selection.start, selection.end + 1, ForegroundColorSpan.class);
            for (ForegroundColorSpan span : spansToBeRemoved) {
                if(span.getForegroundColor()==value) {
                    styleEnd = str.getSpanEnd(span);
                    break;
                }
            }
        }
        else {
            spansToBeRemoved = str.getSpans(selection.start, selection.end, ForegroundColorSpan.class);
            for (ForegroundColorSpan span : spansToBeRemoved)
            {
                if(span.getForegroundColor()==value) {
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
        ForegroundColorSpan spans[];
        if (selection.start==selection.end) {
            spans = spannable.getSpans(selection.start-1, selection.end, ForegroundColorSpan.class);
            if (spans.length>0) {
                // Returns the color of the first span getSpans yields, even if spans of other
                // colors also overlap.
                return spans[0].getForegroundColor();
            }
        }
        else {
            spans = spannable.getSpans(selection.start, selection.end, ForegroundColorSpan.class);
            if (spans.length>0) {
                return spans[0].getForegroundColor();
            }
        }
        // Black is reported when no color span is found, which matches its use as the "none" value
        // in applyToSpannable.
        return Color.BLACK;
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
     * Example: a red span 2..6, selection 4..10, value red. The span starts before 4, so
     * styleStart becomes 2; its end 6 is not past 10, so styleEnd stays -1. The span is removed
     * and one red span from 2 to max(-1,10)=10 is set, joining the old and new parts.
     */
    void applyToSpannable(Spannable str, Selection selection, Integer value) {
        ForegroundColorSpan spansToBeRemoved[];
        int styleStart = Integer.MAX_VALUE;
        int styleEnd = -1;
        // Spans with exactly this color are removed. Spans of other colors in the range stay in
        // place, except for black, which keeps only their parts outside the selection.
        spansToBeRemoved = str.getSpans(selection.start, selection.end, ForegroundColorSpan.class);
        for (ForegroundColorSpan span : spansToBeRemoved)
        {
            // Compares unboxed ints, so value must not be null.
            if(span.getForegroundColor()==value) {
                //save the span's start and end for the rest of method
                int tempStart = str.getSpanStart(span);
                // Only parts that stick out of the selection are remembered, keeping the earliest
                // start and the latest end across all matches.
                if (tempStart < selection.start) {
                    styleStart = Math.min(styleStart, tempStart);
                }
                int tempEnd = str.getSpanEnd(span);
                if (tempEnd > selection.end) {
                    styleEnd = Math.max(styleEnd, tempEnd);
                }

                //remove current span; the parts outside the selection are set again below
                str.removeSpan(span);
            }
            else if (value==Color.BLACK) {
                // Example for black: a blue span 2..12, selection 4..10. The span is removed and
                // blue is set again on 2..4 and 10..12, so the selection itself loses the blue.
                int tempStart = str.getSpanStart(span);
                int tempEnd = str.getSpanEnd(span);
                // Start and end are read before removal, because getSpanStart and getSpanEnd
                // return -1 for a span that is no longer attached.
                str.removeSpan(span);
                if (tempStart < selection.start) {
                    str.setSpan(new ForegroundColorSpan(span.getForegroundColor()), tempStart, selection.start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (tempEnd > selection.end) {
                    str.setSpan(new ForegroundColorSpan(span.getForegroundColor()), selection.end, tempEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // Black sets no span over the selection itself; only the outer parts of removed black
        // spans are restored, each as its own span.
        if (value==Color.BLACK) //we want to style TextView as "none"
        {
            // restore the parts of the removed spans that lie outside the selection
            if (styleStart<Integer.MAX_VALUE) {
                str.setSpan(new ForegroundColorSpan(value), styleStart, selection.start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (styleEnd>-1) {
                str.setSpan(new ForegroundColorSpan(value), selection.end, styleEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        else {
            // Checks only that the range lies within the text. If the check fails, matching spans
            // have already been removed and nothing new is set.
            if (selection.start<=str.length() && selection.end<=str.length() && selection.start<=selection.end) {
                //styling the new selection, joined with the removed spans
                str.setSpan(new ForegroundColorSpan(value), Math.min(styleStart, selection.start), Math.max(styleEnd, selection.end), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

}
