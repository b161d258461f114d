// Stand-in for CalendarView's RangeWeekView: one week of the calendar (the one holding the first
// selected day, else the first week of the month on show), drawn like RangeMonthView's rows; r is
// its onPreviewHook.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public class RangeWeekView extends DayGridView {

    public RangeWeekView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(0, widthSpec), p);
    }

    @Override
    b_2 dayAt(int column, int row) {
        return calendar == null || row != 0 || column < 0 || column > 6 ? null : calendar.weekDay(column);
    }

    /** onPreviewHook */
    protected void r() {
    }

    /** onDrawSelected */
    protected boolean A(Canvas canvas, b_2 calendar, int x, boolean hasScheme, boolean isSelectedPre, boolean isSelectedNext) {
        canvas.drawRect(x, 0, x + q, p, i);
        return false;
    }

    /** onDrawText */
    protected void B(Canvas canvas, b_2 calendar, int x, boolean hasScheme, boolean isSelected) {
        canvas.drawText(String.valueOf(calendar.d()), x + q / 2f, r, isSelected ? k : calendar.p() ? l : calendar.q() ? b : c);
    }

    /** onDrawScheme */
    protected void z(Canvas canvas, b_2 calendar, int x, boolean hasScheme) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        measureCells();
        r();
        for (int column = 0; column < 7; column++) {
            b_2 day = dayAt(column, 0);
            if (day == null) continue;
            boolean selected = selected(day);
            if (selected) A(canvas, day, column * q, false, selected(dayAt(column - 1, 0)), selected(dayAt(column + 1, 0)));
            B(canvas, day, column * q, false, selected);
        }
    }
}
