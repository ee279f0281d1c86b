package app.soldanex;

import java.util.Comparator;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

// Orders (keyword, count) pairs by count, highest first.
public final class CountComparator<T> implements Comparator<Pair<? extends String, ? extends Integer>> {
    @Override
    public final int compare(Pair<? extends String, ? extends Integer> b, Pair<? extends String, ? extends Integer> a) {
        Integer secondB = b.component2();
        Integer secondA = a.component2();
        // Comparing the second argument's count to the first's sorts highest counts first. Ties
        // give 0, so stable sorts keep the input order.
        return ComparisonsKt.compareValues(secondA, secondB);
    }
}
