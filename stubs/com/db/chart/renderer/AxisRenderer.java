// Stand-in for com.db.chart.renderer.AxisRenderer (WilliamChart 2.5, not served at that version):
// only the label positions the charts are given.
package com.db.chart.renderer;

public abstract class AxisRenderer {
    public enum LabelPosition {
        NONE, OUTSIDE, INSIDE
    }
}
