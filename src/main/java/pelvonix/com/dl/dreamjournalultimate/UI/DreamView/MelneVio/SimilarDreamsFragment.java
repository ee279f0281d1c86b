/*
 * Similar-dreams tab of the dream pager. onCreate reads the dream and its keywords from the
 * arguments. onCreateView binds the views, creates a presenter and calls showTags, which starts a
 * tag query or an id search. With tags, a billing connection is also opened, and its
 * checkSubscription stores the premium answer that isSupporter returns to the presenter. Results
 * come back through showItems. The host must be a ViewPagerActivity, because several methods cast
 * getActivity to it.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.DreamView.MelneVio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import animators.ListItemAnimator;

import billing.BillingManager;
import billing.Purchase;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.firebase.analytics.FirebaseAnalytics;

import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamView.ViewPagerActivity;

import java.util.List;

import app.model.ParseObjectSnapshot;

import billing.BillingHelper;
import billing.PremiumCallback;

import app.dreams.EndlessScrollListener;

import app.melnevio.SimilarDreamsAdapter;
import app.melnevio.SimilarDreamsPresenter;
import app.melnevio.SimilarDreamsPresenterImpl;
import app.melnevio.SimilarDreamsView;

/**
 * Shows tags-based similar dreams for one dream and implements the view side of the presenter and
 * a billing listener. The view fields are null between onDestroyView and the next onCreateView.
 */
public class SimilarDreamsFragment extends Fragment implements SimilarDreamsView, BillingManager.BillingListener {

    private boolean loaded = false;

    private ParseObjectSnapshot selectedDream;
    private String selectedDreamObjectId;
    private Boolean readOnly;

    private Unbinder unbinder;
    private BillingHelper billingHelper;

    @BindView(R.id.cardList)
    RecyclerView cardList;
    @BindView(R.id.progress_wheel)
    ProgressBar progressWheel;
    @BindView(R.id.emptyView)
    TextView emptyView;
    BillingManager billingManager;
    /**
     * This is false until checkPremium answers, and it stays false when the store is unavailable.
     */
    boolean hideAdultDreams = false;
    private SimilarDreamsAdapter adapter;
    private SimilarDreamsPresenter presenter;
    /**
     * A null keywords list sends showTags to the search branch.
     */
    private List keywords;


    public SimilarDreamsFragment() {
        // Required empty public constructor
    }

    /**
     * readOnly is unboxed by putBoolean, so a null readOnly throws. dream must be non-null because
     * onCreate reads its keywords.
     */
    public static SimilarDreamsFragment newInstance(ParseObjectSnapshot dream, String objectId, Boolean readOnly) {
        SimilarDreamsFragment fragment = new SimilarDreamsFragment();
        Bundle args = new Bundle();
        // The dream travels in the arguments as a Serializable, so onCreate gets it back after the
        // fragment is recreated.
        args.putSerializable("selectedDream", dream);
        args.putString("selectedDreamObjectId", objectId);
        args.putBoolean("readOnly", readOnly);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a new layout manager, animator and adapter on every call, so each call replaces the
     * list rather than appending to it.
     */
    private void setupList(List list) {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        // A fresh layout manager is needed because the scroll listener below is bound to this one.
        cardList.setLayoutManager(llm);
        cardList.setItemAnimator(new ListItemAnimator());
        // New cards animate in over 250 ms, and changed cards over 100 ms.
        cardList.getItemAnimator().setAddDuration(250);
        cardList.getItemAnimator().setChangeDuration(100);
        cardList.setOnScrollListener(new EndlessScrollListener(llm) {
            @Override
            public void onLoadMore(int page) {
                // The page number is not used. The count of items already shown is passed instead.
                adapter.loadMore(adapter.getItemCount());
            }
        });
        // The adapter must exist before any scroll event, because the load-more callback
        // dereferences it.
        adapter = new SimilarDreamsAdapter(getContext(), cardList, list, this);
        cardList.setAdapter(adapter);
    }

    @Override
    public void checkSubscription() {
        // billingHelper and billingManager are only created in the tags branch of showTags, so
        // this call depends on that branch having run first.
        billingHelper.checkPremium(billingManager, new PremiumCallback() {
            @Override
            public void onResult(boolean isPremium) {
                hideAdultDreams = isPremium;
            }
        });
    }

    public void dismissIntroCard() {
        ((ViewPagerActivity)getActivity()).dismissIntroCard();
    }

    /**
     * The page index is not used; the adapter is always reset to position 0.
     */
    public void removeIntroCard(int position) {
        adapter.reset(0);
        dismissIntroCard();
    }

    /**
     * With tags, this starts the similar-dreams query and a billing connection. Without tags, it
     * falls back to a search by object id, but only when searchWithoutTags is true. Otherwise the progress
     * wheel stays up.
     */
    @Override
    public void showTags(List tags, Boolean searchWithoutTags) {
        if (tags != null) {
            // The adult filter comes from the hosting ViewPagerActivity, so this cast fails under
            // any other host.
            presenter.loadSimilar(tags, 0, ((ViewPagerActivity)getActivity()).shouldHideAdultDreams(),
                    selectedDreamObjectId);
            // A new helper is made on each call with tags, and it must exist before initialize
            // runs below.
            billingHelper = new BillingHelper();
            // A new billing connection is opened on every call with tags, after the earlier one is
            // released, so onDestroy releases the only one left.
            if (billingManager != null) billingManager.release();
            // The manager is assigned before initialize, because initialize calls
            // checkSubscription at once, and that method reads billingManager.
            billingManager = billingHelper.createBillingManager(getContext(), this);
            billingManager.initialize();
            // This hides the empty text that an earlier empty result may have shown.
            emptyView.setVisibility(View.GONE);
        } else if (searchWithoutTags) {
            // searchWithoutTags is unboxed here, so a null value throws, though the only call here
            // passes true.
            presenter.search(selectedDreamObjectId);
        }
        loaded = true;
    }

    @Override
    public void showItems(List<Object> items) {
        // items must be non-null. An empty list leaves the card list untouched and shows the empty
        // text instead.
        progressWheel.setVisibility(View.GONE);
        if (items.size() > 0) {
            setupList(items);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isIntroCardDismissed() {
        boolean dismissed = false;
        // getActivity is null before attach and after detach; a detached fragment reports the card
        // not dismissed.
        if (getActivity() != null) {
            dismissed = ((ViewPagerActivity)getActivity()).isIntroCardDismissed();
        }

        return dismissed;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, every field stays null, and the later search runs with a null object
        // id.
        if (getArguments() != null) {
            selectedDream = (ParseObjectSnapshot) getArguments().getSerializable("selectedDream");
            selectedDreamObjectId = getArguments().getString("selectedDreamObjectId");
            // The value defaults to false when the key is absent.
            readOnly = getArguments().getBoolean("readOnly");
            keywords = selectedDream.getList("keywords");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_similar_dreams, container, false);
        unbinder = ButterKnife.bind(this, view);
        // A new presenter is made for each view, because onDestroyView detached the previous one.
        presenter = new SimilarDreamsPresenterImpl(this);
        // The wheel stays up until showItems hides it.
        progressWheel.setVisibility(View.VISIBLE);
        // keywords is read from the dream in onCreate. A dream without keywords takes the search
        // branch.
        showTags(keywords, true);
        return view;
    }

    @Override
    public void onDestroy() {
        // billingManager is only created when tags were present, hence the null check.
        if (billingManager != null)
            billingManager.release();
        // The release comes before the superclass call, while the fragment is still intact.
        super.onDestroy();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached before the bindings are cleared. The bound views are null
        // after unbind.
        presenter.detachView();
        unbinder.unbind();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before the fragment is attached, so FAB toggling and analytics are
        // skipped until an activity exists.
        if (getActivity()!=null){
            if (isVisibleToUser){
                ((ViewPagerActivity)getActivity()).hideFab();
            } else {
                ((ViewPagerActivity)getActivity()).showFab();
            }
            // One event without parameters is logged each time the tab becomes visible.
            if (isVisibleToUser) FirebaseAnalytics.getInstance(requireContext()).logEvent("MelneVioTabViewed", null);
        }
    }

    /**
     * Restored purchase history leaves this fragment's state unchanged.
     */
    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onPurchased(String sku, Purchase purchases) {

    }

    /**
     * Store errors, including BILLING_UNAVAILABLE from initialize, leave hideAdultDreams at its
     * last value.
     */
    @Override
    public void onPurchaseError(int responseCode, Throwable e) {

    }

    @Override
    public boolean isSupporter() {
        // This returns true only after checkPremium reported the premium product owned.
        return hideAdultDreams;
    }
}
