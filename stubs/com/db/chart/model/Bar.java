// Stand-in for com.db.chart.model.Bar (WilliamChart 2.5, not served at that version): one bar,
// its label, value and colour.
package com.db.chart.model;

import android.graphics.Color;

public class Bar {
    private final String label;
    private float value;
    private int color = Color.DKGRAY;

    public Bar(String label, float value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
