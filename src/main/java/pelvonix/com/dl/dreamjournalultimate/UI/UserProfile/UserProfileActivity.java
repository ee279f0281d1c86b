/*
 * Builds a profile screen from intent extras and fills two lists. The public dream list is driven
 * by a UserDreamsAdapter, which loads its own pages and reports back through UserDreamsCallback.
 * The liked list exists only for the current user; a FeedPresenter drives it and delivers through
 * the FeedView methods into a DreamAdapter. Both lists share one progress bar.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.UserProfile;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseUser;

import app.model.Dream;
import app.valbetro.EndlessScrollListener;
import app.valbetro.UserDreamsAdapter;
import app.valbetro.UserDreamsCallback;
import feed.DreamAdapter;
import feed.FeedPresenter;
import feed.FeedView;

import pelvonix.com.dl.dreamjournalultimate.R;

import java.util.List;

/**
 * A user's name, supporter mark and public dreams, from the extras dreamAuthorId,
 * dreamAuthorName and proUser. On the user's own profile (isCurrentUser) also the dreams they
 * liked. Both lists page on scrolling.
 */
public class UserProfileActivity extends AppCompatActivity implements UserDreamsCallback, FeedView {
    private TextView userName;
    private View proUserLayout;
    private View progressBar;
    private UserDreamsAdapter adapter;
    private DreamAdapter likedAdapter;
    private FeedPresenter feedPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        userName = findViewById(R.id.userName);
        proUserLayout = findViewById(R.id.proUserLayout);
        progressBar = findViewById(R.id.progressBar);

        Intent intent = getIntent();
        userName.setText(intent.getStringExtra("dreamAuthorName"));
        // A missing proUser extra counts as false, so the supporter mark stays hidden.
        proUserLayout.setVisibility(intent.getBooleanExtra("proUser", false) ? View.VISIBLE : View.GONE);
        // Read once here and handed to the adapter, so a change to the setting takes effect only
        // when the screen is opened again.
        boolean hideAdultDreams = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("hideAdultDreams", false);

        RecyclerView cardList = findViewById(R.id.cardList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        cardList.setLayoutManager(layoutManager);
        // The activity is passed as the callback, so the adapter's results arrive at onUserLoaded
        // and onLoadFinished.
        adapter = new UserDreamsAdapter(this, cardList, hideAdultDreams, intent.getStringExtra("dreamAuthorId"), this);
        cardList.setAdapter(adapter);
        cardList.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // Unlike the liked list below, this adapter takes the page number itself.
                adapter.loadNextPage(currentPage);
            }
        });

        // Without the isCurrentUser extra, likedAdapter and feedPresenter stay null, and
        // showDreams depends on likedAdapter being set.
        if (intent.getBooleanExtra("isCurrentUser", false)) {
            findViewById(R.id.likedDreamsLayout).setVisibility(View.VISIBLE);
            RecyclerView likedList = findViewById(R.id.cardListLikedDreams);
            LinearLayoutManager likedLayoutManager = new LinearLayoutManager(this);
            likedList.setLayoutManager(likedLayoutManager);
            likedAdapter = new DreamAdapter(this, likedList);
            likedList.setAdapter(likedAdapter);
            feedPresenter = new FeedPresenter(this);
            // loadPage takes a skip: page 2 starts after the first 15 likes.
            likedList.addOnScrollListener(new EndlessScrollListener(likedLayoutManager) {
                @Override
                public void onLoadMore(int currentPage) {
                    feedPresenter.loadPage((currentPage - 1) * 15);
                }
            });
            feedPresenter.loadLikedDreams(true);
        }
    }

    @Override
    public void onUserLoaded(ParseUser user) {
        // The owner of the first dream: its name, as it is now.
        if (user.getUsername() != null) userName.setText(user.getUsername());
    }

    @Override
    public void onLoadFinished() {
        // The progress bar is shared, so whichever list finishes first hides it for both.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showDreams(List<Dream> dreams) {
        // Liked dreams are passed straight to the adapter; nothing here limits or clears them.
        likedAdapter.addDreams(dreams);
    }
}
