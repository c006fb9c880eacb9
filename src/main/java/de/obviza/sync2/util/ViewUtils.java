/*
 * A static helper with no state that recolours the drawables around a TextView's text.
 */
package de.obviza.sync2.util;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * View helpers.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** Tints the compound drawables of the text view. */
    public static void setTextViewDrawableColor(TextView textView, int color) {
        // The array holds the start, top, end and bottom drawables; empty slots are null and are
        // skipped.
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                // SRC_IN keeps each drawable's shape and alpha and fills it with the given colour.
                drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
    }
}
