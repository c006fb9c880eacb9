package de.obviza.sync2.ui.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class InstantAutoComplete extends AppCompatAutoCompleteTextView {

    public InstantAutoComplete(Context context) {
        super(context);
    }

    public InstantAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InstantAutoComplete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Filters the drop down line of the auto complete view if necessary
     * @param focused - true, if the auto complete view got focus, false if it lost the focus
     * @param direction - the focus direction
     * @param previouslyFocusedRect - not needed here
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused && getAdapter() != null && getWindowVisibility() != View.GONE) {
            performFiltering(getText(), 0);
            showDropDown(); // enforces to show  the drop down line of the auto complete view
        }
    }

    // the enoughToFilter method of AutoCompleteTextView normally validates if there are enough chars
    // to filter the drop down line; it is overridden here to always return "true", so the drop down
    // line always will be actual
    @Override
    public boolean enoughToFilter() {
        return true;
    }


}
