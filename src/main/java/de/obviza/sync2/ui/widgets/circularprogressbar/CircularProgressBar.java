/*
 * A ProgressBar subclass that adds no behaviour of its own; the constructor that takes attributes
 * lets it be inflated from XML.
 */
package de.obviza.sync2.ui.widgets.circularprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The round progress indicator of the progress dialog.
 */
public class CircularProgressBar extends ProgressBar {

    public CircularProgressBar(Context context) {
        super(context);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
