// Stand-in for MPAndroidChart's ValueFormatter: the text of an axis value; by default the number,
// without a fraction when it has none.
package com.github.mikephil.charting.formatter;

public class ValueFormatter {

    public String getFormattedValue(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }
}
