/*
 * Event whose only content is the picker that changed, as source.
 */
package de.obviza.vtrainer.custom.numberpicker;

import java.util.EventObject;

public class NumberPickerChangeEvent extends EventObject {
    public NumberPickerChangeEvent(Object source) {
        super(source);
    }
}
