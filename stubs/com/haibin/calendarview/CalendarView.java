// Stand-in for CalendarView's CalendarView: shows a month (the class named by the layout's
// month_view attribute, else RangeMonthView), opening on the current month; a fling moves it a
// month on or back. Taps select a range: the first tap its start, a tap on or after the start its
// end, and the next tap starts again. Days outside 1971-2100 are refused.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CalendarView extends FrameLayout {
    private static final int MIN_YEAR = 1971;
    private static final int MAX_YEAR = 2100;
    private final java.util.Calendar today = java.util.Calendar.getInstance();
    private final java.util.Calendar shown = java.util.Calendar.getInstance();
    private final DayGridView monthView;
    private b_2 start;
    private b_2 end;
    private OnCalendarRangeSelectListener rangeListener;
    private OnYearChangeListener yearListener;
    private OnMonthChangeListener monthListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shown.set(java.util.Calendar.DAY_OF_MONTH, 1);
        String monthClass = null;
        for (int n = 0; attrs != null && n < attrs.getAttributeCount(); n++) {
            if ("month_view".equals(attrs.getAttributeName(n))) monthClass = attrs.getAttributeValue(n);
        }
        DayGridView view;
        try {
            view = monthClass == null ? new RangeMonthView(context)
                    : (DayGridView) Class.forName(monthClass).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("month_view " + monthClass, e);
        }
        monthView = view;
        monthView.calendar = this;
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public interface OnCalendarRangeSelectListener {
        /** onCalendarSelectOutOfRange: a day outside the calendar's range was tapped. */
        void a(b_2 calendar);

        /** onSelectOutOfRange: the range would be too short or too long (no limits here). */
        void b(b_2 calendar, boolean isOutOfMinRange);

        /** onCalendarRangeSelect: a start (isEnd false) or end day was chosen. */
        void c(b_2 calendar, boolean isEnd);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener listener) {
        rangeListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    public int getCurYear() {
        return today.get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return today.get(java.util.Calendar.MONTH) + 1;
    }

    /** scrollToYear: shows the same month of that year. */
    public void o(int year) {
        showMonth((year - shown.get(java.util.Calendar.YEAR)) * 12);
    }

    void showMonth(int months) {
        int year = shown.get(java.util.Calendar.YEAR);
        java.util.Calendar to = (java.util.Calendar) shown.clone();
        to.add(java.util.Calendar.MONTH, months);
        if (months == 0 || to.get(java.util.Calendar.YEAR) < MIN_YEAR || to.get(java.util.Calendar.YEAR) > MAX_YEAR) return;
        shown.setTimeInMillis(to.getTimeInMillis());
        int newYear = shown.get(java.util.Calendar.YEAR);
        if (newYear != year && yearListener != null) yearListener.onYearChange(newYear);
        if (monthListener != null) monthListener.onMonthChange(newYear, shown.get(java.util.Calendar.MONTH) + 1);
        monthView.invalidate();
    }

    /** The day in a cell of the six-week grid that starts on the Sunday before the 1st. */
    b_2 dayAt(int cell) {
        java.util.Calendar day = (java.util.Calendar) shown.clone();
        day.add(java.util.Calendar.DAY_OF_MONTH, cell - (shown.get(java.util.Calendar.DAY_OF_WEEK) - 1));
        return day(day);
    }

    /** A day of the week holding the start, else the month's first week; Sunday is column 0. */
    b_2 weekDay(int column) {
        java.util.Calendar day = (java.util.Calendar) shown.clone();
        if (start != null) day.set(start.year, start.month - 1, start.day);
        day.add(java.util.Calendar.DAY_OF_MONTH, column - (day.get(java.util.Calendar.DAY_OF_WEEK) - 1));
        return day(day);
    }

    private b_2 day(java.util.Calendar day) {
        int y = day.get(java.util.Calendar.YEAR), m = day.get(java.util.Calendar.MONTH), d = day.get(java.util.Calendar.DAY_OF_MONTH);
        return new b_2(y, m + 1, d,
                y == today.get(java.util.Calendar.YEAR) && day.get(java.util.Calendar.DAY_OF_YEAR) == today.get(java.util.Calendar.DAY_OF_YEAR),
                y == shown.get(java.util.Calendar.YEAR) && m == shown.get(java.util.Calendar.MONTH));
    }

    boolean inRange(b_2 day) {
        return day.year >= MIN_YEAR && day.year <= MAX_YEAR;
    }

    boolean isSelected(b_2 day) {
        return start != null && day.key() >= start.key() && day.key() <= (end != null ? end : start).key();
    }

    void onDayClick(b_2 day) {
        if (!inRange(day)) {
            if (rangeListener != null) rangeListener.a(day);
            return;
        }
        boolean isEnd = start != null && end == null && day.key() >= start.key();
        if (isEnd) end = day;
        else {
            start = day;
            end = null;
        }
        if (rangeListener != null) rangeListener.c(day, isEnd);
        monthView.invalidate();
    }
}
