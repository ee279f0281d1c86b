/*
 * Lists the comments on one dream in a RecyclerView that loads more as the user scrolls, and
 * routes comment actions to the host activity or a profile screen. newInstance packs the dream
 * snapshot, its id and a read-only flag, and onCreate unpacks them. onCreateView binds the views,
 * and onViewCreated reads counts from the snapshot and starts loadComments. CommentAdapter calls
 * back through CommentListener: onCommentsLoaded hides the spinner and shows or hides the empty
 * view, and report and reply taps go to the activity. Those two taps cast getActivity() to
 * ViewPagerActivity, so the fragment must be hosted by one.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.DreamView;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.ParseObject;
import com.parse.ParseUser;

import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.UI.UserProfile.UserProfileActivity;

import app.model.ActivityEntry;
import app.model.Dream;
import app.model.ParseObjectSnapshot;

import app.dreams.CommentAdapter;
import app.dreams.CommentListener;
import app.dreams.EndlessScrollListener;

import animators.ListItemAnimator;

public class DreamViewCommentsFragment extends Fragment implements CommentListener {
    private ParseObjectSnapshot dream;
    private String dreamObjectId;
    private Unbinder unbinder;
    private CommentAdapter commentsAdapter;
    /**
     * isPublic, likeCount and commentCount are set from the snapshot in onViewCreated; the two
     * counts start at 0 until then.
     */
    private Boolean isPublic;

    private Boolean readOnly;
    private Integer likeCount = 0;
    private Integer commentCount = 0;

    @BindView(R.id.cardList)
    RecyclerView cardList;

    @BindView(R.id.progress_wheel)
    ProgressBar progressWheel;

    @BindView(R.id.emptyView)
    TextView emptyView;

    /**
     * The snapshot goes in as a Serializable, so its contents are copied into the Bundle and come
     * back as a separate object in onCreate.
     */
    public static DreamViewCommentsFragment newInstance(ParseObjectSnapshot selectedDream,
                                                        String selectedDreamObjectId,
                                                        Boolean readOnly) {
        DreamViewCommentsFragment fragment = new DreamViewCommentsFragment();
        Bundle args = new Bundle();
        args.putSerializable("selectedDream", selectedDream);
        args.putString("selectedDreamObjectId", selectedDreamObjectId);
        args.putBoolean("readOnly", readOnly);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * commentsAdapter is created in loadComments, so this works only after onViewCreated has run.
     */
    public void refreshComments() {
        this.commentsAdapter.refresh();
    }

    /**
     * Each call builds a new layout manager, scroll listener and adapter, so calling it again
     * restarts the list from its first page.
     */
    public void loadComments(String dreamObjectId) {
        progressWheel.setVisibility(View.VISIBLE);

        // createWithoutData makes a Parse reference holding only the id, without fetching the
        // dream. The cast holds only if Parse maps the class name "Dream" to the Dream subclass.
        Dream pointer = (Dream) ParseObject.createWithoutData("Dream", dreamObjectId);

        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(getActivity());
        verticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.cardList.setLayoutManager(verticalLayoutManager);

        cardList.setItemAnimator(new ListItemAnimator());
        // Adds animate for 250 ms and removals for 100 ms.
        cardList.getItemAnimator().setAddDuration(250L);
        cardList.getItemAnimator().setRemoveDuration(100L);

        // Ignores the page number and passes commentsAdapter.getItemCount() to loadMore instead.
        EndlessScrollListener endlessScrollListener = new EndlessScrollListener(verticalLayoutManager) {
            @Override
            public void onLoadMore(int page) {
                // With 20 comments already shown, this asks the adapter for more with 20, whatever
                // page number the scroll listener counted.
                commentsAdapter.loadMore(commentsAdapter.getItemCount());
            }
        };

        cardList.setOnScrollListener(endlessScrollListener);
        // Passing this as the listener is what routes the adapter's load, reply, report and
        // profile callbacks into this fragment.
        commentsAdapter = new CommentAdapter(getContext(), cardList, pointer, this);
        cardList.setAdapter(commentsAdapter);
    }

    @Override
    public void onReportComment(ActivityEntry comment) {
        // The analytics event carries no parameters; it only counts the tap before the activity
        // handles the flag.
        FirebaseAnalytics.getInstance(requireContext()).logEvent("FlagCommentTapped", null);

        ((ViewPagerActivity) getActivity()).flagComment(comment);
    }

    @Override
    public void onViewProfile(ParseUser user) {
        FirebaseAnalytics.getInstance(requireContext()).logEvent("DreamProfileViewedFromComment", null);

        Intent prof = new Intent(getActivity(), UserProfileActivity.class);
        prof.putExtra("dreamAuthorId", user.getObjectId());
        prof.putExtra("dreamAuthorName", user.getUsername());
        // The profile is marked pro when either the Android or the iOS subscription flag is true
        // on the user.
        prof.putExtra("proUser", user.getBoolean("androidSub") || user.getBoolean("iosSub"));
        // The comment's author is the current user only when the ids match.
        if (user.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
            prof.putExtra("isCurrentUser", true);
        }

        startActivity(prof);
    }

    /**
     * onViewCreated reads dream without a null check, so the fragment has to be made through
     * newInstance for its arguments to exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dream = (ParseObjectSnapshot) getArguments().getSerializable("selectedDream");
            dreamObjectId = getArguments().getString("selectedDreamObjectId");
            readOnly = getArguments().getBoolean("readOnly");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dream_view_comments, container, false);
        unbinder = ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls cardList, progressWheel and emptyView, which is why onCommentsLoaded
        // checks them before use.
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        likeCount = dream.getInt("likeCount");
        commentCount = dream.getInt("commentCount");
        isPublic = dream.getBool("isPublic");

        // The id comes from the snapshot's "objectId" field, not from the dreamObjectId argument.
        loadComments(dream.getString("objectId"));
    }

    @Override
    public void onReplyTo(String name, ParseObject author, ActivityEntry commentEvent) {
        FirebaseAnalytics.getInstance(requireContext()).logEvent("ReplyCommentTapped", null);
        ((ViewPagerActivity) getActivity()).showCommentDialog(name, author, commentEvent);
    }

    @Override
    public void onCommentsLoaded() {
        // The adapter's load can finish after the activity has closed, and in that case nothing on
        // screen is touched.
        if (getActivity() == null || getActivity().isDestroyed()) return;
        // progressWheel and emptyView are null after onDestroyView unbinds, which is why the view
        // updates are skipped then.
        if (progressWheel != null) {
            progressWheel.setVisibility(View.GONE);

            this.commentsAdapter.notifyDataSetChanged();
        }

        if (emptyView == null) return;
        // The empty message shows only when the adapter holds no items after a load, e.g. a dream
        // with zero comments.
        if (this.commentsAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

}
