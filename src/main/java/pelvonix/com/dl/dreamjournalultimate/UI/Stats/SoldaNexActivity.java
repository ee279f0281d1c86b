/*
 * Builds the statistics screen as a passive view: onCreate inflates the layout and hands the
 * activity to a StatsPresenter, which then pushes each figure through the StatsView setters. Each
 * setter formats one value into its string resource and writes it to one TextView. Visibility
 * moves away from the progress bar in one of two ways: the stats container appears when the total
 * arrives, or the empty view appears when showEmptyState is called.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.Stats;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.soldanex.StatsPresenter;
import app.soldanex.StatsView;
import app.soldanex.ThemeAdapter;

import kotlin.Pair;

import pelvonix.com.dl.dreamjournalultimate.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Statistics over all the user's dreams on the server: counts, averages, the longest streak and
 * the top themes with bars, or the empty state when there are none.
 */
public class SoldaNexActivity extends AppCompatActivity implements StatsView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        // The presenter is not kept in a field, and refresh runs once per creation, so a recreated
        // activity asks for the statistics again.
        new StatsPresenter(this).refresh();
    }

    /**
     * Shared by every setter: getString substitutes value into the format resource, so both ints
     * and already-formatted strings fit.
     */
    private void show(int id, int format, Object value) {
        ((TextView) findViewById(id)).setText(getString(format, value));
    }

    @Override
    public void setTotalDreams(int count) {
        // Only this setter and showEmptyState change visibility, so the container appears when the
        // total is delivered, whatever order the other setters arrive in.
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        findViewById(R.id.statsContainer).setVisibility(View.VISIBLE);
        show(R.id.totalDreamsValue, R.string.stats_total, count);
    }

    @Override
    public void setDaysSinceFirst(int days) {
        show(R.id.daysSinceLastEntry, R.string.stats_days_since_first, days);
    }

    @Override
    public void setLongestStreak(int days) {
        show(R.id.longestStreak, R.string.stats_longest_streak, days);
    }

    @Override
    public void setPublicDreamCount(String count) {
        show(R.id.dreamsSharedWithCommunity, R.string.stats_public, count);
    }

    @Override
    public void setAverageDreamsPerDay(String averageDreamsPerDay) {
        show(R.id.dreamsPerDay, R.string.stats_per_day, averageDreamsPerDay);
    }

    @Override
    public void setAverageDreamsPerWeek(String averageDreamsPerWeek) {
        show(R.id.dreamsPerWeek, R.string.stats_per_week, averageDreamsPerWeek);
    }

    @Override
    public void setAverageDreamsPerMonth(String averageDreamsPerMonth) {
        show(R.id.dreamsPerMonth, R.string.stats_per_month, averageDreamsPerMonth);
    }

    /**
     * The keywords come most frequent first; the first one's bar takes half the screen's width.
     */
    @Override
    public void setTopKeywords(Map<String, Integer> dreamKeywords) {
        // The pairs keep the map's iteration order, so the first pair is the first entry the map
        // yields.
        List<Pair<String, Integer>> themes = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : dreamKeywords.entrySet()) {
            themes.add(new Pair<>(entry.getKey(), entry.getValue()));
        }
        findViewById(R.id.themesContainer).setVisibility(themes.isEmpty() ? View.GONE : View.VISIBLE);
        // An empty map hides the whole themes section and leaves the list without an adapter.
        if (themes.isEmpty()) return;
        RecyclerView themesList = findViewById(R.id.dreamThemesRecyclerView);
        themesList.setLayoutManager(new LinearLayoutManager(this));
        // The first pair's count and half the display width go to the adapter; for example, a
        // 1080-pixel-wide screen gives 540 pixels.
        themesList.setAdapter(new ThemeAdapter(themes, themes.get(0).getSecond(), getResources().getDisplayMetrics().widthPixels / 2));
    }

    @Override
    public void setLucidCount(int count) {
        show(R.id.lucidDreams, R.string.stats_lucid, count);
    }

    @Override
    public void setDistinctTagCount(int count) {
        show(R.id.uniqueTags, R.string.stats_tags, count);
    }

    @Override
    public void showEmptyState() {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        findViewById(R.id.statsContainer).setVisibility(View.GONE);
        findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
    }
}
