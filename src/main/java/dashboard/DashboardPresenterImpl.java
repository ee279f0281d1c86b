/*
 * Runs the dashboard's figures as two independent background chains. The first counts the user's
 * live dreams, then fetches only the dates of dreams since the earlier window start, and counts
 * the month and week in memory before calling showStats. The second counts unseen activity to
 * toggle the menu icon. Every Parse error goes to Crashlytics, and the view is then left
 * unchanged. The calendar helpers are static and package-private, with no dependence on Parse.
 */
package dashboard;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.common.ActivityMarkerImpl;
import app.model.Dream;
import app.model.Feedback;
import util.DateFormatter;

/**
 * Dashboard figures from the server: the user's dreams in all, in this calendar month and in this
 * calendar week (by the dream's date), and whether activity addressed to the user is unseen.
 */
public class DashboardPresenterImpl implements DashboardPresenter {

    private final DashboardView view;

    public DashboardPresenterImpl(DashboardView view) {
        this.view = view;
    }

    @Override
    public void load() {
        final ParseUser user = ParseUser.getCurrentUser();
        // The instant is captured once, so both windows come from the same moment even though the
        // callbacks run later.
        final Calendar now = Calendar.getInstance();
        // The stats appear only when both this count and the following date query succeed.
        dreamsOf(user).countInBackground((total, e) -> {
            if (e != null) {
                report(e);
                return;
            }
            Calendar month = startOfMonth(now);
            Calendar week = startOfWeek(now);
            ParseQuery<Dream> recent = dreamsOf(user);
            // The week can begin in the previous month. For example, on Wednesday the 2nd with
            // Monday as the first day, the week starts two days earlier. Querying from the earlier
            // of the two starts covers both windows with one request.
            recent.whereGreaterThanOrEqualTo("date", earlier(month, week).getTime());
            // Only the date field is fetched, since counting needs nothing else.
            recent.selectKeys(Collections.singletonList("date"));
            // The month and week figures can reach at most this limit of 1000 dreams.
            recent.setLimit(1000);
            recent.findInBackground((dreams, e2) -> {
                if (e2 != null) {
                    report(e2);
                    return;
                }
                List<Date> dates = new ArrayList<>();
                for (Dream dream : dreams) {
                    // A dream without a date adds null here, and countWithin skips it.
                    dates.add(dream.getDreamDate());
                }
                view.showStats(String.valueOf(total),
                        String.valueOf(countWithin(dates, month, Calendar.MONTH)),
                        String.valueOf(countWithin(dates, week, Calendar.WEEK_OF_YEAR)),
                        status(user));
            });
        });

        // This runs alongside the stats chain, so the icon can update before or after the stats.
        ActivityMarkerImpl.unseenQuery(user).countInBackground((count, e) -> {
            if (e != null) {
                report(e);
            } else {
                view.updateMenuIcon(count > 0);
            }
        });
    }

    @Override
    public void submitFeedback(String text) {
        Feedback feedback = new Feedback();
        feedback.setContent(text);
        feedback.setOwner(ParseUser.getCurrentUser());
        feedback.saveInBackground(e -> {
            if (e != null) {
                report(e);
            }
        });
    }

    @Override
    public void syncUser(ParseUser user) {
        user.fetchInBackground((fetched, e) -> {
            if (e != null) {
                report(e);
            }
        });
    }

    private static ParseQuery<Dream> dreamsOf(ParseUser user) {
        ParseQuery<Dream> query = ParseQuery.getQuery(Dream.class);
        query.whereEqualTo("owner", user);
        // A not-equal test keeps dreams whose isDeleted is false or unset, and drops only those
        // marked true.
        query.whereNotEqualTo("isDeleted", true);
        return query;
    }

    private static String status(ParseUser user) {
        // Anonymous users get the guest prompt instead of a join date, which may be absent for
        // them.
        if (ParseAnonymousUtils.isLinked(user)) {
            return "Guest: sign up to keep your dreams";
        }
        return "Member since " + DateFormatter.formatDate(user.getCreatedAt());
    }

    private static void report(ParseException e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    /** Midnight on the first day of now's month. */
    static Calendar startOfMonth(Calendar now) {
        Calendar start = midnight(now);
        // For example, 15 March at 14:30 becomes 1 March at 00:00.
        start.set(Calendar.DAY_OF_MONTH, 1);
        return start;
    }

    /** Midnight on the first day (by the locale: Sunday or Monday) of now's week. */
    static Calendar startOfWeek(Calendar now) {
        Calendar start = midnight(now);
        // Adding 7 keeps the value non-negative before the modulo. On Thursday (5) with Monday (2)
        // first, this gives (5-2+7)%7 = 3. On Sunday (1) with Monday first, it gives 6.
        int daysIntoWeek = (start.get(Calendar.DAY_OF_WEEK) - start.getFirstDayOfWeek() + 7) % 7;
        // Adding days rolls over month and year boundaries, so a week can start in December of the
        // previous year.
        start.add(Calendar.DAY_OF_MONTH, -daysIntoWeek);
        return start;
    }

    /** How many dates fall from start (included) to one calendar field later (excluded). */
    static int countWithin(List<Date> dates, Calendar start, int field) {
        // The start is cloned, so the caller's calendar is not moved.
        Calendar end = (Calendar) start.clone();
        // With MONTH, 1 March gives an end of 1 April. With WEEK_OF_YEAR, the end is seven days
        // after the start.
        end.add(field, 1);
        int count = 0;
        for (Date date : dates) {
            // The start is included and the end excluded, so a dream dated exactly at midnight on
            // 1 April is not counted in March.
            if (date != null && !date.before(start.getTime()) && date.before(end.getTime())) {
                count++;
            }
        }
        return count;
    }

    private static Calendar midnight(Calendar now) {
        // The clone leaves the caller's instant untouched while the time fields are zeroed.
        Calendar day = (Calendar) now.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private static Calendar earlier(Calendar a, Calendar b) {
        // This returns one of the arguments, not a copy. When both are equal it returns b.
        return a.before(b) ? a : b;
    }
}
