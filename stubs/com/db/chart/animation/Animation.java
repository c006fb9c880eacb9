// Stand-in for com.db.chart.animation.Animation (WilliamChart 2.5, not served at that version):
// bars grow from zero, one after another in the given order, then the end action runs.
package com.db.chart.animation;

public class Animation {
    public static final long DEFAULT_DURATION = 1000;

    private long duration = DEFAULT_DURATION;
    private float overlapFactor = 1f;
    private int[] order;
    private Runnable endAction;

    public Animation() {
    }

    public Animation(int duration) {
        this.duration = duration;
    }

    public Animation inSequence(float overlapFactor, int[] order) {
        this.overlapFactor = overlapFactor;
        this.order = order;
        return this;
    }

    public Animation withEndAction(Runnable endAction) {
        this.endAction = endAction;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public Runnable getEndAction() {
        return endAction;
    }

    /** Growth (0..1) of the entry at {@code index} of {@code count} entries at fraction {@code t}. */
    public float progressOf(int index, int count, float t) {
        if (order == null || count <= 1) return t;
        int rank = index;
        for (int i = 0; i < order.length; i++) {
            if (order[i] == index) {
                rank = i;
                break;
            }
        }
        // Each entry takes a slice of the time; overlapFactor 1 makes them all grow together.
        float slice = 1f / (count - (count - 1) * overlapFactor);
        float start = rank * slice * (1f - overlapFactor);
        return Math.max(0f, Math.min(1f, (t - start) / slice));
    }
}
