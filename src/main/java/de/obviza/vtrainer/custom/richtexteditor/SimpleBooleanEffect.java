/*
 * Toggles one span type on or off over an EditText selection, with the Boolean value meaning "such
 * a span is present". Reads go through spans and spansAt: a caret looks one character back for
 * presence and start, and one character ahead for the end. Writes go through applyToSpannable,
 * which first removes every span of the class overlapping the selection and then sets fresh ones
 * made by newSpan. The class object passed to the constructor is the only state, and each new span
 * comes from its no-argument constructor.
 */
package de.obviza.vtrainer.custom.richtexteditor;

import android.text.Spannable;
import android.text.Spanned;
import android.widget.EditText;

/**
 * Turns a span class on or off over a selection, like StyleEffect does for one StyleSpan style.
 * The Boolean value means "span present". The span class needs a public no-argument constructor.
 */
public class SimpleBooleanEffect<T> extends Effect<Boolean> {

    /**
     * Span type looked up with getSpans and instantiated reflectively by newSpan.
     */
    private final Class<T> clazz;

    SimpleBooleanEffect(Class<T> clazz) {
        this.clazz = clazz;
    }

    private T[] spans(Spannable text, int start, int end) {
        // The start is clamped to 0 because spansAt passes start - 1, which is -1 for a caret at
        // position 0.
        return text.getSpans(Math.max(0, start), end, clazz);
    }

    /** A caret looks one character back, so a span ending at the caret counts. */
    private T[] spansAt(EditText editText, Selection selection) {
        // A caret at 5 searches 4..5; a real selection 3..8 searches 3..8 unchanged.
        int start = selection.start == selection.end ? selection.start - 1 : selection.start;
        return spans(editText.getText(), start, selection.end);
    }

    @Override
    int getEffectStart(EditText editText, Selection selection) {
        T[] found = spansAt(editText, selection);
        // Integer.MAX_VALUE when no span is found, otherwise the start of the first span returned.
        return found.length > 0 ? editText.getText().getSpanStart(found[0]) : Integer.MAX_VALUE;
    }

    @Override
    int getEffectEnd(EditText editText, Selection selection) {
        // For a caret the search reaches one character ahead, so a span starting right after the
        // caret is found.
        int end = selection.start == selection.end ? selection.end + 1 : selection.end;
        T[] found = spans(editText.getText(), selection.start, end);
        // Falls back to selection.end when nothing is found.
        return found.length > 0 ? editText.getText().getSpanEnd(found[0]) : selection.end;
    }

    @Override
    boolean existsInSelection(EditText editText, Selection selection) {
        return spansAt(editText, selection).length > 0;
    }

    @Override
    boolean existsInSelection(EditText editText) {
        return existsInSelection(editText, new Selection(editText));
    }

    @Override
    Boolean valueInSelection(EditText editText) {
        return existsInSelection(editText);
    }

    @Override
    Boolean valueInSelection(EditText editText, Selection selection) {
        return existsInSelection(editText, selection);
    }

    @Override
    void applyToSelection(EditText editText, Boolean value, Selection selection) {
        applyToSpannable(editText.getText(), selection, value);
    }

    @Override
    void applyToSelection(EditText editText, Boolean value) {
        applyToSpannable(editText.getText(), new Selection(editText), value);
    }

    /**
     * Removes the overlapping spans, then lays one span over the selection joined with them, or
     * with false keeps the parts of the removed spans outside the selection.
     */
    void applyToSpannable(Spannable text, Selection selection, Boolean value) {
        // The sentinels MAX_VALUE and -1 mean no removed span reached before or after the
        // selection.
        int prevStart = Integer.MAX_VALUE;
        int postEnd = -1;
        // Example: one span over 2..10 and selection 4..6. The span is removed, prevStart becomes
        // 2 and postEnd becomes 10. With true a single span covers 2..10; with false the spans
        // 2..4 and 6..10 are set.
        for (T span : spans(text, selection.start, selection.end)) {
            int start = text.getSpanStart(span);
            if (start < selection.start) {
                prevStart = Math.min(prevStart, start);
            }
            int end = text.getSpanEnd(span);
            if (end > selection.end) {
                postEnd = Math.max(postEnd, end);
            }
            text.removeSpan(span);
        }
        if (value) {
            // The new span is set only when the selection is ordered and lies inside the text.
            if (selection.start <= selection.end && selection.end <= text.length()) {
                text.setSpan(newSpan(), Math.min(prevStart, selection.start), Math.max(postEnd, selection.end), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            // Only a span that began before the selection leaves a piece to its left.
            if (prevStart < Integer.MAX_VALUE) {
                text.setSpan(newSpan(), prevStart, selection.start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (postEnd > -1) {
                text.setSpan(newSpan(), selection.end, postEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private T newSpan() {
        try {
            // A missing or inaccessible no-argument constructor surfaces as an
            // IllegalStateException.
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
