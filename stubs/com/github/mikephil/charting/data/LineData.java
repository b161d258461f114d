// Stand-in for MPAndroidChart's LineData: the data sets of a line chart and their joint bounds,
// worked out again by notifyDataChanged.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class LineData {
    private final List<LineDataSet> sets;
    float xMin, xMax, yMin, yMax;

    public LineData(LineDataSet... sets) {
        this.sets = Arrays.asList(sets);
        notifyDataChanged();
    }

    public int getDataSetCount() {
        return sets.size();
    }

    public LineDataSet getDataSetByIndex(int index) {
        return sets.get(index);
    }

    public void notifyDataChanged() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (LineDataSet set : sets) {
            set.notifyDataSetChanged();
            xMin = Math.min(xMin, set.xMin);
            xMax = Math.max(xMax, set.xMax);
            yMin = Math.min(yMin, set.yMin);
            yMax = Math.max(yMax, set.yMax);
        }
    }

    /** True when no set has an entry. */
    public boolean isEmpty() {
        return xMin > xMax;
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }
}
