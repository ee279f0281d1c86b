package pelvonix.com.dl.dreamjournalultimate.UI.Stats;

import static app.dream.data.ParseTestSupport.await;
import static dreamwall.WallData.dream;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseReset;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.dream.data.ParseTestSupport;
import dreamwall.WallData;
import pelvonix.com.dl.dreamjournalultimate.R;

@RunWith(RobolectricTestRunner.class)
public class SoldaNexActivityTest {

    @After
    public void reset() {
        ParseReset.reset();
    }

    private static SoldaNexActivity open() {
        return Robolectric.buildActivity(SoldaNexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SoldaNexActivity.class)).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void theScreenShowsTheFiguresOfTheUsersDreams() throws Exception {
        ParseTestSupport.signUp();
        DateTime today = DateTime.now().withTimeAtStartOfDay();
        DateTime first = today.minusDays(2);
        dream("Flying", today.toDate(), "wasLucidDream", 1, "tags", List.of("Flying"));
        dream("Flying", today.minusDays(1).toDate(), "wasLucidDream", 1, "isPublic", false, "tags", List.of("flying"));
        dream("Water", first.toDate(), "isPublic", false);
        dream("Deleted", today.toDate(), "isDeleted", true);

        SoldaNexActivity screen = open();
        await(() -> screen.findViewById(R.id.statsContainer).getVisibility() == View.VISIBLE);

        View stats = screen.findViewById(R.id.statsContainer);
        int weeks = first.getWeekOfWeekyear() == today.getWeekOfWeekyear() ? 1 : 2;
        int months = first.getMonthOfYear() == today.getMonthOfYear() ? 1 : 2;
        assertEquals(screen.getString(R.string.stats_total, 3), text(stats, R.id.totalDreamsValue));
        assertEquals(screen.getString(R.string.stats_days_since_first, 2), text(stats, R.id.daysSinceLastEntry));
        assertEquals(screen.getString(R.string.stats_longest_streak, 3), text(stats, R.id.longestStreak));
        assertEquals(screen.getString(R.string.stats_lucid, 2), text(stats, R.id.lucidDreams));
        assertEquals(screen.getString(R.string.stats_public, "1"), text(stats, R.id.dreamsSharedWithCommunity));
        assertEquals(screen.getString(R.string.stats_per_day, "1.0"), text(stats, R.id.dreamsPerDay));
        assertEquals(screen.getString(R.string.stats_per_week, String.valueOf(3.0 / weeks)), text(stats, R.id.dreamsPerWeek));
        assertEquals(screen.getString(R.string.stats_per_month, String.valueOf(3.0 / months)), text(stats, R.id.dreamsPerMonth));
        assertEquals(screen.getString(R.string.stats_tags, 2), text(stats, R.id.uniqueTags));

        // The words of three letters or more of the titles, the bodies ("Body of ...") and the
        // tags, most frequent first.
        RecyclerView themes = screen.findViewById(R.id.dreamThemesRecyclerView);
        View top = WallData.row(themes, 0);
        View second = WallData.row(themes, 1);
        assertEquals("body", text(top, R.id.themeName));
        assertEquals("3 dreams", text(top, R.id.themeCount));
        assertEquals("flying", text(second, R.id.themeName));
        assertEquals("2 dreams", text(second, R.id.themeCount));
        assertEquals(top.findViewById(R.id.bar).getLayoutParams().width * 2 / 3,
                second.findViewById(R.id.bar).getLayoutParams().width);
    }

    @Test
    public void withoutDreamsTheScreenSaysSo() throws Exception {
        ParseTestSupport.signUp();
        SoldaNexActivity screen = open();

        await(() -> screen.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.statsContainer).getVisibility());
    }
}
