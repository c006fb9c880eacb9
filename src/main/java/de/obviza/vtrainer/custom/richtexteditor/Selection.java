/*
 * Start and end of a text range, swapped on construction when given backwards so start never
 * exceeds end; (7, 3) becomes start 3, end 7.
 */
package de.obviza.vtrainer.custom.richtexteditor;

import android.widget.EditText;

class Selection {
    Selection(int start, int end) {
        this.start = start;
        this.end = end;
        if (start > end) {
            this.end = start;
            this.start = end;
        }
    }

    Selection(EditText editText) {
        this(editText.getSelectionStart(), editText.getSelectionEnd());
    }

    int start;
    int end;

    boolean isEmpty() {
        return start == end;
    }

    void apply(EditText editText) {
        editText.setSelection(start, end);
    }
}
