/*
 * Sorts keyword and count pairs by the count alone; the keyword is ignored, so equal counts
 * compare as 0.
 */
package app.soldanex;

import java.util.Comparator;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

// Orders (keyword, count) pairs by count, highest first.
public final class CountComparator implements Comparator<Pair<? extends String, ? extends Integer>> {
    @Override
    public final int compare(Pair<? extends String, ? extends Integer> first, Pair<? extends String, ? extends Integer> second) {
        Integer firstCount = first.component2();
        Integer secondCount = second.component2();
        // The arguments are swapped to get descending order, and compareValues treats null as
        // smaller, so a null count sorts after every number.
        return ComparisonsKt.compareValues(secondCount, firstCount);
    }
}
