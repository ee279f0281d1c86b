/*
 * Receives each dream statistic from StatsPresenter through one setter per figure. Counts and day
 * spans arrive as ints.
 */
package app.soldanex;

import java.util.Map;

/**
 * The presenter calls either showEmptyState alone or every setter. Averages and the type count
 * arrive as preformatted strings.
 */
public interface StatsView {
    void setTotalDreams(int count);

    void setDaysSinceFirst(int days);

    void setLongestStreak(int days);

    void setPublicDreamCount(String count);

    void setAverageDreamsPerDay(String averageDreamsPerDay);

    void setAverageDreamsPerWeek(String averageDreamsPerWeek);

    void setAverageDreamsPerMonth(String averageDreamsPerMonth);

    /**
     * Keys are lowercased keywords, each mapped to its dream count; at most 30 entries.
     */
    void setTopKeywords(Map<String, Integer> dreamKeywords);

    void setLucidCount(int count);

    void setDistinctTagCount(int count);

    void showEmptyState();
}
