package de.obviza.sync2.ui.widgets.richtexteditor;

import android.widget.EditText;

/**
 * Abstract class for EditText effects, which can have different values on different subspans of a selection. Examples are text color or relativ font size. Other effects as subscript or bolding are more binary and their can be implemented by simply derivating from "Effect".
 *
 * @param <T> value the effect can take
 */
public abstract class DifferentValuesEffect<T> {

    /**
     * Caret position from which a pending value applies to new input. Integer.MAX_VALUE means
     * nothing is pending.
     */
    public int effectStart;

    public void applyEffect(EditText editText, T newParameter, T oldParameter) {

        Selection selection = new Selection(editText.getSelectionStart(),editText.getSelectionEnd());

        // With only a caret nothing is styled yet. Only effectStart is recorded for the next
        // input.
        if (selection.start==selection.end) {
            //different parameter values (old parameter is the currently selected formatting which will be applied on the next input)
            if (!newParameter.equals(oldParameter)) {
                effectStart = editText.getSelectionStart();
            }
            else {
                effectStart = Integer.MAX_VALUE;
            }
        }
        else {
            int newStart = getEffectStart(editText, selection, newParameter);
            int newEnd = getEffectEnd(editText, selection, newParameter);
            // The start moves back to an existing span with the new value, so that span is joined
            // rather than split. The end only moves forward to getEffectEnd's result, which is the
            // old end when nothing matches.
            if (newStart<selection.start) {
                selection.start = newStart;
            }
            selection.end = Math.max(selection.end, newEnd);
            applyToSelection(editText, newParameter, selection);
        }
    }

    abstract boolean existsInSelection(EditText editText, T value);
    abstract boolean existsInSelection(EditText editText, Selection selection, T value);

    abstract int getEffectStart(EditText editText, Selection selection, T value);
    abstract int getEffectEnd(EditText editText, Selection selection, T value);

    abstract T valueInSelection(EditText editText);
    abstract T valueInSelection(EditText editText, Selection selection);

    abstract void applyToSelection(EditText editText, T value);
    abstract void applyToSelection(EditText editText, T value, Selection selection);

}
