/*
 * Robolectric tests of SoldaNexActivity's statistics screen for a freshly signed-up Parse user.
 * The first test stores dreams through WallData.dream, opens the screen and waits for its figures.
 * The others skip the server: figures opens the screen, waits for a dreamless account's empty
 * state, then hands hand-built Dream objects to a new StatsPresenter on that screen. Each figure
 * is compared with its string resource formatted with the expected value, and the themes list is
 * read row by row from its RecyclerView.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.Stats;

import static app.dream.data.ParseTestSupport.await;
import static dreamwall.WallData.dream;
import static dreamwall.WallData.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseReset;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.dream.data.ParseTestSupport;
import app.model.Dream;
import app.soldanex.StatsPresenter;
import dreamwall.WallData;
import pelvonix.com.dl.dreamjournalultimate.R;

@RunWith(RobolectricTestRunner.class)
public class SoldaNexActivityTest {

    @Before
    public void signUp() throws Exception {
        // Each test runs as its own signed-up user, so the screen counts only the dreams that test
        // makes.
        ParseTestSupport.signUp();
    }

    @After
    public void reset() {
        // Clears the Parse SDK's state so the next test's signUp starts from nothing.
        ParseReset.reset();
    }

    private static SoldaNexActivity open() {
        return WallData.open(SoldaNexActivity.class, new Intent());
    }

    /** The screen, once it shows a new user's empty state, with the figures of dreams of these fields, newest first. */
    private static View figures(Object[]... fieldsOfEach) throws Exception {
        SoldaNexActivity screen = open();
        // Waiting for the empty state first means the screen has settled on the account's own data
        // before the presenter below shows other dreams on it.
        await(() -> screen.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        List<Dream> dreams = new ArrayList<>();
        for (Object[] fields : fieldsOfEach) {
            Dream dream = new Dream();
            // Fields come as alternating name and value, so {"date", d, "tags", list} puts date=d
            // and tags=list; the array needs an even length.
            for (int i = 0; i < fields.length; i += 2) dream.put((String) fields[i], fields[i + 1]);
            dreams.add(dream);
        }
        // The presenter renders this list as given, with no query to the server.
        new StatsPresenter(screen).showDreams(dreams);
        return screen.findViewById(R.id.statsContainer);
    }

    private static void assertText(View stats, int id, int format, Object value) {
        // The expected text comes from the same string resource and argument the screen should
        // use, so the test does not hang on the resource's wording.
        assertEquals(stats.getContext().getString(format, value), text(stats, id));
    }

    @Test
    public void theScreenShowsTheFiguresOfTheUsersDreams() throws Exception {
        DateTime today = DateTime.now().withTimeAtStartOfDay();
        dream("Flying", today.toDate(), "wasLucidDream", 1, "tags", List.of("Flying"));
        dream("Flying", today.minusDays(1).toDate(), "wasLucidDream", 1, "isPublic", false, "tags", List.of("flying"));
        dream("The water was with me", today.minusDays(2).toDate(), "isPublic", false);
        // The deleted dream is left out of every figure: 3 in total, not 4, and public stays at 1.
        dream("Deleted", today.toDate(), "isDeleted", true);

        SoldaNexActivity screen = open();
        // The screen loads asynchronously, so the test waits until the figures are visible.
        await(() -> screen.findViewById(R.id.statsContainer).getVisibility() == View.VISIBLE);

        View stats = screen.findViewById(R.id.statsContainer);
        // Dreams on today, yesterday and the day before: 2 days since the first, a 3-day streak, 3
        // dreams over 3 days giving 1.0 a day; two are lucid, only the first is left public, and
        // the tags "Flying" and "flying" make 2.
        assertText(stats, R.id.totalDreamsValue, R.string.stats_total, 3);
        assertText(stats, R.id.daysSinceLastEntry, R.string.stats_days_since_first, 2);
        assertText(stats, R.id.longestStreak, R.string.stats_longest_streak, 3);
        assertText(stats, R.id.lucidDreams, R.string.stats_lucid, 2);
        assertText(stats, R.id.dreamsSharedWithCommunity, R.string.stats_public, "1");
        assertText(stats, R.id.dreamsPerDay, R.string.stats_per_day, "1.0");
        assertText(stats, R.id.uniqueTags, R.string.stats_tags, 2);

        // "body" (of "Body of ...") in all three, first, and "flying" in two.
        RecyclerView themes = screen.findViewById(R.id.dreamThemesRecyclerView);
        View second = WallData.row(themes, 1);
        assertEquals("flying", text(second, R.id.themeName));
        assertEquals("2 dreams", text(second, R.id.themeCount));
        // Bars scale against the top theme: 2 of its 3 dreams gives two thirds of the first bar's
        // width, integer-divided, so 300 px becomes 200.
        assertEquals(WallData.row(themes, 0).findViewById(R.id.bar).getLayoutParams().width * 2 / 3,
                second.findViewById(R.id.bar).getLayoutParams().width);
        // "the", "was" and "with" are no themes.
        assertEquals(3, themes.getAdapter().getItemCount());
        assertEquals("water", text(WallData.row(themes, 2), R.id.themeName));
    }

    @Test
    public void theLongestStreakCountsCalendarDaysWithADream() throws Exception {
        // Today without a dream is no dream day.
        DateTime now = DateTime.now();
        // Yesterday and the day before make a run of 2.
        View stats = figures(new Object[] {"date", now.minusDays(1).toDate()}, new Object[] {"date", now.minusDays(2).toDate()});
        assertText(stats, R.id.longestStreak, R.string.stats_longest_streak, 2);

        // A second dream on the middle day neither extends nor breaks the run.
        DateTime today = now.withTimeAtStartOfDay();
        // Four dreams on days -1, -2 (at 18:00 and 06:00) and -3 cover three calendar days in a
        // row, so the streak is 3, not 4.
        stats = figures(new Object[] {"date", today.minusDays(1).plusHours(12).toDate()},
                new Object[] {"date", today.minusDays(2).plusHours(18).toDate()},
                new Object[] {"date", today.minusDays(2).plusHours(6).toDate()},
                new Object[] {"date", today.minusDays(3).plusHours(12).toDate()});
        assertText(stats, R.id.longestStreak, R.string.stats_longest_streak, 3);
    }

    @Test
    public void weeksAndMonthsCountTheirFirstAndLastDays() throws Exception {
        DateTime monday = DateTime.now().withDayOfWeek(1).withTimeAtStartOfDay().minusWeeks(2);
        // Monday 00:00 and the same week's Sunday 23:30 lie in one Monday-to-Sunday week; counting
        // that week and the two since gives 2 / 3 = 0.67.
        View stats = figures(new Object[] {"date", monday.plusDays(6).withTime(23, 30, 0, 0).toDate()},
                new Object[] {"date", monday.toDate()});
        // Two dreams over three weeks: the first one's and the two since.
        assertText(stats, R.id.dreamsPerWeek, R.string.stats_per_week, "0.67");

        DateTime first = DateTime.now().withDayOfMonth(1).withTimeAtStartOfDay().minusMonths(2);
        // first.plusMonths(1).minusDays(1) is the last day of that month, whatever its length;
        // that month and the two since make 3, so again 2 / 3 = 0.67.
        stats = figures(new Object[] {"date", first.plusMonths(1).minusDays(1).withTime(23, 30, 0, 0).toDate()},
                new Object[] {"date", first.toDate()});
        assertText(stats, R.id.dreamsPerMonth, R.string.stats_per_month, "0.67");
    }

    @Test
    public void keywordsAndTagsCountWhateverTheirCapitals() throws Exception {
        Date now = new Date();
        // Each pair differs only in its capital, so each gives one theme of 2 dreams; which tied
        // theme comes first is not checked.
        View stats = figures(new Object[] {"date", now, "keywords", List.of("Flying")},
                new Object[] {"date", now, "keywords", List.of("flying")},
                new Object[] {"date", now, "tags", List.of("Water")}, new Object[] {"date", now, "tags", List.of("water")});
        RecyclerView themes = stats.findViewById(R.id.dreamThemesRecyclerView);
        assertEquals("2 dreams", text(WallData.row(themes, 0), R.id.themeCount));
        assertEquals("2 dreams", text(WallData.row(themes, 1), R.id.themeCount));
    }
}
