// Stand-in for com.db.chart.view.BarChartView (WilliamChart 2.5, not served at that version):
// draws the bars of its data sets side by side with their labels, animates them on show(),
// reports taps on a bar and holds tooltips as child views.
package com.db.chart.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import com.db.chart.animation.Animation;
import com.db.chart.model.Bar;
import com.db.chart.model.BarSet;
import com.db.chart.renderer.AxisRenderer;
import com.db.chart.tooltip.Tooltip;
import com.db.chart.util.Tools;
import java.util.ArrayList;
import java.util.List;

public class BarChartView extends RelativeLayout {

    public interface OnEntryClickListener {
        void onClick(int setIndex, int entryIndex, Rect rect);
    }

    private final List<BarSet> data = new ArrayList<>();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AxisRenderer.LabelPosition xLabels = AxisRenderer.LabelPosition.OUTSIDE;
    private AxisRenderer.LabelPosition yLabels = AxisRenderer.LabelPosition.OUTSIDE;
    private Animation animation;
    private float animationFraction = 1f;
    private ValueAnimator animator;
    private OnEntryClickListener entryClickListener;

    public BarChartView(Context context) {
        this(context, null);
    }

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        labelPaint.setColor(Color.GRAY);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(Tools.fromDpToPx(12));
    }

    public void addData(BarSet set) {
        if (!data.isEmpty() && data.get(0).size() != set.size()) {
            throw new IllegalArgumentException("Data sets must have the same number of entries");
        }
        data.add(set);
    }

    public void reset() {
        if (animator != null) animator.cancel();
        data.clear();
        animationFraction = 1f;
        invalidate();
    }

    public BarChartView setXLabels(AxisRenderer.LabelPosition position) {
        xLabels = position;
        return this;
    }

    public BarChartView setYLabels(AxisRenderer.LabelPosition position) {
        yLabels = position;
        return this;
    }

    public void show() {
        animation = null;
        animationFraction = 1f;
        invalidate();
    }

    public void show(Animation anim) {
        animation = anim;
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(anim.getDuration());
        animator.addUpdateListener(a -> {
            animationFraction = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator a) {
                if (anim.getEndAction() != null) post(anim.getEndAction());
            }
        });
        animator.start();
    }

    public void updateValues(int setIndex, float[] values) {
        data.get(setIndex).updateValues(values);
        invalidate();
    }

    public void setOnEntryClickListener(OnEntryClickListener listener) {
        entryClickListener = listener;
    }

    public void showTooltip(Tooltip tooltip, boolean correctPosition) {
        if (correctPosition && tooltip.getLayoutParams() instanceof LayoutParams) {
            LayoutParams params = (LayoutParams) tooltip.getLayoutParams();
            params.leftMargin = Math.max(0, Math.min(params.leftMargin, getWidth() - params.width));
            params.topMargin = Math.max(0, Math.min(params.topMargin, getHeight() - params.height));
        }
        addView(tooltip);
        tooltip.animateEnter();
    }

    private float labelHeight() {
        return xLabels == AxisRenderer.LabelPosition.NONE ? 0f : labelPaint.getTextSize() * 1.8f;
    }

    private float maxValue() {
        float max = 0f;
        for (BarSet set : data) for (Bar bar : set.getEntries()) max = Math.max(max, bar.getValue());
        return max == 0f ? 1f : max;
    }

    /** Full-height area of each bar of a set, as it stands when the bars are fully grown. */
    public ArrayList<Rect> getEntriesArea(int setIndex) {
        ArrayList<Rect> areas = new ArrayList<>();
        if (data.isEmpty()) return areas;
        int count = data.get(0).size();
        float slot = count == 0 ? 0 : (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / count;
        float groupWidth = slot * 0.6f;
        float barWidth = groupWidth / data.size();
        float bottom = getHeight() - getPaddingBottom() - labelHeight();
        float chartHeight = bottom - getPaddingTop();
        float max = maxValue();
        for (int i = 0; i < count; i++) {
            float left = getPaddingLeft() + slot * i + (slot - groupWidth) / 2 + barWidth * setIndex;
            float top = bottom - chartHeight * data.get(setIndex).getEntry(i).getValue() / max;
            areas.add(new Rect((int) left, (int) top, (int) (left + barWidth), (int) bottom));
        }
        return areas;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only bars and x labels are painted here, while WilliamChart by default also draws the
        // axis lines and y labels. yLabels is stored but never read.
        for (int s = 0; s < data.size(); s++) {
            List<Rect> areas = getEntriesArea(s);
            BarSet set = data.get(s);
            for (int i = 0; i < areas.size(); i++) {
                Rect area = areas.get(i);
                float grow = animation == null ? 1f : animation.progressOf(i, areas.size(), animationFraction);
                barPaint.setColor(set.getEntry(i).getColor());
                canvas.drawRect(area.left, area.bottom - area.height() * grow, area.right, area.bottom, barPaint);
                if (s == 0 && xLabels != AxisRenderer.LabelPosition.NONE) {
                    canvas.drawText(set.getEntry(i).getLabel(), area.centerX(),
                            area.bottom + labelPaint.getTextSize() * 1.4f, labelPaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (entryClickListener == null) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (int s = 0; s < data.size(); s++) {
                List<Rect> areas = getEntriesArea(s);
                for (int i = 0; i < areas.size(); i++) {
                    Rect area = areas.get(i);
                    // Only x is tested, so a tap anywhere in a bar's column counts, even above a
                    // short bar, whereas WilliamChart matches only taps inside the bar's own area.
                    if (event.getX() >= area.left && event.getX() <= area.right) {
                        entryClickListener.onClick(s, i, area);
                        return true;
                    }
                }
            }
        }
        return true;
    }
}
