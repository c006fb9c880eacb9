// Stand-in for at.grabner.circleprogress.CircleProgressView (library not served): a View that
// draws a ring and an arc for a value between 0 and 100, set at once or animated.
package at.grabner.circleprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float maxValue = 100f;
    private float value;
    private ValueAnimator animator;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Colours are fixed here, and the attributes are only handed to View, unlike the library's
        // view, which reads its own XML settings such as colours and maximum value from them.
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(Color.LTGRAY);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setColor(Color.DKGRAY);
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        if (animator != null) animator.cancel();
        this.value = Math.min(value, maxValue);
        invalidate();
    }

    public void setValueAnimated(float value, long duration) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(this.value, Math.min(value, maxValue));
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            this.value = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 10f);
        rimPaint.setStrokeWidth(stroke);
        barPaint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        canvas.drawArc(bounds, -90, 360f * value / maxValue, false, barPaint);
    }
}
