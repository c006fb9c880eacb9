/*
 * Follows the same flow as DifferentValuesEffect, but for effects whose getters take no value. A
 * caret only records effectStart, and a real selection is passed to applyToSelection unchanged,
 * without being widened to neighbouring spans.
 */
package de.obviza.vtrainer.custom.richtexteditor;

import android.widget.EditText;

public abstract class Effect<T> {

    public int effectStart;

    public void applyEffect(EditText et, T effectValue, T currentEditTextValue) {
        Selection selection = new Selection(et.getSelectionStart(), et.getSelectionEnd());

        if (selection.start == selection.end) {
            
            if (!effectValue.equals(currentEditTextValue)) {
                // equals is called on effectValue, so it must not be null; equal values store
                // Integer.MAX_VALUE instead of the caret.
                effectStart = et.getSelectionStart();
            } else {
                effectStart = Integer.MAX_VALUE;
            }
        } else {

            applyToSelection(et, effectValue, selection);
        }
    }

    abstract int getEffectEnd(EditText et, Selection selection);

    abstract int getEffectStart(EditText et, Selection selection);
    
    abstract boolean existsInSelection(EditText editText, Selection selection);

    abstract boolean existsInSelection(EditText et);

    abstract void applyToSelection(EditText et, T e, Selection selection);

    abstract void applyToSelection(EditText et, T e);

    abstract T valueInSelection(EditText et);
    
    abstract T valueInSelection(EditText et, Selection selection);

}
