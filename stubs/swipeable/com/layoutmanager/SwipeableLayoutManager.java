// Stand-in for swipeable.com.layoutmanager.SwipeableLayoutManager (swipeable layout manager, not
// served): lays out the first cards as a stack, the top card (position 0) in front and each one
// below it smaller and lower by the configured gaps.
package swipeable.com.layoutmanager;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeableLayoutManager extends RecyclerView.LayoutManager {

    private int angle = 15;
    private int animationDuration = 300;
    private int maxShowCount = 3;
    private float scaleGap = 0.1f;
    private int transYGap = 0;

    public SwipeableLayoutManager setAngle(int angle) {
        this.angle = angle;
        return this;
    }

    public SwipeableLayoutManager setAnimationDuratuion(int duration) {
        this.animationDuration = duration;
        return this;
    }

    public SwipeableLayoutManager setMaxShowCount(int maxShowCount) {
        this.maxShowCount = maxShowCount;
        return this;
    }

    public SwipeableLayoutManager setScaleGap(float scaleGap) {
        this.scaleGap = scaleGap;
        return this;
    }

    public SwipeableLayoutManager setTransYGap(int transYGap) {
        this.transYGap = transYGap;
        return this;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = Math.min(getItemCount(), maxShowCount);
        // Added from the bottom of the stack up, so the top card is drawn last, in front.
        for (int position = count - 1; position >= 0; position--) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int left = (getWidth() - getDecoratedMeasuredWidth(view)) / 2;
            int top = (getHeight() - getDecoratedMeasuredHeight(view)) / 2;
            layoutDecorated(view, left, top, left + getDecoratedMeasuredWidth(view), top + getDecoratedMeasuredHeight(view));
            float scale = 1f - position * scaleGap;
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setTranslationY(position * transYGap);
            view.setRotation(0f);
        }
    }
}
