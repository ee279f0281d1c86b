/*
 * Sets up the notification list with a vertical LinearLayoutManager, an ActivityFeedAdapter that
 * has this activity as its FeedView, and a scroll listener that asks the adapter for further
 * pages. The adapter reports back through showList, showEmpty and hideProgress, which only switch
 * views between visible and gone.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.NotificationFeed;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.ActivityFeedAdapter;
import app.feed.EndlessScrollListener;
import app.feed.FeedView;

import pelvonix.com.dl.dreamjournalultimate.R;

/**
 * The likes, comments and replies other users left on the user's dreams, newest first, a page
 * more on scrolling. The adapter starts loading at once and marks the rows seen.
 */
public class NotificationFeedActivity extends AppCompatActivity implements FeedView {
    private RecyclerView cardList;
    private View emptyView;
    private View progressBar;
    private ActivityFeedAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_feed);
        cardList = findViewById(R.id.cardListActivities);
        emptyView = findViewById(R.id.emptyView);
        progressBar = findViewById(R.id.progressBar);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        cardList.setLayoutManager(layoutManager);
        adapter = new ActivityFeedAdapter(this, cardList);
        cardList.setAdapter(adapter);
        // The listener gets the same layout manager instance that is set on the list and forwards
        // each page number to loadPage.
        cardList.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                adapter.loadPage(page);
            }
        });
    }

    @Override
    public void showList() {
        cardList.setVisibility(View.VISIBLE);
        // The empty view is hidden whenever the list is shown.
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        // Only the empty view is shown; the list keeps its current visibility.
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }
}
