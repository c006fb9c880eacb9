/*
 * Compound view that inflates a layout holding a decrement button, an increment button and a text
 * view, and shows one integer value. Clicks on the buttons step the value by one within min and
 * max, while setValue stores any value as given. Every refresh of the display also notifies the
 * registered listener with the current value.
 */
package de.obviza.vtrainer.custom.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.obviza.freeversion.beta.R;

public class NumberPicker extends LinearLayout implements View.OnClickListener {
    private TextView decBtn, incBtn;
    private TextView text;
    private int min;
    private int max;
    /**
     * min and max both start at 0, so until setMax is called with a larger number the buttons
     * cannot move the value.
     */
    private int value;

    private OnNumberPickerChangeListener onNumberPickerChangeListener;

    public void setOnNumberPickerChangeListener(OnNumberPickerChangeListener eventListener) {
        this.onNumberPickerChangeListener = eventListener;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
        updateTexView();
    }

    public int getMin() {
        return min;
    }

    /**
     * Changing a bound neither adjusts the current value nor refreshes the display.
     */
    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    /**
     * Fires the listener even when the text view is missing, so the listener hears every setValue
     * and every click.
     */
    private void updateTexView() {
        if (text != null) {
            text.setText(Integer.toString(value));
        }
        fireEvent();
    }

    private void fireEvent() {
        if (onNumberPickerChangeListener != null) {
            // A new event is made on each change, with this picker as its source; the value is
            // passed separately as a boxed Integer.
            NumberPickerChangeEvent event = new NumberPickerChangeEvent(this);
            onNumberPickerChangeListener.onNumberPickerChange(event, value);
        }
    }

    public NumberPicker(Context context) {
        super(context);
        init(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this layout lets the findViewById calls below find the inflated children.
        inflater.inflate(R.layout.number_picker, this, true);

        decBtn = findViewById(R.id.decBtn);
        incBtn = findViewById(R.id.incBtn);
        text   = findViewById(androidx.loader.R.id.text);

        decBtn.setOnClickListener(this);
        incBtn.setOnClickListener(this);
        // No listener can be registered yet during construction, so this only sets the initial
        // text.
        updateTexView();
    }

    @Override
    public void onClick(View v) {
        // At a bound the value stays put but the refresh still runs: with value 5 and max 5, an
        // increment click reports 5 again.
        if (v.getId() == R.id.decBtn) {
            if (value > min) {
                value--;
            }
            updateTexView();
        } else if (v.getId() == R.id.incBtn) {
            if (value < max) {
                value++;
            }
            updateTexView();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The children are disabled too, so the buttons stop reacting to clicks.
        super.setEnabled(enabled);

        this.text.setEnabled(enabled);
        this.incBtn.setEnabled(enabled);
        this.decBtn.setEnabled(enabled);
    }
}
