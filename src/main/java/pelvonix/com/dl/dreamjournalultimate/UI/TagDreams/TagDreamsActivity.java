/*
 * Lists the public dreams for one tag in a PublicDreamAdapter that is fed by DreamRepository. The
 * first page is requested in onCreate, and each further page when EndlessScrollListener calls
 * onLoadMore. Every result comes back through onDreamsLoaded and is appended to the list.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.TagDreams;

import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dream.data.DreamRepository;
import app.dream.data.DreamStore;
import app.model.Dream;
import app.valbetro.EndlessScrollListener;
import pelvonix.ui.adapter.PublicDreamAdapter;
import util.DateFormatter;
import wall.DreamListCallback;

import pelvonix.com.dl.dreamjournalultimate.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Public dreams with the tag given as "selectedTag", newest first, on the wall's cards. Pages of
 * 15 follow on scrolling, all up to the time the screen opened.
 */
public class TagDreamsActivity extends AppCompatActivity implements DreamListCallback {
    private final DreamStore model = new DreamRepository();
    /**
     * Fixed when the activity is constructed and passed with every page request, so all pages
     * share the same upper bound on dates.
     */
    private final Date maxDate = DateFormatter.now();
    private PublicDreamAdapter adapter;
    private String tag;
    private boolean hideAdultDreams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_dreams);
        tag = getIntent().getStringExtra("selectedTag");
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(tag);
        hideAdultDreams = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("hideAdultDreams", false);

        RecyclerView cardList = findViewById(R.id.cardList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        cardList.setLayoutManager(layoutManager);
        adapter = new PublicDreamAdapter(this);
        cardList.setAdapter(adapter);
        cardList.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // The skip is the number of cards already shown, not the page number; for example,
                // it is 15 after one full page.
                model.loadDreamsByTag(TagDreamsActivity.this, hideAdultDreams, adapter.getItemCount(), maxDate, tag);
            }
        });
        // The first page skips nothing.
        model.loadDreamsByTag(this, hideAdultDreams, 0, maxDate, tag);
    }

    @Override
    public void onDreamsLoaded(List<Dream> dreams) {
        // Appends without clearing. The first batch lands in an empty adapter and gets a full
        // refresh; later batches get a range insert.
        adapter.addItems(new ArrayList<Object>(dreams), false);
    }
}
