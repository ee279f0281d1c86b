/*
 * Shows one user's public dreams in a RecyclerView, paging them in from Parse through a query
 * adapter. The constructor builds the query factory and the adapter, registers a load listener and
 * starts the first load. QueryLoadListener tells the RecyclerView about new rows and reports the
 * profile owner once. For each row, onBindViewHolder first asks the query adapter for the view,
 * which runs getItemView, and then copies the stashed values into the holder. Tapping a card or a
 * tag opens that dream read-only.
 */
package app.valbetro;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.FeedQueryAdapter;
import app.model.Dream;
import app.model.ParseObjectSnapshot;
import util.DateFormatter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.parse.ParseUser;

import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamView.ViewPagerActivity;

import java.util.ArrayList;
import java.util.List;

import me.originqiu.library.EditTag;

/**
 * Drives a RecyclerView from a ParseQueryAdapter. getItemView writes one row's data into the
 * shared fields below, and onBindViewHolder copies them into the holder.
 */
public class UserDreamsAdapter extends RecyclerView.Adapter<UserDreamsAdapter.DreamViewHolder> {
    /**
     * Holds the loaded dreams and the paging state. getItemCount and onBindViewHolder both read
     * from it.
     */
    private ParseQueryAdapter<Dream> queryAdapter;
    /**
     * The dream of the row last passed through getItemView, handed to the holder for its tap
     * handlers.
     */
    public Dream selectedDream;
    public Context context;
    /**
     * Passed to queryAdapter.getView for each bound row.
     */
    private ViewGroup parent;
    /**
     * When true, the query leaves out dreams flagged isAdult.
     */
    private Boolean adultFilter;
    /**
     * The objectId of the profile owner whose dreams are queried.
     */
    private String userId;
    /**
     * These fields hold data only for the row being bound. They are valid between getView and the
     * reads in onBindViewHolder.
     */
    public String title = "";
    public String content = "";
    public String username = "";
    public String likeCount = "";
    public String commentCount = "";
    public String dateText = "";
    public Boolean isAdult = false;
    public Boolean hasSubscription = false;
    /**
     * Set per row by getItemView and shortened by trimTags, so it may be a subList view of the
     * dream's own tag list.
     */
    private List<String> tags;
    /**
     * Called on every load, so it must be non-null before the constructor starts loading.
     */
    public UserDreamsCallback listener;


    /**
     * Last page requested; 0 means the initial load.
     */
    public int page = 0;

    public class QueryLoadListener implements ParseQueryAdapter.OnQueryLoadListener<Dream> {
        @Override
        public void onLoading() { }
        @Override
        public void onLoaded(List<Dream> list, Exception e) {
            // Called before the error check, so it runs on failed loads too.
            listener.onLoadFinished();
            // Errors show a toast and are recorded in Crashlytics, then handling continues with
            // whatever list arrived.
            if (e != null) {
                Toast.makeText(context,"Error Loading Profile",Toast.LENGTH_SHORT).show();
                FirebaseCrashlytics.getInstance().recordException(e);

            }
            if (list != null) {
                // Every dream is filtered to one owner, so the first item's owner is the profile
                // user. It is reported only for page 0.
                if (page == 0) {
                    // page is 0 here, so the inserted range starts at the first position.
                    notifyItemRangeInserted(page, list.size());
                    // An empty first page reports no owner.
                    if (list.size() > 0)
                        listener.onUserLoaded((ParseUser) list.get(0).getOwner());
                } else notifyDataSetChanged();
            }
        }
    }
    // This acts as the adapter to the recyclerview
    public UserDreamsAdapter(Context context, ViewGroup parent, boolean adultFilter, String userId, UserDreamsCallback listener) {
        // parent is kept for the getView calls in onBindViewHolder.
        this.parent = parent;
        this.context = context;
        this.adultFilter = adultFilter;
        this.userId = userId;
        this.listener = listener;
        // Loading starts last, once listener, userId and adultFilter are set, because the query
        // and onLoaded read them.
        loadDreams(context);
    }

    private void loadDreams(final Context context) {

        // A pointer without fetched data; the query matches dreams by this owner reference.
        final ParseUser user = (ParseUser) ParseObject.createWithoutData("_User", userId);
        // create() builds a fresh query each time it is called, so the publicDate cutoff is taken
        // again for each query.
        ParseQueryAdapter.QueryFactory<Dream> factory = new ParseQueryAdapter.QueryFactory<Dream>() {

            @Override
            // Retrieves the next set of dreams to be shown on the recyclerview
            public ParseQuery create() {
                ParseQuery<Dream> query= new ParseQuery<>("Dream");
                // Matches setObjectsPerPage below so each query fills one page.
                query.setLimit(15);
                // whereNotEqualTo also matches rows where the field is unset, so dreams that never
                // had isDeleted or hidden set are included.
                query.whereNotEqualTo("isDeleted",true);
                // isPublic must be exactly true; unset rows are left out.
                query.whereEqualTo("isPublic", true);
                query.whereNotEqualTo("hidden", true);
                // Leaves out dreams whose publicDate is still in the future.
                query.whereLessThanOrEqualTo("publicDate", DateFormatter.now());
                // Restricts the results to dreams whose owner pointer is this user.
                query.whereEqualTo("owner", user);

                if (adultFilter) {
                    query.whereNotEqualTo("isAdult",true);
                }
                // Newest publication first, which sets the row order across pages.
                query.orderByDescending("publicDate");
                // Includes owner so username and the subscription flags are available without
                // another fetch.
                query.include("owner");
                return query;
            }
        };
        // The anonymous subclass overrides getItemView to capture the row's values;
        // getNextPageView only defers to the superclass.
        queryAdapter = new FeedQueryAdapter<Dream>(context,factory) {

            @Override
            public View getItemView(Dream object, View view, ViewGroup parent) {
                // A view passed in by onBindViewHolder is reused; only a null view is inflated
                // here.
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_dream, parent, false);
                }
                super.getItemView(object, view, parent);
                selectedDream = object;
                username = object.getOwner().get("username").toString();
                dateText = DateFormatter.formatDate(object.getCreatedAt());
                commentCount = String.valueOf(object.getCommentCount());
                likeCount = String.valueOf(object.getLikeCount());
                isAdult = object.isAdult();
                
                // Bodies of 140 characters or more are cut. Example: a 140-character body becomes
                // 143 characters with the "...".
                if (object.getBody().length() < 140) {
                    content = object.getBody();
                }
                else content = object.getBody().substring(0, 140) + "...";

                // This local title shadows the field, so the assignments below name
                // UserDreamsAdapter.this.title.
                String title = object.getTitle();

                if (title.length() < 140) UserDreamsAdapter.this.title = title;
                else UserDreamsAdapter.this.title = title.substring(0, 140) + "...";

                // Shows the badge if either platform subscription flag is set.
                hasSubscription = object.getOwner().getBoolean("androidSub") || object.getOwner().getBoolean("iosSub");
                // The next call cuts this list by its total character length.
                tags = (ArrayList) object.getTags();
                trimTags();

                return view;
            }

            @Override
            public View getNextPageView(View v, ViewGroup parent) {
                return super.getNextPageView(v, parent);
            }
        };
        // The listener is registered before loadObjects, so the first load is observed.
        queryAdapter.addOnQueryLoadListener(new QueryLoadListener());
        queryAdapter.setObjectsPerPage(15);
        // Starts the first page; onLoaded follows with page still 0.
        queryAdapter.loadObjects();
    }

    /**
     * Keeps tags while the running total of their characters stays under 35. Example: lengths 10,
     * 20, 8 give 10, 30, 38, so two tags are kept. A first tag of 35 or more leaves the list empty
     * and the tag view hidden.
     */
    private void trimTags() {
        // Null or empty lists stay as they are, and onBindViewHolder hides the tag row for them.
        if (tags == null || tags.size() <= 0) return;

        int count = 0;

        for (int x = 0; x < tags.size(); x++) {
            int length = tags.get(x).length();

            // Adds the tag's length one step at a time, so count is the running character total.
            for (int y = 0; y < length; y++) {
                count++;
            }

            if (count >= 35) {
                // Keeps the tags before x, dropping the one that reached the limit and all after
                // it.
                tags = tags.subList(0, x);
                return;
            }
        }

    }

    // Requests another set of data
    public void loadNextPage(int i) {
        // Records the page so onLoaded does not report the owner again.
        page = i;
        // Any nonzero i makes the next onLoaded call notifyDataSetChanged instead of inserting a
        // range.
        queryAdapter.loadNextPage();
    }

    @Override
    public void onBindViewHolder(DreamViewHolder holder, int position) {
        // Must run first: it calls getItemView for this position, which fills the fields read
        // below.
        queryAdapter.getView(position, holder.itemView, parent);
        holder.titleView.setText(title.trim());
        // The holder keeps its own dream reference, because selectedDream changes with the next
        // bound row and the tap handlers need this one.
        holder.dream = selectedDream;
        holder.contentView.setText(content.trim());
        holder.dateView.setText(dateText);
        holder.usernameView.setText(username);
        holder.likesView.setText(likeCount);
        holder.commentsView.setText(commentCount);
        // The marker shows when the dream is marked adult.
        holder.adultView.setVisibility(isAdult ? View.VISIBLE : View.INVISIBLE);

        // Hides the tag row when no tags remain after trimming.
        if (tags != null && tags.size() > 0) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setTagList(tags);
            // The tags are shown read-only, so tapping one only triggers the tag callback.
            holder.tagView.setEditable(false);
        }
        else holder.tagView.setVisibility(View.GONE);

        if (hasSubscription) holder.subscriptionIcon.setVisibility(View.VISIBLE);
        else holder.subscriptionIcon.setVisibility(View.GONE);
    }

    @Override
    public DreamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the same layout getItemView would, so getView receives a non-null view and does
        // not inflate again.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_dream,parent,false);
        return new DreamViewHolder(itemView);
    }

    // This is the properties contained within an individual item of the recyclerview
    public class DreamViewHolder extends RecyclerView.ViewHolder {
        /**
         * Shadows RecyclerView.ViewHolder's own itemView field with the same view.
         */
        public View itemView;
        public View card;
        TextView titleView;
        Dream dream;
        TextView adultView;
        ImageView subscriptionIcon;
        TextView contentView, dateView, usernameView, likesView,commentsView;
        EditTag tagView;

        private View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Pressing highlights the card; the colour is restored on both release and cancel.
                switch(motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        card.setBackgroundColor(Color.parseColor("#FF616161"));
                        break;
                    case MotionEvent.ACTION_UP:
                        // On release it performs the click, then opens the dream read-only,
                        // passing a snapshot and its object id.
                        view.performClick();
                        card.setBackgroundColor(Color.parseColor("#ff383838"));

                        // The snapshot of the dream travels in the Intent, with its objectId
                        // passed alongside.
                        ParseObjectSnapshot dream = new ParseObjectSnapshot(DreamViewHolder.this.dream);
                        Intent intent = new Intent(context, ViewPagerActivity.class);
                        intent.putExtra("selectedDreamObjectId", DreamViewHolder.this.dream.getObjectId());
                        intent.putExtra("selectedDream", dream);
                        intent.putExtra("readOnly", true);
                        context.startActivity(intent);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        card.setBackgroundColor(Color.parseColor("#ff383838"));
                        break;
                }
                // The view's own touch handling still runs after the highlight logic.
                return view.onTouchEvent(motionEvent);
            }
        };

        /**
         * Tapping a tag opens the same read-only view as tapping the card.
         */
        private EditTag.TagClickedCallback tagClickListener = new EditTag.TagClickedCallback() {
            @Override
            public void onTagClicked(String tag) {
                // Resets the card colour in case a press highlight is still showing.
                card.setBackgroundColor(Color.parseColor("#ff383838"));

                ParseObjectSnapshot dream = new ParseObjectSnapshot(DreamViewHolder.this.dream);
                Intent intent = new Intent(context, ViewPagerActivity.class);
                intent.putExtra("selectedDreamObjectId", DreamViewHolder.this.dream.getObjectId());
                intent.putExtra("selectedDream", dream);
                intent.putExtra("readOnly", true);
                context.startActivity(intent);
            }
        };

        public DreamViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = itemView.findViewById(R.id.recycler_dream_title);
            contentView = itemView.findViewById(R.id.recycler_dream_content);
            dateView = itemView.findViewById(R.id.recycler_dream_date);
            usernameView = itemView.findViewById(R.id.recycler_dream_username);
            likesView = itemView.findViewById(R.id.recycler_dream_likes);
            commentsView = itemView.findViewById(R.id.recycler_dream_comments);
            adultView = itemView.findViewById(R.id.recycler_dream_pinstitch);
            tagView = itemView.findViewById(R.id.tag_group);
            subscriptionIcon = itemView.findViewById(R.id.recycler_dream_sub_img);
            card = itemView.findViewById(R.id.cardView);
            // The listeners are attached once per holder and read the holder's dream at tap time,
            // so rebinding changes which dream they open.
            card.setOnTouchListener(touchListener);
            tagView.setTagClickedCallback(tagClickListener);
        }

    }

    @Override
    public int getItemCount() {
        // The row count follows what the query adapter has loaded so far, growing with each page.
        return queryAdapter.getCount();
    }
}
