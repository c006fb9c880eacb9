/*
 * EditText that reports every selection change to one optional listener, and sends the back key
 * through its own key handling before the input method sees it.
 */
package de.obviza.sync2.ui.widgets.richtexteditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Custom EditText to track selection changes.
 */
public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only one listener is held; a later call replaces it, and null turns reporting off.
     */
    private OnSelectionChangedListener listener;

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // The null check covers selection changes that happen before any listener is set.
        if (listener != null) {
            listener.onSelectionChanged(selStart, selEnd);
        }
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selStart, int selEnd);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)  {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Returning false leaves the event unconsumed, so the input method still receives it
            // after this view has dispatched it.
            this.dispatchKeyEvent(event);
            return false;
        }
        return super.onKeyPreIme(keyCode, event);
    }

}
