package app.soldanex;

import static org.junit.Assert.assertEquals;

import com.parse.ParseReset;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.model.Dream;

/** The counting rules, on dreams as the server hands them over (newest first). */
@RunWith(RobolectricTestRunner.class)
public class SoldaNexPresenterTest {
    private String perWeek, perMonth, publicCount;
    private int lucidCount;
    private Map<String, Integer> keywords;

    private final SoldaNexView view = new SoldaNexView() {
        @Override public void setTotalDreams(int count) { }
        @Override public void setDaysSinceFirst(int days) { }
        @Override public void setLongestStreak(int days) { }
        @Override public void setCountOfType(String countOfType) { publicCount = countOfType; }
        @Override public void setAverageDreamsPerDay(String average) { }
        @Override public void setAverageDreamsPerWeek(String average) { perWeek = average; }
        @Override public void setAverageDreamsPerMonth(String average) { perMonth = average; }
        @Override public void setTopKeywords(Map<String, Integer> dreamKeywords) { keywords = dreamKeywords; }
        @Override public void setLucidCount(int count) { lucidCount = count; }
        @Override public void setDistinctTagCount(int count) { }
        @Override public void showEmptyState() { }
    };

    @After
    public void reset() {
        ParseReset.reset();
    }

    private static Dream dream(DateTime date, Object... fields) {
        Dream dream = new Dream();
        dream.setDate(date.toDate());
        for (int i = 0; i < fields.length; i += 2) dream.put((String) fields[i], fields[i + 1]);
        return dream;
    }

    private void show(Dream... newestFirst) {
        new SoldaNexPresenter(view).showDreams(new ArrayList<>(List.of(newestFirst)));
    }

    @Test
    public void aWeekCountsFromItsMondaysStartToItsSundaysEnd() {
        DateTime monday = DateTime.now().withDayOfWeek(1).withTimeAtStartOfDay().minusWeeks(2);
        show(dream(monday.plusDays(6).withTime(23, 30, 0, 0)), dream(monday));
        // Two dreams over three weeks, the first one's and the two since.
        assertEquals("0.67", perWeek);
    }

    @Test
    public void aMonthCountsFromItsFirstsStartToItsLastDaysEnd() {
        DateTime first = DateTime.now().withDayOfMonth(1).withTimeAtStartOfDay().minusMonths(2);
        show(dream(first.plusMonths(1).minusDays(1).withTime(23, 30, 0, 0)), dream(first));
        assertEquals("0.67", perMonth);
    }

    @Test
    public void lucidAndPublicDreamsAreCountedEachUnderItsOwnFigure() {
        DateTime now = DateTime.now();
        show(dream(now, "wasLucidDream", 1), dream(now, "wasLucidDream", 1), dream(now, "isPublic", true));
        assertEquals(2, lucidCount);
        assertEquals("1", publicCount);
    }

    @Test
    public void keywordsAndTagsCountWhateverTheirCapitals() {
        DateTime now = DateTime.now();
        show(dream(now, "keywords", List.of("Flying")), dream(now, "keywords", List.of("flying")),
                dream(now, "tags", List.of("Water")), dream(now, "tags", List.of("water")));
        assertEquals(Map.of("flying", 2, "water", 2), keywords);
    }
}
