/*
 * Shows a vertically scrolling wall of public dreams that a presenter loads in pages, sorted by
 * the spinner's choice and filtered by an adult-content flag stored in the default shared
 * preferences. onCreate binds the views, creates the presenter with this activity as its view,
 * builds the list, the paging listener and the billing manager, and then asks for the first page.
 * Results come back through the view methods showDreams, showLoading and hideLoading. A swipe
 * refresh, a sort change and the first-run adult dialog each call loadDreams again with the
 * current sortPosition and hideAdultDreams. Scrolling near the end calls loadMoreDreams, with the
 * adapter's item count as the offset.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.DreamWall;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import base.BaseActivity;

import billing.BillingManager;
import billing.Purchase;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamEntry.DreamEntryActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamJournal.DreamJournalActivity;

import pelvonix.ui.adapter.PublicDreamAdapter;
import dreamwall.DreamWallPresenter;
import dreamwall.DreamWallPresenterImpl;
import dreamwall.DreamWallView;

import java.util.List;

import billing.BillingHelper;
import billing.PremiumCallback;

public class DreamWallActivity extends BaseActivity implements DreamWallView, AdapterView.OnItemSelectedListener, BillingManager.BillingListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.cardList)
    RecyclerView cardList;
    @BindView(R.id.spinnerSort)
    Spinner spinnerSort;
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.progress_wheel)
    ProgressBar progressWheel;

    private DreamWallPresenter presenter;
    private PublicDreamAdapter adapter;
    private SharedPreferences prefs;
    private BillingHelper billingHelper;
    private LinearLayoutManager layoutManager;
    private WallPagingListener pagingListener;
    /**
     * Index of the selected spinner item, passed unchanged to every loadDreams and loadMoreDreams
     * call; it starts at 0, so the first load uses the first sort option.
     */
    private int sortPosition = 0;
    /**
     * Set true only at the end of setupRecyclerView; onItemSelected reloads only when this and
     * dataLoaded are both true.
     */
    private Boolean sortReady = false;
    /**
     * Stays false until the first showDreams. Until then a spinner selection, including the one a
     * spinner reports when it is first laid out, only records the position and issues no second
     * load.
     */
    private boolean dataLoaded = false;

    BillingManager billingManager;
    boolean hideAdultDreams = false;
    /**
     * Written by the checkSubscription callback with the premium result.
     */
    private boolean hideAdultDreamsPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dream_wall);
        ButterKnife.bind(this);
        presenter = new DreamWallPresenterImpl(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(DreamWallActivity.this);
        // The question appears until either button stores isHideAdultDreamsQuestionAppeared. Its
        // handlers use adapter and pagingListener, which setupRecyclerView creates a few lines
        // below; this works because a click can only arrive after onCreate has returned.
        if (!prefs.getBoolean("isHideAdultDreamsQuestionAppeared", false)) {
            showAdultDreamsDialog();
        }
        // The dialog does not block, so this reads the stored choice, which is false on a first
        // run.
        hideAdultDreams = prefs.getBoolean("hideAdultDreams", false);
        setupRecyclerView();
        billingHelper = new BillingHelper();
        billingManager = billingHelper.createBillingManager(DreamWallActivity.this, DreamWallActivity.this);
        billingManager.initialize();
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (adapter.getItemCount()>0){
                    // the premium state is read here but not used
                    boolean premium = hideAdultDreamsPending;
                }
                // A refresh restarts from the first page; showDreams sees the refresh indicator
                // still on and takes its refresh branch.
                presenter.loadDreams(sortPosition, hideAdultDreams);
            }
        });
        // The first load is issued before setupSortSpinner, so dataLoaded is still false if the
        // spinner reports its initial selection.
        presenter.loadDreams(sortPosition, hideAdultDreams);
        setupToolbar(toolbar, 1);
        setupSortSpinner();
        // Cancels the notification this screen was opened from, using the id stored in the extra
        // keyed "123", or 123 when that extra is absent.
        if (getIntent().getBooleanExtra("isFromNotification", false)) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(getIntent().getIntExtra(String.valueOf(123), 123));
        }
        FirebaseCrashlytics.getInstance().setCustomKey("str_key", "last_UI_action opened_dreamwall");
        FirebaseAnalytics.getInstance(this).logEvent("opened_dreamwall", null);
    }

    @Override
    public void checkSubscription() {
        // Premium status arrives asynchronously through PremiumCallback and is only stored in
        // hideAdultDreamsPending.
        billingHelper.checkPremium(billingManager, new PremiumCallback() {
            @Override
            public void onResult(boolean isPremium) {
                hideAdultDreamsPending = isPremium;
            }
        });
    }

    /**
     * Asks once whether adult dreams should be hidden; the dialog is not cancelable, so one button
     * must be chosen. Both buttons run the same steps with opposite values: save the choice and
     * the asked flag, empty the list, reset paging, then reload the first page with the new
     * filter.
     */
    private void showAdultDreamsDialog() {
        final AlertDialog askAdultRating = new AlertDialog.Builder(this, R.style.AlertDialogTheme).create();
        askAdultRating.setTitle("Adult Dreams");
        askAdultRating.setCancelable(false);
        askAdultRating.setMessage(getString(R.string.adult_dream_msg));
        askAdultRating.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                hideAdultDreams = true;

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("hideAdultDreams", true);
                editor.putBoolean("isHideAdultDreamsQuestionAppeared", true);
                editor.apply();

                // Emptying the list first keeps items loaded under the old filter from mixing with
                // the new results.
                adapter.clearItems();
                adapter.notifyDataSetChanged();
                // After the reset the scroll listener waits for the item count to grow again
                // before it can ask for another page.
                pagingListener.resetPaging();
                presenter.loadDreams(sortPosition, hideAdultDreams);
                dialog.dismiss();
            }
        });
        askAdultRating.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                hideAdultDreams = false;

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("hideAdultDreams", false);
                editor.putBoolean("isHideAdultDreamsQuestionAppeared", true);
                editor.apply();

                adapter.clearItems();
                adapter.notifyDataSetChanged();
                pagingListener.resetPaging();
                presenter.loadDreams(sortPosition, hideAdultDreams);
                dialog.dismiss();
            }
        });
        askAdultRating.show();
    }

    @Override
    public void showLoading() {
        progressWheel.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressWheel.setVisibility(View.GONE);
    }

    @Override
    public void showDreams(List<Object> items) {
        // Marks the first data arrival, which lets later spinner changes trigger reloads.
        dataLoaded = true;
        // An active refresh indicator means this result answers a swipe refresh or a sort change,
        // so the adapter gets true and paging restarts. Otherwise the items are a further page and
        // are added with false.
        if (swipeLayout.isRefreshing()){
            adapter.addItems(items, true);
            pagingListener.resetPaging();
            swipeLayout.setRefreshing(false);
        } else {
            adapter.addItems(items, false);
        }
    }

    /**
     * The paging listener is built with the same layoutManager the list uses, so its position and
     * count readings match what is on screen.
     */
    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cardList.setLayoutManager(layoutManager);
        adapter = new PublicDreamAdapter(this);
        cardList.setAdapter(adapter);
        pagingListener = new WallPagingListener();
        cardList.addOnScrollListener(pagingListener);
        sortReady = true;
    }

    private void setupSortSpinner() {
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.sortDreamsWallAsString, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spinnerSort.setAdapter(adapter);
        // The activity itself handles selections through onItemSelected.
        spinnerSort.setOnItemSelectedListener(this);
    }

    @Override
    public void onDestroy() {
        // The billing manager is released here, and the view is detached from the presenter,
        // before the activity is torn down.
        if (billingManager != null)
            billingManager.release();
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Turning the indicator on first makes showDreams treat the coming result as a full
        // reload. Example: with data loaded, choosing item 2 shows the indicator, sets
        // sortPosition to 2, and calls loadDreams(2, hideAdultDreams).
        if (dataLoaded)
            swipeLayout.setRefreshing(true);
        sortPosition = position;
        if (sortReady)
            if (dataLoaded) {
                presenter.loadDreams(sortPosition, hideAdultDreams);
            }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void openDreamEntry() {
        startActivity(new Intent(DreamWallActivity.this, DreamEntryActivity.class));
    }

    @Override
    public void openDreamJournal() {
        startActivity(new Intent(DreamWallActivity.this, DreamJournalActivity.class));
    }

    private class WallPagingListener extends EndlessScrollListener {

        public WallPagingListener() {
            super(layoutManager);
        }

        @Override
        public void onLoadMore(int page) {
            // Waits 500 ms on this thread's looper, then asks for more only when at least 14 items
            // are present. With 20 items it calls loadMoreDreams(sortPosition, hideAdultDreams,
            // 20); with 10 items it does nothing.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapter.getItemCount() >= 14)
                        presenter.loadMoreDreams(sortPosition, hideAdultDreams, adapter.getItemCount());
                }
            }, 500);
        }
    }

    /**
     * Calls onLoadMore when scrolling comes within visibleThreshold items of the end, and sends no
     * second request until the item count grows.
     */
    abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
        int visibleItemCount, totalItemCount, firstVisibleItem;
        /**
         * Item count recorded when the last request was treated as answered.
         */
        private int previousTotal = 0;
        /**
         * True while a request is outstanding. It starts true, so the first page must arrive
         * before paging can begin.
         */
        private boolean loading = true;
        private int visibleThreshold = 5;
        private int currentPage = 1;

        private LinearLayoutManager layoutManager;

        public EndlessScrollListener(LinearLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            visibleItemCount = view.getChildCount();
            totalItemCount = layoutManager.getItemCount();
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            // Once the adapter's count exceeds previousTotal, the outstanding request is treated
            // as answered.
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }
            // Fires when the items not on screen are no more than the first visible position plus
            // 5. Example: 20 items, 6 visible, first visible 10 gives 14 <= 15, so it loads; with
            // first visible 8, 14 <= 13 is false.
            if (!loading && (totalItemCount - visibleItemCount)<=(firstVisibleItem + visibleThreshold)) {
                currentPage++;
                onLoadMore(currentPage);
                // Blocks further requests until the item count grows past previousTotal.
                loading = true;
            }
        }

        public abstract void onLoadMore(int page);

        /**
         * Clearing previousTotal and setting loading makes the next growth in item count, from
         * zero, count as the answer to a request.
         */
        public void resetPaging() {
            currentPage = firstVisibleItem;
            previousTotal = 0;
            loading = true;
        }
    }

    /**
     * Billing listener callbacks; this screen takes no action on them.
     */
    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onPurchased(String sku, Purchase purchases) {

    }

    @Override
    public void onPurchaseError(int responseCode, Throwable e) {

    }
}
