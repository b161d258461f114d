// Stand-in for CalendarView's RangeMonthView: the month on show as a six-week grid. Each selected
// day first gets A (told whether the days before and after it are selected too), then every day
// gets B for its text. s runs before drawing, once the cells are sized. z would draw a day's marks,
// which this stand-in has none of.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public class RangeMonthView extends DayGridView {

    public RangeMonthView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(0, widthSpec), p * 6);
    }

    @Override
    b_2 dayAt(int column, int row) {
        return calendar == null || row > 5 || column < 0 || column > 6 ? null : calendar.dayAt(row * 7 + column);
    }

    /** onPreviewHook */
    protected void s() {
    }

    /** onDrawSelected; its result is whether marks may be drawn over the selection. */
    protected boolean A(Canvas canvas, b_2 calendar, int x, int y, boolean hasScheme, boolean isSelectedPre, boolean isSelectedNext) {
        canvas.drawRect(x, y, x + q, y + p, i);
        return false;
    }

    /** onDrawText */
    protected void B(Canvas canvas, b_2 calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        canvas.drawText(String.valueOf(calendar.d()), x + q / 2f, y + r,
                isSelected ? k : calendar.p() ? l : calendar.q() ? b : c);
    }

    /** onDrawScheme */
    protected void z(Canvas canvas, b_2 calendar, int x, int y, boolean hasScheme) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        measureCells();
        s();
        for (int cell = 0; cell < 42; cell++) {
            b_2 day = dayAt(cell % 7, cell / 7);
            if (day == null) continue;
            int x = cell % 7 * q, y = cell / 7 * p;
            boolean selected = selected(day);
            if (selected) A(canvas, day, x, y, false, selected(dayAt(cell % 7 - 1, cell / 7)), selected(dayAt(cell % 7 + 1, cell / 7)));
            B(canvas, day, x, y, false, selected);
        }
    }
}
