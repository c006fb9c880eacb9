package de.obviza.sync2.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import de.obviza.freeversion.beta.R;

/**
 * Frame with a fixed background colour. Once given a translation, it draws its children shifted up
 * by half of the height below the translation point, and paints a strip below that point in the
 * background colour. With the default of -1, it draws normally.
 */
public class ParallaxView extends FrameLayout {

    private int mCurrentTranslation = -1;
    Paint paint = new Paint();
    private int bkgdColor = getResources().getColor(R.color.light_grey_ddd);

    public ParallaxView(Context context) {
        super(context);
        this.setBackgroundColor(bkgdColor);
    }

    public ParallaxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setBackgroundColor(bkgdColor);
    }

    public ParallaxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setBackgroundColor(bkgdColor);
    }

    public void setCurrentTranslation(int currentTranslation) {
        mCurrentTranslation = currentTranslation;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {

        if (mCurrentTranslation == -1){
            super.draw(canvas);
            return;
        }

        // For example, height 400 and translation 200 give divOffset 100. The content moves up by
        // 100, and the rectangle from 300 to 400 in shifted coordinates covers the screen from 200
        // to 300.
        int divOffset = (getHeight() - mCurrentTranslation) / 2;

        // save and restore keep the shift from carrying over into later drawing on this canvas.
        canvas.save();
        canvas.translate(0,-divOffset);
        super.draw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setColor(bkgdColor);
        canvas.drawRect(0, mCurrentTranslation + divOffset , getWidth(), getHeight(), paint);
        canvas.restore();
    }
}
