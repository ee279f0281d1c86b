// Stand-in for material-calendarview (see MaterialCalendarView): told when a day is tapped.
package com.prolificinteractive.materialcalendarview;

public interface OnDateSelectedListener {
    /** selected is the day's new state: true when the tap selected it, false when it cleared it. */
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
