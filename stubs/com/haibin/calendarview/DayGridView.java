// Part of the CalendarView stand-in: what the month and week views share. Days are cells
// q wide and p high, text on baseline r; the paints are the ones subclasses draw with: b and c the
// day text in and out of the month, l today's, k a selected day's, i the selection, h and j marks.
// A tap picks a day; a sideways fling moves the calendar a month on or back.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

abstract class DayGridView extends View {
    protected int p;
    protected int q;
    protected float r;
    protected final Paint b = text(0xFF333333);
    protected final Paint c = text(0xFFCCCCCC);
    protected final Paint h = fill(0xFF3490FF);
    protected final Paint i = fill(0xFF3490FF);
    protected final Paint j = text(0xFF3490FF);
    protected final Paint k = text(Color.WHITE);
    protected final Paint l = text(0xFFFF4040);
    CalendarView calendar;
    private final GestureDetector gestures;

    DayGridView(Context context) {
        super(context);
        float sp = context.getResources().getDisplayMetrics().scaledDensity * 15;
        for (Paint paint : new Paint[]{b, c, j, k, l}) paint.setTextSize(sp);
        p = (int) (context.getResources().getDisplayMetrics().density * 52);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                b_2 day = dayAt((int) (e.getX() / Math.max(1, q)), (int) (e.getY() / Math.max(1, p)));
                if (day != null && calendar != null) calendar.onDayClick(day);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (calendar == null || Math.abs(vx) < Math.abs(vy)) return false;
                calendar.showMonth(vx < 0 ? 1 : -1);
                return true;
            }
        });
    }

    private static Paint text(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    private static Paint fill(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    /** The day in a cell, or null. */
    abstract b_2 dayAt(int column, int row);

    /** isInRange: the day lies within the calendar's range. */
    protected boolean e(b_2 day) {
        return calendar == null || calendar.inRange(day);
    }

    /** onCalendarIntercept: no day is intercepted in this stand-in. */
    protected boolean f(b_2 day) {
        return false;
    }

    boolean selected(b_2 day) {
        return day != null && calendar != null && calendar.isSelected(day);
    }

    /** Sizes the cells and the text baseline. */
    void measureCells() {
        q = getWidth() / 7;
        Paint.FontMetrics fm = b.getFontMetrics();
        r = p / 2f - (fm.ascent + fm.descent) / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }
}
