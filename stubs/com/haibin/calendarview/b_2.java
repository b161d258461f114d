// Stand-in for CalendarView's Calendar (relocated name): one day of the calendar.
package com.haibin.calendarview;

public class b_2 {
    final int year;
    final int month;
    final int day;
    final boolean currentDay;
    final boolean currentMonth;

    b_2(int year, int month, int day, boolean currentDay, boolean currentMonth) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.currentDay = currentDay;
        this.currentMonth = currentMonth;
    }

    /** getYear */
    public int m() {
        return year;
    }

    /** getMonth, 1 to 12 */
    public int g() {
        return month;
    }

    /** getDay */
    public int d() {
        return day;
    }

    /** isCurrentDay: today */
    public boolean p() {
        return currentDay;
    }

    /** isCurrentMonth: in the month on show */
    public boolean q() {
        return currentMonth;
    }

    int key() {
        return year * 10000 + month * 100 + day;
    }
}
