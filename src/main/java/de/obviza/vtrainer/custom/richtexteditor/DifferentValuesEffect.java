/*
 * Base for span effects whose value can vary, where applyEffect turns the EditText's selection
 * into a range and hands it to a subclass. For a caret it changes no spans and only records in
 * effectStart whether the chosen value differs from the current one. For a real selection it
 * widens the range with getEffectStart and getEffectEnd before calling applyToSelection.
 */
package de.obviza.vtrainer.custom.richtexteditor;

import android.widget.EditText;

public abstract class DifferentValuesEffect<T> {
    
        /**
         * Holds the caret position when the chosen value differs from the current one, otherwise
         * Integer.MAX_VALUE; it is written only when the selection is a caret.
         */
        public int effectStart;
        
        public void applyEffect(EditText et, T effectValue, T currentEditTextValue) {
            Selection selection = new Selection(et.getSelectionStart(), et.getSelectionEnd());

            if (selection.start == selection.end) {
                if (!effectValue.equals(currentEditTextValue)) {
                    effectStart = et.getSelectionStart();
                } else {
                    effectStart = Integer.MAX_VALUE;
                }
            } else {
                // The range is widened to the bounds of the first span already holding
                // effectValue. Each bound is replaced only where it widens the selected range.
                int start = getEffectStart(et, selection, effectValue);
                int end = getEffectEnd(et, selection, effectValue);
                if (start < selection.start) {
                    selection.start = start;
                }

                selection.end = Math.max(selection.end, end);

                applyToSelection(et, effectValue, selection);
            }
        }

        abstract int getEffectEnd(EditText et, Selection selection, T effectValue);

        abstract int getEffectStart(EditText et, Selection selection, T effectValue);

        abstract boolean existsInSelection(EditText editText, Selection selection, T e);
        
        abstract boolean existsInSelection(EditText et, T e);

        abstract void applyToSelection(EditText et, T e, Selection selection);
        
        abstract void applyToSelection(EditText et, T e);

        abstract T valueInSelection(EditText et);

        abstract T valueInSelection(EditText et, Selection selection);
}
