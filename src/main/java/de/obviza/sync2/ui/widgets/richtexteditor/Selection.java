/*
 * Holds a text range whose start is never after its end, swapping the two when EditText reports a
 * backwards selection.
 */
package de.obviza.sync2.ui.widgets.richtexteditor;

import android.widget.EditText;

class Selection {
    Selection(int start, int end){
        this.start = start;
        this.end = end;
        if (start>end) {
            this.end = start;
            this.start = end;
        }
    }

    Selection(EditText editText){
        this(editText.getSelectionStart(), editText.getSelectionEnd());
    }

    boolean isEmpty(){
        return this.start == this.end;
    }

    //select this range in the EditText
    void apply(EditText editText){
        editText.setSelection(this.start,this.end);
    }

    /**
     * Mutable; applyEffect widens both ends before applying.
     */
    int start;
    int end;
}
