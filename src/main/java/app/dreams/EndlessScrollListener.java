package app.dreams;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore when the end of the list comes within visibleThreshold items, and does not call
 * it again until totalItemCount grows.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 5;

    private int currentPage =1;

    int firstVisibleItem, visibleCount, totalItemCount;

    private int previousTotal = 0; // The total number of items in the dataset after the last load
    private boolean loading = true; // True if we are still waiting for the last set of data to load.
    private LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled( RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        visibleCount     = recyclerView.getChildCount();
        totalItemCount   = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        if (loading) {
            // A load counts as finished only when the item count grows. A load that adds nothing
            // leaves loading true, so no further pages are requested.
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // For example, with totalItemCount 40, visibleCount 10 and firstVisibleItem 25, 30 <= 30,
        // so a load starts.
        if (!loading && (totalItemCount - visibleCount)<= (firstVisibleItem + visibleThreshold)) {
            // End has been reached
            currentPage++;
            // currentPage starts at 1, so the first request passes 2.
            onLoadMore(currentPage);

            loading = true;
        }
    }

    // Defines the process for actually loading more data based on page
    public abstract void onLoadMore(int page);
}
