/*
 * Computes summary statistics over a user's dream list and pushes each figure to a StatsView.
 * refresh passes this presenter to DreamRepository as the callback. When a list reaches
 * showDreams, an empty or null list goes to the empty state. Any other list runs every show helper
 * on the same list, and each helper calls one view setter. The three averages skip their setter
 * when no period starts before now. The other callback methods do nothing.
 */
package app.soldanex;

import app.dream.data.DreamRepository;
import app.dream.list.DreamLoadCallback;
import app.model.Dream;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.Days;
import org.joda.time.LocalDate;

/**
 * Derives dream statistics for the view. Every calculation treats the list's last element as the
 * oldest dream, and the streak walk expects newest first.
 */
public final class StatsPresenter implements DreamLoadCallback {
    /**
     * All output goes through this view; the presenter keeps no statistics between calls.
     */
    private final StatsView view;

    /**
     * Used only by refresh.
     */
    private final DreamRepository dreamRepository;

    public StatsPresenter(StatsView view) {
        // Rejects a null view at construction rather than on first use.
        Intrinsics.checkNotNullParameter(view, "view");
        this.view = view;
        this.dreamRepository = new DreamRepository();
    }

    /**
     * Days.daysBetween counts whole elapsed days, so a first dream 36 hours ago shows 1.
     */
    private final void showDaysSinceFirst(List<Dream> list) {
        // The Date is wrapped as a Joda DateTime in the default time zone.
        DateTime startDate = new DateTime(CollectionsKt.last(list).getDreamDate());
        DateTime endDate = DateTime.now();
        // The count is negative when the oldest dream's date lies in the future.
        int days = Days.daysBetween(startDate, endDate).getDays();
        view.setDaysSinceFirst(days);
    }

    /**
     * Builds the candidate set from lowercased keywords, taking lowercased tags only for dreams
     * without keywords. Insertion order is kept.
     */
    private final void showTopKeywords(List<Dream> list) {
        // Deduplicates lowercased candidates across dreams, so "Cat" and "cat" become one entry.
        LinkedHashSet<String> keywordSet = new LinkedHashSet<String>();

        // A null list leaves the set and the resulting map empty.
        if (list != null) {
            for (Dream dream : list) {
                Collection keywordList = dream.getKeywords();
                // A null or empty keyword list falls through to the tag branch below.
                if(keywordList == null || keywordList.isEmpty())
                {
                }
                else {
                    Iterable iterable = dream.getKeywords();
                    Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                    for (Object item : iterable) {
                        String it = (String) item;
                        // Lowercasing follows the device's default locale.
                        Locale locale = Locale.getDefault();
                        Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
                        String lowercaseString = it.toLowerCase(locale);
                        Intrinsics.checkNotNullExpressionValue(lowercaseString, "this as java.lang.String).toLowerCase(locale)");
                        destination.add(lowercaseString);
                    }
                    keywordSet.addAll(destination);
                    // continue skips the tag branch, so a dream with keywords never adds its tags
                    // as candidates.
                    continue;
                }
                // Tags are only used when the dream has no keywords
                List<String> tags = dream.getTags();
                if (tags == null || tags.isEmpty())
                {
                }
                else {
                    Iterable iterable = dream.getTags();
                    Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                    for (Object item : iterable) {
                        String it = (String) item;
                        Locale locale = Locale.getDefault();
                        Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
                        String lowercaseString = it.toLowerCase(locale);
                        Intrinsics.checkNotNullExpressionValue(lowercaseString, "this as java.lang.String).toLowerCase(locale)");
                        destination.add(lowercaseString);
                    }
                    keywordSet.addAll(destination);
                }
            }
        }

        // A candidate's count is the number of dreams whose keyword or tag list contains it in any
        // case. A dream counts once even when both lists match, and zero counts are dropped.
        Map<String, Integer> keywordMap = new LinkedHashMap<>();
        // Counting checks both lists of every dream. For example, dream A has keywords ["Fall"]
        // and dream B has no keywords but tags ["FALL"]; both give the candidate "fall", whose
        // count is 2.
        for (String keyword : keywordSet) {
            if (list != null) {
                int count;
                if (list.isEmpty()) {
                    count = 0;
                } else {
                    Iterator iterator = list.iterator();
                    int accumulator = 0;
                    while (iterator.hasNext()) {
                        Object item = iterator.next();
                        Dream dream = (Dream) item;
                        List<String> dreamKeywordList = dream.getKeywords();
                        // containsIgnoreCase treats a null list as no match, so a missing keyword
                        // list simply moves on to the tags.
                        boolean matchesKeyword = containsIgnoreCase(dreamKeywordList, keyword);
                        if (!matchesKeyword) {
                            List<String> dreamTagList = dream.getTags();
                            matchesKeyword = containsIgnoreCase(dreamTagList, keyword);
                        }
                        // The count increments only on a match. throwCountOverflow throws
                        // ArithmeticException if the int count wraps negative.
                        if (matchesKeyword && ++accumulator < 0) {
                            CollectionsKt.throwCountOverflow();
                        }
                    }
                    count = accumulator;
                }
                // Candidates that match no dream case-insensitively are dropped here.
                if (count > 0) {
                    keywordMap.put(keyword, count);
                }
            }
        }

        // Top 30 keywords, most frequent first
        view.setTopKeywords(MapsKt.toMap(CollectionsKt.take(CollectionsKt.sortedWith(MapsKt.toList(keywordMap), new CountComparator()), 30)));
    }

    /**
     * Averages dreams per calendar day from the oldest dream's day through today, with empty days
     * included. For example, 3 dreams over 4 days gives 0.75.
     */
    private final void showAverageDreamsPerDay(List<Dream> list) {
        // One entry per day bucket, in date order.
        ArrayList<Integer> countsList = new ArrayList<>();

        // Null dreams are dropped. The dates keep list order, so the last date still belongs to
        // the oldest dream.
        Iterable iterable = CollectionsKt.filterNotNull(list);
        Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (Object item : iterable) {
            Dream dream = (Dream)item;
            destination.add(dream.getDreamDate());
        }
        // destination was created as an ArrayList, so this cast holds.
        var dreamDates = (ArrayList<Date>)destination;

        // Starts at local midnight of the oldest dream's day, in the default zone.
        DateTime periodStart = new DateTime(CollectionsKt.last(dreamDates)).withTimeAtStartOfDay();
        DateTime periodEnd = periodStart.plusDays(1);

        // A bucket is added for each day that starts before now, so today counts as a whole day.
        // For example, an oldest dream yesterday at 23:00 with now at 10:00 today gives two
        // buckets.
        while (periodStart.isBefore(DateTime.now())) {
            int counter = 0;
            Iterator iterator = dreamDates.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                Date date = (Date) item;
                DateTime dreamDate = new DateTime(date);

                // A day runs from its 00:00 included to the next day's 00:00 excluded.
                boolean matchesDate = !dreamDate.isBefore(periodStart) && dreamDate.isBefore(periodEnd);
                if (matchesDate && ++counter < 0) {
                    CollectionsKt.throwCountOverflow();
                }
            }

            // Dreams dated after the last bucket fall into no bucket, so they are left out of the
            // sum.
            countsList.add(counter);

            periodStart = periodStart.plusDays(1);
            periodEnd = periodEnd.plusDays(1);
        }

        // This is empty only when the oldest dream's day starts after now, and then
        // setAverageDreamsPerDay is not called.
        if(!countsList.isEmpty()) {
            int sum = 0;
            Iterator iterator = countsList.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                int count = (Integer) item;
                sum = sum + count;
            }

            // For example, 7 dreams over 3 days give 2.333…, which rounds up to 2.34.
            double avg = (double) sum / countsList.size();
            // String.valueOf prints the rounded double, so a whole average such as 1.0 is shown as
            // "1.0".
            view.setAverageDreamsPerDay(String.valueOf(roundUpTwoDecimals(avg)));
        }
    }

    /**
     * Uses the same bucketing per week. The start is Monday (ISO day 1) 00:00 of the oldest
     * dream's week.
     */
    private final void showAverageDreamsPerWeek(List<Dream> list) {
        ArrayList<Integer> countsList = new ArrayList<>();

        Iterable iterable = CollectionsKt.filterNotNull(list);
        Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (Object item : iterable) {
            Dream dream = (Dream)item;
            destination.add(dream.getDreamDate());
        }
        var dreamDates = (ArrayList<Date>)destination;

        // Weeks run from the first day of the week to the start of the next one
        DateTime periodStart = new DateTime(CollectionsKt.last(dreamDates)).withDayOfWeek(DateTimeConstants.MONDAY).withTimeAtStartOfDay();
        // The end, excluded, is the next Monday 00:00, so the whole Sunday counts.
        DateTime periodEnd = periodStart.plusWeeks(1);

        // withDayOfWeek moves within the same ISO week. For example, an oldest dream on a Sunday
        // starts at the Monday six days earlier. If now is the following Tuesday, that gives two
        // weekly buckets.
        while (periodStart.isBefore(DateTime.now())) {
            int counter = 0;
            Iterator iterator = dreamDates.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                Date date = (Date) item;
                DateTime dreamDate = new DateTime(date);

                boolean matchesDate = !dreamDate.isBefore(periodStart) && dreamDate.isBefore(periodEnd);
                if (matchesDate && ++counter < 0) {
                    CollectionsKt.throwCountOverflow();
                }
            }

            countsList.add(counter);

            periodStart = periodStart.plusWeeks(1);
            // The end is recomputed from the advanced start, which keeps the two exactly one week
            // apart.
            periodEnd = periodStart.plusWeeks(1);
        }

        if(!countsList.isEmpty()) {
            int sum = 0;
            Iterator iterator = countsList.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                int count = (Integer) item;
                sum = sum + count;
            }

            double avg = (double) sum / countsList.size();
            view.setAverageDreamsPerWeek(String.valueOf(roundUpTwoDecimals(avg)));
        }
    }

    /**
     * Uses the same bucketing per month, starting on day 1 00:00 of the oldest dream's month.
     */
    private final void showAverageDreamsPerMonth(List<Dream> list) {
        ArrayList<Integer> countsList = new ArrayList<>();

        Iterable iterable = CollectionsKt.filterNotNull(list);
        Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (Object item : iterable) {
            Dream dream = (Dream)item;
            destination.add(dream.getDreamDate());
        }
        var dreamDates = (ArrayList<Date>)destination;

        // Months run from the first day of the month to the start of the next one
        DateTime periodStart = new DateTime(CollectionsKt.last(dreamDates)).withDayOfMonth(1).withTimeAtStartOfDay();
        // A start on Mar 1 gives an end, excluded, on Apr 1 00:00, so the whole Mar 31 counts.
        DateTime periodEnd = periodStart.plusMonths(1);

        // For example, an oldest dream on Jan 20 and now in mid-March give buckets for January,
        // February and March: three months.
        while (periodStart.isBefore(DateTime.now())) {
            int counter = 0;
            Iterator iterator = dreamDates.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                Date date = (Date) item;
                DateTime dreamDate = new DateTime(date);

                boolean matchesDate = !dreamDate.isBefore(periodStart) && dreamDate.isBefore(periodEnd);
                if (matchesDate && ++counter < 0) {
                    CollectionsKt.throwCountOverflow();
                }
            }

            countsList.add(counter);

            periodStart = periodStart.plusMonths(1);
            // Adding months to day 1 always lands on day 1, so no month-end clamping occurs.
            periodEnd = periodStart.plusMonths(1);
        }

        if(!countsList.isEmpty()) {
            int sum = 0;
            Iterator iterator = countsList.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                int count = (Integer) item;
                sum = sum + count;
            }

            double avg = (double) sum / countsList.size();
            view.setAverageDreamsPerMonth(String.valueOf(roundUpTwoDecimals(avg)));
        }
    }

    /**
     * Counts dreams whose getWasLucidDream() equals 1; any other value is ignored.
     */
    private final void showLucidCount(List<Dream> list) {
        int count = 0;
        // Unlike the averages, this iterates the list without filtering nulls, so every element
        // must be non-null.
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            Dream dream = (Dream) item;
            if (dream.getWasLucidDream() == 1 && ++count < 0) {
                CollectionsKt.throwCountOverflow();
            }
        }
        view.setLucidCount(count);
    }

    /**
     * The longest run of consecutive calendar days with a dream, walking the dreams newest first.
     * A dream on the day before the previous dream's day extends the run, a second dream on the
     * same day neither extends nor breaks it, and any other day starts a new run of 1.
     */
    private final void showLongestStreak(List<Dream> list) {
        // Null until the first dream, so the first dream always starts a run of 1.
        LocalDate lastDay = null;
        int currentStreak = 0;
        int longestStreak = 0;

        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            var dream = (Dream) item;
            // Converting to LocalDate uses the default time zone, so the calendar day follows the
            // device's zone.
            LocalDate day = new LocalDate(dream.getDreamDate());
            if (day.equals(lastDay)) {
                continue;
            }
            // For example, days Mar 5, Mar 5, Mar 4, Mar 2, Mar 1 give runs 1, (skipped), 2, 1, 2,
            // so the longest is 2. A list in oldest-first order never matches here, so every run
            // is 1.
            if (lastDay != null && day.plusDays(1).equals(lastDay)) {
                currentStreak++;
            } else {
                currentStreak = 1;
            }
            longestStreak = Math.max(longestStreak, currentStreak);
            lastDay = day;
        }

        view.setLongestStreak(longestStreak);
    }

    /**
     * Counts dreams whose isPublic() is Boolean.TRUE; false and null are not counted.
     */
    private final void showPublicDreamCount(List<Dream> list) {
        int count = 0;
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            Dream dream = (Dream)item;
            if (Intrinsics.areEqual(dream.isPublic(), Boolean.TRUE) && ++count < 0) {
                CollectionsKt.throwCountOverflow();
            }
        }
        // Sent as a String, while the other counts go out as ints.
        view.setPublicDreamCount(String.valueOf(count));
    }

    /**
     * word must be non-null. A null list, or null items in it, never match, because
     * equalsIgnoreCase(null) is false.
     */
    private static boolean containsIgnoreCase(List<String> list, String word) {
        if (list != null) {
            for (String item : list) {
                if (word.equalsIgnoreCase(item)) return true;
            }
        }
        return false;
    }

    private final void showTotalDreams(List<Dream> list) {
        // size() counts every element as given.
        view.setTotalDreams(list.size());
    }

    /**
     * Tags are compared as stored, so case variants count separately, unlike the lowercased
     * keywords. Null tag lists are skipped.
     */
    private final void showDistinctTagCount(List<Dream> list) {
        // Only the size is reported, so the set's order does not matter.
        Set<String> tagSet = new LinkedHashSet<String>();

        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            Dream dream = (Dream) item;
            List<String> tags = dream.getTags();
            if (tags != null) {
                tagSet.addAll (tags);
            }
        }

        view.setDistinctTagCount(tagSet.size());
    }

    /**
     * Rounds up to at most two decimals: 0.666 becomes 0.67, 0.001 becomes 0.01, and 1.0 formats
     * as "1" and parses back to 1.0. US symbols keep '.' as the separator, so parseDouble accepts
     * the result under any default locale.
     */
    private final double roundUpTwoDecimals(double number) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        // The pattern has no grouping separator, so 1234.5 formats as "1234.5".
        DecimalFormat df = new DecimalFormat("#.##", symbols);
        df.setRoundingMode(RoundingMode.CEILING);
        return Double.parseDouble(df.format(number));
    }

    /**
     * Only a non-empty list reaches the helpers. Several of them take last() of it, which throws
     * on an empty list.
     */
    @Override
    public void showDreams(List<Dream> list) {
        if (list == null || list.isEmpty()) {
            view.showEmptyState();
        } else {
            // The helpers are independent of each other. The order only sets the order of the view
            // calls.
            showTopKeywords(list);
            showTotalDreams(list);
            showDaysSinceFirst(list);
            showLongestStreak(list);
            showLucidCount(list);
            showPublicDreamCount(list);
            showAverageDreamsPerDay(list);
            showAverageDreamsPerMonth(list);
            showAverageDreamsPerWeek(list);
            showDistinctTagCount(list);
        }
    }

    public final void refresh() {
        // Passes this presenter as the callback, so any list delivered to showDreams updates the
        // view.
        dreamRepository.loadRemotePage(this, 0, new ArrayList<>());
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * Only showDreams produces output. The remaining callbacks are accepted and ignored.
     */
    @Override
    public void mergeDreams(List<Dream> list1, List<Dream> list2) {}
    @Override
    public void updateDreams(List<Dream> list) {}
    @Override
    public void loadDreams(List<Dream> list) {}
    @Override
    public void resume() {}
    @Override
    public void stop() {}
}
