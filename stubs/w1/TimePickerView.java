// Part of the Android-PickerView stand-in (w1): the date and time picker a TimePickerBuilder builds.
// One wheel per shown field; the day wheel follows the year and month, and the chosen date is kept
// within the range before it is passed to the listener.
package w1;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final b_2 builder;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar chosen = Calendar.getInstance();

    TimePickerView(b_2 builder) {
        this.builder = builder;
    }

    /** show */
    public void v() {
        LinearLayout row = new LinearLayout(builder.context);
        chosen.setTimeInMillis(clamp(builder.date.getTimeInMillis()));
        for (int i = 0; i < 6; i++) {
            wheels[i] = null;
            if (i >= builder.type.length || !builder.type[i]) continue;
            final String label = builder.labels[i];
            final int shift = i == 1 ? 1 : 0;
            NumberPicker wheel = builder.wheel(row);
            wheel.setFormatter(value -> value + label);
            wheel.setMinValue(i == 0 ? year(builder.start, 1900) : i == 1 || i == 2 ? 1 : 0);
            wheel.setMaxValue(i == 0 ? year(builder.end, 2100) : i == 1 ? 12 : i == 2 ? 31 : i == 3 ? 23 : 59);
            wheel.setValue(chosen.get(FIELDS[i]) + shift);
            wheel.setWrapSelectorWheel(builder.cyclic);
            wheel.setOnValueChangedListener((p, old, value) -> {
                read();
                fitDays();
            });
            wheels[i] = wheel;
        }
        fitDays();
        builder.open(builder.context, row, this::submit).show();
    }

    private static int year(Calendar c, int fallback) {
        return c == null ? fallback : c.get(Calendar.YEAR);
    }

    /** Copies the wheels into chosen, the day cut to the month's length. */
    private void read() {
        int day = wheels[2] != null ? wheels[2].getValue() : chosen.get(Calendar.DAY_OF_MONTH);
        chosen.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (wheels[i] != null && i != 2) chosen.set(FIELDS[i], wheels[i].getValue() - (i == 1 ? 1 : 0));
        }
        chosen.set(Calendar.DAY_OF_MONTH, Math.min(day, chosen.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    private void fitDays() {
        if (wheels[2] == null) return;
        wheels[2].setMaxValue(chosen.getActualMaximum(Calendar.DAY_OF_MONTH));
        wheels[2].setValue(chosen.get(Calendar.DAY_OF_MONTH));
        wheels[2].setWrapSelectorWheel(builder.cyclic);
    }

    private long clamp(long millis) {
        if (builder.start != null) millis = Math.max(millis, builder.start.getTimeInMillis());
        if (builder.end != null) millis = Math.min(millis, builder.end.getTimeInMillis());
        return millis;
    }

    private void submit(View v) {
        read();
        chosen.setTimeInMillis(clamp(chosen.getTimeInMillis()));
        if (builder.listener != null) builder.listener.onDateSelected(chosen.getTime(), v);
    }
}
