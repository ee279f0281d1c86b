/*
 * Every method builds a fresh Calendar or SimpleDateFormat in the default locale and time zone on
 * each call. Nothing is kept between calls, and the text follows the device language.
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The app's date helpers: the current time, the start of the wall's "last day/week/month/year"
 * windows, and the texts that the screens show for a date.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    public static Date now() {
        return new Date();
    }

    public static Date fromMillis(long millis) {
        return new Date(millis);
    }

    public static Date sinceDay() {
        return since(Calendar.DAY_OF_YEAR);
    }

    public static Date sinceWeek() {
        return since(Calendar.WEEK_OF_YEAR);
    }

    public static Date sinceMonth() {
        return since(Calendar.MONTH);
    }

    public static Date sinceYear() {
        return since(Calendar.YEAR);
    }

    /** Now, one unit of the given Calendar field ago. */
    private static Date since(int field) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls larger fields and clamps the day. For example, MONTH on 31 March
        // gives the last day of February at the same time of day.
        calendar.add(field, -1);
        return calendar.getTime();
    }

    /** A date and time, as comments, likes and public dreams show when they were made. */
    public static String format(Date date) {
        return formatDate(date) + " " + formatTime(date);
    }

    /** "Mar 5, 2024" */
    public static String formatDate(Date date) {
        return pattern("MMM d, yyyy", date);
    }

    /** "7:05 AM" */
    public static String formatTime(Date date) {
        return pattern("h:mm a", date);
    }

    /** The short month name, as the dream editor's date reads: "Mar". */
    public static String monthName(Date date) {
        return pattern("MMM", date);
    }

    /** The month name of a date picker's choice; monthOfYear counts from 0, as in Calendar. */
    public static String formatMonth(int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // The hour and minute keep the current time, but only the month reaches the result.
        // Example: monthOfYear 2 gives "Mar" in an English locale.
        calendar.set(year, monthOfYear, dayOfMonth);
        return monthName(calendar.getTime());
    }

    public static String dayOfMonth(Date date) {
        return pattern("d", date);
    }

    public static String year(Date date) {
        return pattern("yyyy", date);
    }

    public static boolean isSameDay(Calendar calendar, Date date) {
        Calendar other = Calendar.getInstance();
        other.setTime(date);
        // Both the year and the day of year must match. 31 Dec and 1 Jan differ in both, and the
        // same day-of-year in different years differs by year.
        return calendar.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    private static String pattern(String pattern, Date date) {
        // A new formatter on each call, since SimpleDateFormat holds state while formatting and is
        // not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
