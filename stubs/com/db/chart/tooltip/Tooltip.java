// Stand-in for com.db.chart.tooltip.Tooltip (WilliamChart 2.5, not served at that version): a
// view inflated from a layout and placed over a chart entry, optionally showing its value.
package com.db.chart.tooltip;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.text.DecimalFormat;

public class Tooltip extends RelativeLayout {

    public enum Alignment {
        BOTTOM_TOP, TOP_BOTTOM, TOP_TOP, CENTER, BOTTOM_BOTTOM
    }

    private TextView valueView;
    private Alignment verticalAlignment = Alignment.CENTER;
    private int width = LayoutParams.WRAP_CONTENT;
    private int height = LayoutParams.WRAP_CONTENT;
    private int leftMargin, topMargin, rightMargin, bottomMargin;
    private ObjectAnimator enterAnimator;
    private ObjectAnimator exitAnimator;

    public Tooltip(Context context, int layoutId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this, true);
    }

    public Tooltip(Context context, int layoutId, int valueId) {
        this(context, layoutId);
        valueView = findViewById(valueId);
    }

    public void setVerticalAlignment(Alignment alignment) {
        verticalAlignment = alignment;
    }

    public void setDimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setMargins(int left, int top, int right, int bottom) {
        leftMargin = left;
        topMargin = top;
        rightMargin = right;
        bottomMargin = bottom;
    }

    public void prepare(Rect rect, float value) {
        if (valueView != null) valueView.setText(new DecimalFormat("#.##").format(value));
        int w = width > 0 ? width : rect.width();
        int h = height > 0 ? height : rect.height();
        LayoutParams params = new LayoutParams(w, h);
        params.leftMargin = rect.centerX() - w / 2 + leftMargin - rightMargin;
        switch (verticalAlignment) {
            case BOTTOM_TOP:
                params.topMargin = rect.top - h - bottomMargin;
                break;
            case TOP_BOTTOM:
                params.topMargin = rect.bottom + topMargin;
                break;
            case TOP_TOP:
                params.topMargin = rect.top + topMargin;
                break;
            case BOTTOM_BOTTOM:
                params.topMargin = rect.bottom - h - bottomMargin;
                break;
            default:
                params.topMargin = rect.centerY() - h / 2 + topMargin - bottomMargin;
        }
        setLayoutParams(params);
    }

    public ObjectAnimator setEnterAnimation(PropertyValuesHolder... values) {
        enterAnimator = ObjectAnimator.ofPropertyValuesHolder(this, values);
        return enterAnimator;
    }

    /**
     * The exit animator is only stored, and nothing in this stub starts it, whereas WilliamChart
     * runs it when a tooltip is dismissed.
     */
    public ObjectAnimator setExitAnimation(PropertyValuesHolder... values) {
        exitAnimator = ObjectAnimator.ofPropertyValuesHolder(this, values);
        return exitAnimator;
    }

    public boolean hasEnterAnimation() {
        return enterAnimator != null;
    }

    public void animateEnter() {
        if (enterAnimator != null) enterAnimator.start();
    }
}
