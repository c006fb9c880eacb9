/*
 * Callback that NumberPicker calls with an event and its current value.
 */
package de.obviza.vtrainer.custom.numberpicker;

import java.util.EventObject;

public interface OnNumberPickerChangeListener {
    void onNumberPickerChange(EventObject e, Object value);
}
