// Stand-in for com.db.chart.model.BarSet (WilliamChart 2.5, not served at that version): the bars
// of one data set.
package com.db.chart.model;

import java.util.ArrayList;
import java.util.List;

public class BarSet {
    private final List<Bar> entries = new ArrayList<>();

    public BarSet() {
    }

    public BarSet(String[] labels, float[] values) {
        if (labels.length != values.length) throw new IllegalArgumentException("Labels and values differ in size");
        for (int i = 0; i < labels.length; i++) addBar(new Bar(labels[i], values[i]));
    }

    public void addBar(Bar bar) {
        entries.add(bar);
    }

    public Bar getEntry(int index) {
        return entries.get(index);
    }

    public List<Bar> getEntries() {
        return entries;
    }

    public int size() {
        return entries.size();
    }

    public BarSet setColor(int color) {
        for (Bar bar : entries) bar.setColor(color);
        return this;
    }

    public void updateValues(float[] values) {
        if (values.length != entries.size()) throw new IllegalArgumentException("New values differ in size");
        for (int i = 0; i < values.length; i++) entries.get(i).setValue(values[i]);
    }
}
