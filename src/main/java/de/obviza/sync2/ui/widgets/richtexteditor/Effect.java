package de.obviza.sync2.ui.widgets.richtexteditor;

import android.widget.EditText;

/**
 * Abstract class for EditText effects which can have only two states: set/unset. Effects which can have different values on different parts of the selection should derive from "DifferentValuesEffect".
 *
 * @param <T> value the effect can take
 */
public abstract class Effect<T> {

    /**
     * Caret position from which a pending state applies to new input. Integer.MAX_VALUE means
     * nothing is pending.
     */
    public int effectStart;

    public void applyEffect(EditText editText, T newParameter, T oldParameter) {

        Selection selection = new Selection(editText.getSelectionStart(),editText.getSelectionEnd());


        // With only a caret nothing is styled, and only effectStart is recorded. A real selection
        // is styled exactly as selected, with no widening to nearby spans.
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
            applyToSelection(editText, newParameter, selection);
        }
    }

    abstract boolean existsInSelection(EditText editText);
    abstract boolean existsInSelection(EditText editText, Selection selection);

    abstract int getEffectStart(EditText editText, Selection selection);
    abstract int getEffectEnd(EditText editText, Selection selection);

    abstract T valueInSelection(EditText editText);
    abstract T valueInSelection(EditText editText, Selection selection);

    abstract void applyToSelection(EditText editText, T value);
    abstract void applyToSelection(EditText editText, T value, Selection selection);

}
