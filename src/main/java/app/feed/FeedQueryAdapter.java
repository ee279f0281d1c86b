/*
 * Hides objects from a ParseQueryAdapter without touching the library's own list. Removed objects
 * are remembered, shown indexes are shifted past them, and the count drops by one for each.
 * getItem and getItemViewType both go through the same index mapping, so a row's object and its
 * view type stay in step.
 */
package app.feed;

import android.content.Context;

import com.parse.ParseObject;
import com.parse.ParseQueryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The ParseQueryAdapter that the RecyclerView adapters wrap. It counts the loaded objects only:
 * the library's "Load more..." cell is left out, as the lists page on scrolling. removeItem, which
 * ParseQueryAdapter lacks, takes the object at an adapter index out of the list.
 */
public class FeedQueryAdapter<T extends ParseObject> extends ParseQueryAdapter<T> {
    /**
     * Objects are compared with contains, which uses equals, and are never taken off this list.
     */
    private final List<T> removed = new ArrayList<>();

    public FeedQueryAdapter(Context context, QueryFactory<T> queryFactory) {
        super(context, queryFactory);
    }

    public void removeItem(int index) {
        // getItem here already maps the shown index, so the object hidden is the one the user sees
        // at that index.
        removed.add(getItem(index));
        notifyDataSetChanged();
    }

    // The library's index of the object shown at index.
    private int objectIndex(int index) {
        // The loop bound grows with index, so each hidden object at or before the target pushes
        // the target one further. With library item 1 hidden, shown index 1 checks i=0, then i=1
        // (hidden, so index becomes 2), then i=2, and returns 2.
        for (int i = 0; i <= index; i++) {
            if (removed.contains(super.getItem(i))) index++;
        }
        return index;
    }

    @Override
    public T getItem(int index) {
        return super.getItem(objectIndex(index));
    }

    @Override
    public int getItemViewType(int index) {
        return super.getItemViewType(objectIndex(index));
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // The library's getItem answers null for the "Load more..." cell, its last row.
        if (count > 0 && super.getItem(count - 1) == null) count--;
        // One is subtracted for every remembered object.
        return count - removed.size();
    }
}
