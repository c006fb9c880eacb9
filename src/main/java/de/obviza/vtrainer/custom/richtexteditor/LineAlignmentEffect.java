/*
 * Reads and changes paragraph alignment through AlignmentSpan.Standard spans, following the colour
 * effect's pattern with Alignment.ALIGN_NORMAL as the default. Queries look at the spans over the
 * selection or, for a caret, at the character before it (after it for the end bound), and compare
 * alignments with equals. applyToSpannable merges spans of the chosen alignment with the
 * selection. Choosing ALIGN_NORMAL instead removes every alignment span over the selection and
 * re-adds one span on each side outside it, using the alignment of the removed span that reached
 * furthest on that side.
 */
package de.obviza.vtrainer.custom.richtexteditor;

import android.text.Layout.Alignment;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.widget.EditText;

public class LineAlignmentEffect extends DifferentValuesEffect<Alignment> {

    @Override
    void applyToSelection(EditText et, Alignment alignment) {
        // Uses the EditText's current selection as the range.
        applyToSpannable(et.getText(), new Selection(et), alignment);
    }

    @Override
    boolean existsInSelection(EditText et, Alignment alignment) {
        return existsInSelection(et, new Selection(et), alignment);
    }

    @Override
    boolean existsInSelection(EditText et, Selection selection, Alignment alignment) {
        Spannable str = et.getText();

        if (selection.start != selection.end) {

            AlignmentSpan.Standard[] spans = str.getSpans(
                    selection.start, selection.end, AlignmentSpan.Standard.class);

            for (AlignmentSpan.Standard span : spans) {
                if (span.getAlignment().equals(alignment)) {
                    return true;
                }
            }
        } else {
            // A caret searches from one character before it, so a span ending exactly at the
            // caret, e.g. 0..5 with the caret at 5, is found.
            AlignmentSpan.Standard[] spans = str.getSpans(
                    selection.start - 1, selection.end,
                    AlignmentSpan.Standard.class);
            for (AlignmentSpan.Standard span : spans) {
                if (span.getAlignment().equals(alignment)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    int getEffectStart(EditText et, Selection selection, Alignment alignment) {
        Spannable str = et.getText();

        // Integer.MAX_VALUE marks that no span has this alignment; applyEffect then keeps the
        // selection start.
        int effectStart = Integer.MAX_VALUE;

        if (selection.start != selection.end) {
            AlignmentSpan.Standard[] spans = str.getSpans(
                    selection.start, selection.end, AlignmentSpan.Standard.class);

            // Only the first matching span in the array getSpans returns sets the start; later
            // matches are skipped.
            for (AlignmentSpan.Standard span : spans) {
                if (span.getAlignment().equals(alignment)) {
                    effectStart = str.getSpanStart(span);
                    break;
                }
            }
        } else {
            AlignmentSpan.Standard[] spans = str.getSpans(
                    selection.start - 1, selection.end,
                    AlignmentSpan.Standard.class);
            for (AlignmentSpan.Standard span : spans) {
                if (span.getAlignment().equals(alignment)) {
                    effectStart = str.getSpanStart(span);
                    break;
                }
            }
        }

        return effectStart;
    }

    @Override
    int getEffectEnd(EditText et, Selection selection, Alignment alignment) {
        Spannable str = et.getText();

        // selection.end is the fallback, which applyEffect's Math.max leaves unchanged.
        int effectEnd = selection.end;

        if (selection.start != selection.end) {
            AlignmentSpan.Standard[] spans = str.getSpans(
                    selection.start, selection.end, AlignmentSpan.Standard.class);

            for (AlignmentSpan.Standard span : spans) {
                if (span.getAlignment().equals(alignment)) {
                    effectEnd = str.getSpanEnd(span);
                    break;
                }
            }
        } else {
            // For a caret the search reaches one character past it, so a span starting at the
            // caret counts.
            AlignmentSpan.Standard[] spans = str.getSpans(
                    selection.start, selection.end + 1,
                    AlignmentSpan.Standard.class);
            for (AlignmentSpan.Standard span : spans) {
                if (span.getAlignment().equals(alignment)) {
                    effectEnd = str.getSpanEnd(span);
                    break;
                }
            }
        }

        return effectEnd;
    }

    @Override
    Alignment valueInSelection(EditText et) {
        return valueInSelection(et, new Selection(et));
    }

    @Override
    Alignment valueInSelection(EditText et, Selection selection) {
        Spannable str = et.getText();

        // ALIGN_NORMAL is reported when no alignment span is found.
        Alignment value = Alignment.ALIGN_NORMAL;

        if (selection.start != selection.end) {
            AlignmentSpan.Standard[] spans = str.getSpans(
                    selection.start, selection.end, AlignmentSpan.Standard.class);

            if (spans.length > 0) {
                // The first span's alignment wins when several overlap.
                value = spans[0].getAlignment();
            }
        } else {
            AlignmentSpan.Standard[] spans = str.getSpans(
                    selection.start - 1, selection.end,
                    AlignmentSpan.Standard.class);
            if (spans.length > 0) {
                value = spans[0].getAlignment();
            }
        }

        return value;
    }

    @Override
    void applyToSelection(EditText et, Alignment alignment, Selection selection) {
        applyToSpannable(et.getText(), selection, alignment);
    }

    /**
     * Removes every span of this alignment (of any alignment for ALIGN_NORMAL) that overlaps the
     * selection, then either covers the selection and the removed spans with one new span or, for
     * ALIGN_NORMAL, keeps only the removed parts outside it.
     */
    void applyToSpannable(Spannable str, Selection selection, Alignment alignment) {
        AlignmentSpan.Standard[] spans = str.getSpans(
                selection.start, selection.end, AlignmentSpan.Standard.class);
        // MAX_VALUE and -1 mean no removed span reached before the selection start or past its
        // end.
        int startMin = Integer.MAX_VALUE, endMax = -1;
        // These remember the alignment of the removed span that reaches furthest left and furthest
        // right; they matter only when ALIGN_NORMAL is applied, because only then can the removed
        // spans differ in alignment.
        Alignment startAlign = alignment, endAlign = alignment;
        for (AlignmentSpan.Standard span : spans) {
            // Except for ALIGN_NORMAL, spans with other alignments are left in place and may
            // overlap the new span.
            if (alignment.equals(Alignment.ALIGN_NORMAL) || span.getAlignment().equals(alignment)) {
                int spanStart = str.getSpanStart(span);
                // The strict comparison keeps the first span found when several share the same
                // start.
                if (spanStart < selection.start && spanStart < startMin) {
                    startMin = spanStart;
                    startAlign = span.getAlignment();
                }

                int spanEnd = str.getSpanEnd(span);
                if (spanEnd > selection.end && spanEnd > endMax) {
                    endMax = spanEnd;
                    endAlign = span.getAlignment();
                }

                // Removed only after its bounds are read, since a detached span has no start or
                // end left.
                str.removeSpan(span);
            }
        }

        if (!alignment.equals(Alignment.ALIGN_NORMAL)) {
            // setSpan rejects ranges outside the text or reversed, so the merged span is only
            // added after these checks. Example: a CENTER span 2..10 and selection 4..12 with
            // CENTER become one span 2..12.
            if (selection.start <= str.length() && selection.end <= str.length()
                    && selection.start <= selection.end) {
                str.setSpan(new AlignmentSpan.Standard(alignment),
                        Math.min(startMin, selection.start), Math.max(endMax, selection.end),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            // restore the parts of the removed spans that lie outside the selection
            if (startMin < Integer.MAX_VALUE) {
                // Example: ALIGN_NORMAL on 4..10 with CENTER 0..6 and OPPOSITE 8..20 removes both
                // spans and re-adds CENTER 0..4 and OPPOSITE 10..20.
                str.setSpan(new AlignmentSpan.Standard(startAlign),
                        startMin, selection.start,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (endMax > -1) {
                str.setSpan(new AlignmentSpan.Standard(endAlign),
                        selection.end, endMax,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
