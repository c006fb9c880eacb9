/*
 * Reads and changes the text colour of an EditText's content through ForegroundColorSpan objects,
 * as the colour variant of DifferentValuesEffect. The query methods look up the spans over the
 * selection. For a caret they look at the character before it, or the one after it for the end
 * bound. existsInSelection, getEffectStart and getEffectEnd compare each span's colour with the
 * requested one by value. applyToSpannable is the only method that writes: it merges same-coloured
 * spans with the selection, and for Color.BLACK it clears colour from the selection instead of
 * adding a span, so black acts as the uncoloured default that valueInSelection also reports.
 */
package de.obviza.vtrainer.custom.richtexteditor;

import android.graphics.Color;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

public class ColorEffect extends DifferentValuesEffect<Integer> {
    @Override
    void applyToSelection(EditText et, Integer color) {
        applyToSpannable(et.getText(), new Selection(et), color);
    }

    @Override
    boolean existsInSelection(EditText et, Integer color) {
        return existsInSelection(et, new Selection(et), color);
    }

    @Override
    boolean existsInSelection(EditText et, Selection selection, Integer color) {
        Spannable str = et.getText();

        if (selection.start != selection.end) {
            ForegroundColorSpan[] spans = str.getSpans(
                    selection.start, selection.end, ForegroundColorSpan.class);

            for (ForegroundColorSpan span : spans) {
                // The Integer color is unboxed here, so colours are compared by value and a null
                // color would throw.
                if (span.getForegroundColor() == color) {
                    return true;
                }
            }
        } else {
            // With a caret the range starts one character earlier, so a span ending exactly at the
            // caret still counts, e.g. a caret at 5 finds a span 2..5.
            ForegroundColorSpan[] spans = str.getSpans(
                    selection.start - 1, selection.end,
                    ForegroundColorSpan.class);
            for (ForegroundColorSpan span : spans) {
                if (span.getForegroundColor() == color) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    int getEffectStart(EditText et, Selection selection, Integer color) {
        Spannable str = et.getText();

        // Integer.MAX_VALUE means no span of this colour was found; applyEffect only takes a start
        // smaller than the selection start, so this value leaves the range as it is.
        int effectStart = Integer.MAX_VALUE;

        if (selection.start != selection.end) {
            ForegroundColorSpan[] spans = str.getSpans(
                    selection.start, selection.end, ForegroundColorSpan.class);

            // Only the first matching span in the array getSpans returns sets the start; later
            // matches are ignored.
            for (ForegroundColorSpan span : spans) {
                if (span.getForegroundColor() == color) {
                    effectStart = str.getSpanStart(span);
                    break;
                }
            }
        } else {
            ForegroundColorSpan[] spans = str.getSpans(
                    selection.start - 1, selection.end,
                    ForegroundColorSpan.class);
            for (ForegroundColorSpan span : spans) {
                if (span.getForegroundColor() == color) {
                    effectStart = str.getSpanStart(span);
                    break;
                }
            }
        }

        return effectStart;
    }

    @Override
    int getEffectEnd(EditText et, Selection selection, Integer color) {
        Spannable str = et.getText();

        // Defaults to selection.end, so applyEffect's Math.max keeps the end unchanged when no
        // span matches.
        int effectEnd = selection.end;

        if (selection.start != selection.end) {
            ForegroundColorSpan[] spans = str.getSpans(
                    selection.start, selection.end, ForegroundColorSpan.class);

            for (ForegroundColorSpan span : spans) {
                if (span.getForegroundColor() == color) {
                    effectEnd = str.getSpanEnd(span);
                    break;
                }
            }
        } else {
            // For a caret the end lookup reaches one character ahead, the mirror of the
            // one-character look-back used for the start.
            ForegroundColorSpan[] spans = str.getSpans(
                    selection.start, selection.end + 1,
                    ForegroundColorSpan.class);
            for (ForegroundColorSpan span : spans) {
                if (span.getForegroundColor() == color) {
                    effectEnd = str.getSpanEnd(span);
                    break;
                }
            }
        }

        return effectEnd;
    }

    @Override
    Integer valueInSelection(EditText et) {
        return valueInSelection(et, new Selection(et));
    }

    @Override
    Integer valueInSelection(EditText et, Selection selection) {
        Spannable str = et.getText();

        // Black is reported when no colour span covers the range.
        int value = Color.BLACK;

        if (selection.start != selection.end) {
            ForegroundColorSpan[] spans = str.getSpans(
                    selection.start, selection.end, ForegroundColorSpan.class);

            if (spans.length > 0) {
                // Only the first span's colour counts, even when several colours overlap the
                // range.
                value = spans[0].getForegroundColor();
            }
        } else {
            ForegroundColorSpan[] spans = str.getSpans(
                    selection.start - 1, selection.end,
                    ForegroundColorSpan.class);
            if (spans.length > 0) {
                value = spans[0].getForegroundColor();
            }
        }

        return value;
    }

    @Override
    void applyToSelection(EditText et, Integer color, Selection selection) {
        // Same as the two-argument overload, but with a range supplied by the caller.
        applyToSpannable(et.getText(), selection, color);
    }

    /**
     * Removes every span of this colour that overlaps the selection, then either covers the
     * selection and the removed spans with one new span or, for black, keeps only the removed
     * parts outside it.
     */
    void applyToSpannable(Spannable str, Selection selection, Integer color) {
        ForegroundColorSpan[] spans = str.getSpans(
                selection.start, selection.end, ForegroundColorSpan.class);

        // MAX_VALUE and -1 mean no removed span reached past the selection start or end. Example:
        // span 2..10, selection 4..6 gives startMin 2 and endMax 10, so 2..4 and 6..10 stay
        // coloured.
        int startMin = Integer.MAX_VALUE, endMax = -1;
        for (ForegroundColorSpan span : spans) {
            // For a colour other than black, spans of other colours are left in place and may
            // overlap the new span. Black removes them inside the selection.
            if (span.getForegroundColor() == color) {
                int spanStart = str.getSpanStart(span);
                if (spanStart < selection.start) {
                    startMin = Math.min(startMin, spanStart);
                }

                int spanEnd = str.getSpanEnd(span);
                if (spanEnd > selection.end) {
                    endMax = Math.max(endMax, spanEnd);
                }

                // Removing every matching span keeps a second span of the same colour from
                // stacking over the merged range.
                str.removeSpan(span);
            } else if (color == Color.BLACK) {
                // Both bounds are read before removeSpan, since a removed span has no position
                // left (getSpanStart and getSpanEnd return -1 for it). The parts before and after
                // the selection are re-added as new spans of the old colour, e.g. a blue span
                // 0..20 with selection 5..10 becomes blue 0..5 and 10..20.
                int spanStart = str.getSpanStart(span);
                int spanEnd = str.getSpanEnd(span);
                str.removeSpan(span);
                if (spanStart < selection.start) {
                    str.setSpan(new ForegroundColorSpan(span.getForegroundColor()),
                            spanStart, selection.start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (spanEnd > selection.end) {
                    str.setSpan(new ForegroundColorSpan(span.getForegroundColor()),
                            selection.end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        if (color != Color.BLACK) {
            // setSpan throws for a range outside the text or with start after end, so the merged
            // span is only added once these checks pass. When neither marker was replaced,
            // Math.min and Math.max return the selection bounds themselves.
            if (selection.start <= str.length() && selection.end <= str.length()
                    && selection.start <= selection.end) {
                str.setSpan(new ForegroundColorSpan(color),
                        Math.min(startMin, selection.start), Math.max(endMax, selection.end),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
        } else {
            // restore the parts of the removed spans that lie outside the selection
            if (startMin < Integer.MAX_VALUE) {
                // Black is re-added only to the parts of removed black spans outside the
                // selection; inside it no colour span remains, so valueInSelection reports the
                // black default there.
                str.setSpan(new ForegroundColorSpan(color),
                        startMin, selection.start,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (endMax > -1) {
                str.setSpan(new ForegroundColorSpan(color),
                        selection.end, endMax,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
