/*
 * Runs the dream list screen: a RecyclerView of dreams with search, pull-to-refresh,
 * swipe-to-delete and a month calendar that marks each dream's day. onCreate binds the views and
 * creates the DreamListController presenter. It starts a sync from the time stored under
 * "dreamsLastUpdatedAt", and initViews builds the adapter, swipe helper and scroll listener. The
 * presenter reports back through the DreamListView methods, and the activity stores the dream
 * count and sync time in default SharedPreferences. The calendar and list follow each other:
 * tapping a marked day scrolls to its dream, and an idle scroll moves the calendar to the top
 * dream's date. onStop clears the unlocked flag, so onResume opens the PIN screen once two minutes
 * have passed since the last unlock.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.DreamJournal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.software.shell.fab.ActionButton;

import animators.ListItemAnimator;
import base.BaseActivity;
import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamEntry.DreamEntryActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.Pin.PinUnlockActivity;
import app.dream.list.DreamAdapter;
import app.dream.list.DreamListController;
import app.dream.list.DreamListView;
import app.dream.list.DreamListPresenter;
import app.model.Dream;
import util.ConnectionUtils;
import util.DateFormatter;

import java.util.Calendar;
import java.util.List;

/**
 * List screen for saved dreams. The presenter calls back through DreamListView. The screen also
 * asks for the PIN again after time away, and keeps a calendar in step with the list.
 */
public class DreamJournalActivity extends BaseActivity implements DreamListView {

    /**
     * Not bound by ButterKnife; onCreate fills it with findViewById before setupToolbar.
     */
    Toolbar toolbar;

    @BindView(R.id.cardListRecyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.addDreamButtonFAB)
    ActionButton addDreamButton;

    @BindView(R.id.emptyView)
    TextView emptyView;

    @BindView(R.id.searchView)
    SearchView searchView;

    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swiperefresh;

    @BindView(R.id.progress_wheel)
    ProgressBar progressWheel;

    @BindView(R.id.calendarViewButton)
    ImageButton calendarViewButton;

    @BindView(R.id.calendarView)
    MaterialCalendarView calendarView;

    private DreamAdapter adapter;
    private DreamListPresenter presenter;

    private SharedPreferences preferences;
    private long lastPauseTime = 0;

    private LinearLayoutManagerWithSmoothScroller layoutManager;

    /**
     * Starts from the "UNLOCKED" intent extra, false when absent, and is reset in onStop, so only
     * the first onResume after launch can skip the timeout check.
     */
    private Boolean unlocked;
    private ItemTouchHelper swipeHelper;
    /**
     * One Paint is reused for every swipe frame, for both the red background and the icon.
     */
    private Paint paint = new Paint();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dream_list);

        ButterKnife.bind(this);

        presenter = new DreamListController(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        unlocked = getIntent().getBooleanExtra("UNLOCKED", false);

        layoutManager = new LinearLayoutManagerWithSmoothScroller(this);

        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        toolbar = findViewById(R.id.toolbarDJ);
        setupToolbar(toolbar, 2);

        showProgress();

        // Passes 0 when saveUpdateTime has never stored a value.
        long startTime = preferences.getLong("dreamsLastUpdatedAt", 0);

        presenter.syncSince(startTime);

        initViews();

        addDreamButton.setAnimation(AnimationUtils.loadAnimation(this, R.anim.abc_fade_in));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {

                // Only a cleared query is handled while typing. It restores the presenter's full
                // list, and it hides the empty view only if that list has items.
                if (query.isEmpty()) {
                    List<Dream> loadedDreams = presenter.getDreams();
                    showDreams(loadedDreams);

                    if (loadedDreams != null && loadedDreams.size() > 0) {
                        showContent();
                    }

                }

                // Returning false leaves the SearchView's default handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String queryText) {
                // Searching happens only on submit, not on each keystroke.
                presenter.search(queryText);
                return false;
            }
        });

        // Multiple selection lets showDreams mark every day that has a dream at the same time.
        calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_MULTIPLE);

        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                // undo the tap so that only the days with dreams stay marked
                if (!selected) {
                    widget.setDateSelected(date, true);
                } else {
                    widget.setDateSelected(date, false);
                }

                // Scans the adapter's list in order and stops at the first dream on the tapped
                // day. For example, with dates [Mar 5, Mar 3, Mar 3], tapping Mar 3 scrolls to
                // position 1.
                if (adapter.dreams != null && adapter.getItemCount() > 0) {
                    for (int i = 0; i < adapter.dreams.size(); i++) {
                        Calendar calendar = date.getCalendar();

                        if (DateFormatter.isSameDay(calendar, adapter.dreams.get(i).getDreamDate())) {
                            // Clearing and then re-adding leaves exactly one scroll listener. That
                            // listener skips updates while isSmoothScrolling is true, so this jump
                            // does not move the calendar.
                            recyclerView.clearOnScrollListeners();
                            recyclerView.smoothScrollToPosition(i);
                            attachScrollListener();
                            break;
                        }
                    }
                }
            }
        });

        calendarViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows or hides the calendar and tints the button to match: accent when shown,
                // dark grey when hidden. The scroll listener moves the calendar only while it is
                // visible.
                if (calendarView.getVisibility() == View.GONE) {
                    calendarView.setVisibility(View.VISIBLE);
                    calendarViewButton.setColorFilter(getResources().getColor(R.color.colorAccent));
                } else {
                    calendarView.setVisibility(View.GONE);
                    calendarViewButton.setColorFilter(getResources().getColor(R.color.darkgrey));
                }
            }
        });

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // showDreams turns the refresh spinner off when results arrive.
                presenter.refresh();
            }
        });
    }

    private void setupSwipeToDelete() {
        // Zero drag directions and LEFT as the only swipe direction, so rows can't be reordered
        // and only a leftward swipe deletes.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            @Override
            public boolean onMove(RecyclerView mRecyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                // The adapter position at swipe time is what the Yes button later removes.
                int position = viewHolder.getAdapterPosition();

                if (direction == ItemTouchHelper.LEFT) {
                    // Passes this callback so that cancelling the dialog can reset the swiped row
                    // through clearView.
                    confirmDelete(position, this, recyclerView, viewHolder);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = viewHolder.itemView;
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    // The icon box is a third of the row's height. For a 150px row, width is 50,
                    // so the icon fills a 50x50 square centred vertically, 50px in from the right
                    // edge.
                    float width = height / 3;

                    // A negative dX means a leftward drag. The red area runs from right+dX to the
                    // right edge, so it grows as the row slides.
                    if (dX < 0) {
                        paint.setColor(Color.parseColor("#D32F2F"));
                        RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                        c.drawRect(background, paint);
                        final Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_white_24);
                        c.drawBitmap(icon, null, new RectF((float) itemView.getRight() - 2 * width, (float) itemView.getTop() + width, (float) itemView.getRight() - width, (float) itemView.getBottom() - width), paint);
                    }
                }
                // The super call moves the row itself by dX after the background has been drawn
                // beneath it.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

        };

        swipeHelper = new ItemTouchHelper(simpleCallback);
        swipeHelper.attachToRecyclerView(recyclerView);
    }

    private void attachScrollListener() {
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Ignores state changes while a calendar tap's smooth scroll is running.
                if (layoutManager.isSmoothScrolling()) return;

                // Once scrolling stops with the calendar open, the first visible dream's date
                // becomes the calendar's current date, which sets the month it shows.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && calendarView.getVisibility() == View.VISIBLE) {

                    int i = layoutManager.findFirstVisibleItemPosition();

                    // NO_POSITION comes back when no item is laid out, for example on an empty
                    // list.
                    if (i == RecyclerView.NO_POSITION) return;

                    Dream dream = adapter.dreams.get(i);

                    if (dream != null) {

                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(dream.getDreamDate());
                        calendarView.setCurrentDate(calendar);
                    }
                }
            }
        };

        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Asks before deleting the swiped row. Yes removes the dream from the presenter's list and the
     * adapter. No, Back or a tap outside all cancel, and the cancel listener restores the row.
     */
    private void confirmDelete(final int position, final ItemTouchHelper.SimpleCallback swipeCallback, final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Base_AppCompat_Light_Dialog);

        builder.setMessage(R.string.dialog_message)
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The presenter's list, which a cleared search shows again, loses it too.
                        if (presenter.getDreams() != null) {
                            presenter.getDreams().remove(adapter.dreams.get(position));
                        }
                        // The dream is fetched by position before deleteAt runs, because
                        // afterwards that position holds a different item.
                        adapter.deleteAt(position);
                    }
                }).setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            // No, Back and a tap outside all cancel, and each puts the row back.
            @Override
            public void onCancel(DialogInterface dialog) {
                // clearView resets the row's drawn offset. Detaching and reattaching the helper
                // restarts its swipe handling, so the row can be swiped again.
                swipeCallback.clearView(recyclerView, viewHolder);

                swipeHelper.attachToRecyclerView(null);
                swipeHelper.attachToRecyclerView(recyclerView);
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void showRetry() {
        // Adds the retry prompt two blank lines below the offline text. The view's visibility is
        // left as it is.
        emptyView.setText(getString(R.string.no_internet) + "\n\n" + getString(R.string.bt_retry));
    }

    @Override
    public void hideProgress() {
        progressWheel.setVisibility(View.GONE);
    }

    @Override
    public void showSessionExpired() {
        Toast.makeText(this, getString(R.string.msg_loading), Toast.LENGTH_LONG).show();
    }

    @Override
    public void showOffline() {
        emptyView.setText(getString(R.string.no_internet));
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgress() {
        progressWheel.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public boolean isOnline() {
        return ConnectionUtils.isOnline(this);
    }

    @Override
    public int getSavedDreamCount() {
        // Returns the count last stored by saveDreamCount, or 0 if none was saved.
        return preferences.getInt("dreamCount", 0);

    }

    @Override
    public void saveDreamCount(int size) {
        SharedPreferences.Editor editor = preferences.edit();
        // Stored under "dreamCount", the same key getSavedDreamCount reads. apply writes
        // asynchronously.
        editor.putInt("dreamCount", size);
        editor.apply();
    }

    @Override
    public void showDreams(List<Dream> dreams) {

        // The spinner stops on every delivery, including a null list.
        if (swiperefresh.isRefreshing()) {
            swiperefresh.setRefreshing(false);
        }

        // A null list leaves the adapter unchanged. An empty list replaces its contents but keeps
        // the earlier calendar marks, because clearSelection runs only when there are dreams.
        if (dreams != null) {
            adapter.setDreams(dreams);

            if (dreams.size() > 0) {
                calendarView.clearSelection();
                // Marks each dream's day. Several dreams on one day just select it again.
                for (Dream dream : dreams) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dream.getDreamDate());
                    calendarView.setDateSelected(calendar, true);
                }
            }
        }
    }

    @Override
    public void showLoadError() {
        Toast.makeText(this, getString(R.string.msg_empty), Toast.LENGTH_LONG).show();
    }

    @Override
    public void saveUpdateTime() {
        SharedPreferences.Editor editor = preferences.edit();
        // Saves the current time in milliseconds, which the next onCreate passes to syncSince.
        editor.putLong("dreamsLastUpdatedAt", System.currentTimeMillis());
        editor.apply();
    }

    @Override
    public void showNoResults() {
        // Hides the list and reuses showOffline to show the empty view, then replaces its text
        // with the no-results message.
        recyclerView.setVisibility(View.GONE);
        showOffline();
        emptyView.setText(R.string.msg_no_results);
    }

    @OnClick(R.id.addDreamButtonFAB)
    public void newDream() {
        // Wired to the button by the @OnClick binding in DreamJournalActivity_ViewBinding.
        startActivity(new Intent(this, DreamEntryActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dream_journal, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates the adapter before setAdapter. It also sets the animator durations in milliseconds,
     * with adds slower at 250 than removes, moves and changes at 100. Then it attaches the swipe
     * helper and the first scroll listener.
     */
    public void initViews() {
        adapter = new DreamAdapter(this, recyclerView);
        recyclerView.setItemAnimator(new ListItemAnimator());

        recyclerView.getItemAnimator().setAddDuration(250);
        recyclerView.getItemAnimator().setRemoveDuration(100);
        recyclerView.getItemAnimator().setMoveDuration(100);
        recyclerView.getItemAnimator().setChangeDuration(100);

        setupSwipeToDelete();

        recyclerView.setAdapter(adapter);

        attachScrollListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        lastPauseTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();

        addDreamButton.animate();

        // With no stored "unlockedTime" the default 0 makes diff huge, so a locked screen always
        // prompts. For example, an unlock at 10:00:00 and a resume at 10:02:01 give 121000 ms,
        // which is more than 120000, so the PIN is asked.
        long lastUnlocked = preferences.getLong("unlockedTime", 0);
        long diff = System.currentTimeMillis() - lastUnlocked;

        // ask for the PIN again once more than two minutes have passed since the last unlock
        if (!unlocked && diff > 2 * 60 * 1000) {
            promptPinUnlock();
        }
    }

    /***
     * Starts the Pin Unlock Activity when the user has set a pin
     */
    public void promptPinUnlock() {
        // Opens the PIN screen only when a "userPin" is stored. NEW_TASK with CLEAR_TASK removes
        // this activity from the task, so Back cannot return to the list without unlocking.
        if (preferences.getString("userPin", null) != null) {
            Intent intent = new Intent(this, PinUnlockActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("TYPE", "unlock");
            startActivity(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Forces the timeout check on the next onResume, even for a launch that carried
        // UNLOCKED=true.
        unlocked = false;
    }
}
