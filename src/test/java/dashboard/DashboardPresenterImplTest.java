/*
 * Pins down DashboardPresenterImpl's counting helpers. startOfMonth and startOfWeek give the start
 * of the current period, and countWithin counts the dates from that start up to one unit of the
 * given Calendar field later. Each case places dates one millisecond either side of a boundary, to
 * show that the start is counted and the end is not.
 */
package dashboard;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** The dashboard's counting rules: which dream dates fall in this month and in this week. */
public class DashboardPresenterImplTest {

    /**
     * Builds every instant in UTC with the US locale, so results do not depend on the machine's
     * zone; clear() before set() zeroes seconds and milliseconds, which the boundary dates need in
     * order to fall exactly on midnight.
     */
    private static Calendar at(int firstDayOfWeek, int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        calendar.setFirstDayOfWeek(firstDayOfWeek);
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return calendar;
    }

    /**
     * Only the instant is used, so the first day of the week given here has no effect on the
     * result.
     */
    private static Date date(int year, int month, int day, int hour, int minute) {
        return at(Calendar.SUNDAY, year, month, day, hour, minute).getTime();
    }

    /**
     * One millisecond earlier: the last instant of the period before a boundary.
     */
    private static Date justBefore(Date date) {
        return new Date(date.getTime() - 1);
    }

    @Test
    public void theMonthRunsFromMidnightOnTheFirstToTheNextMonth() {
        Calendar now = at(Calendar.SUNDAY, 2024, Calendar.MARCH, 15, 10, 30);
        Date first = date(2024, Calendar.MARCH, 1, 0, 0);
        Date next = date(2024, Calendar.APRIL, 1, 0, 0);
        List<Date> dates = Arrays.asList(justBefore(first), first, justBefore(next), next);

        // The range is half-open. Of 29 Feb 23:59:59.999, 1 Mar 00:00, 31 Mar 23:59:59.999 and 1
        // Apr 00:00, only the middle two count, giving 2.
        assertEquals(2, DashboardPresenterImpl.countWithin(dates, DashboardPresenterImpl.startOfMonth(now), Calendar.MONTH));
    }

    @Test
    public void theWeekStartsOnTheLocalesFirstDayAndMayBeginLastMonth() {
        // Friday 1 March 2024 with Sunday first: the week began on Sunday 25 February.
        Calendar friday = at(Calendar.SUNDAY, 2024, Calendar.MARCH, 1, 9, 0);
        Date sunday = date(2024, Calendar.FEBRUARY, 25, 0, 0);
        Date nextSunday = date(2024, Calendar.MARCH, 3, 0, 0);
        List<Date> dates = Arrays.asList(justBefore(sunday), sunday, date(2024, Calendar.FEBRUARY, 27, 12, 0),
                justBefore(nextSunday), nextSunday);
        // Counted are 25 Feb midnight, 27 Feb noon and 2 Mar 23:59:59.999; the last millisecond of
        // 24 Feb and 3 Mar midnight fall outside, so the result is 3.
        assertEquals(3, DashboardPresenterImpl.countWithin(dates, DashboardPresenterImpl.startOfWeek(friday), Calendar.WEEK_OF_YEAR));
        // Against March the same dates give 2, because only 2 Mar 23:59:59.999 and 3 Mar midnight
        // lie in it.
        assertEquals(2, DashboardPresenterImpl.countWithin(dates, DashboardPresenterImpl.startOfMonth(friday), Calendar.MONTH));

        // Sunday 10 March 2024 with Monday first: the week began on Monday 4 March.
        Calendar lastDay = at(Calendar.MONDAY, 2024, Calendar.MARCH, 10, 23, 0);
        Date monday = date(2024, Calendar.MARCH, 4, 0, 0);
        dates = Arrays.asList(justBefore(monday), monday, date(2024, Calendar.MARCH, 10, 22, 0));
        // Monday 4 March midnight and Sunday 10 March 22:00 count; the last millisecond of Sunday
        // 3 March belongs to the week before.
        assertEquals(2, DashboardPresenterImpl.countWithin(dates, DashboardPresenterImpl.startOfWeek(lastDay), Calendar.WEEK_OF_YEAR));
    }
}
