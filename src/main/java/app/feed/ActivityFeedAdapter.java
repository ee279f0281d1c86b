/*
 * Shows the current user's incoming activity in a RecyclerView: comments, replies and likes from
 * other users. A Parse query adapter fetches the entries and pages them. onBindViewHolder has the
 * query adapter render a row. Its getItemView writes that row's text and dream into shared adapter
 * fields, which the bind then copies into the holder, so those fields only mean something right
 * after that call. Each finished load goes to QueryLoadListener, which drops entries whose dream
 * is deleted, marks the feed seen and tells the FeedView which state to show. Tapping a row opens
 * its dream.
 */
package app.feed;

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

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.parse.ParseUser;

import pelvonix.com.dl.dreamjournalultimate.MainApplication;
import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamView.ViewPagerActivity;

import app.model.ActivityEntry;
import app.model.Dream;
import app.model.ParseObjectSnapshot;
import app.notification.ActivityMarker;
import app.common.ActivityMarkerImpl;
import util.DateFormatter;

import java.util.List;

public class ActivityFeedAdapter extends RecyclerView.Adapter<ActivityFeedAdapter.ActivityViewHolder> {
    /**
     * Scratch fields that getItemView writes for one row and onBindViewHolder reads straight
     * after; they hold whichever row was rendered last.
     */
    public ActivityEntry currentActivity;
    public Context context;
    public FeedView feedView;
    public String actionText = "";
    public String username = "";
    public String date = "";
    public String dreamTitle = "";
    public Dream currentDream;
    public int currentPage =0;
    /**
     * Owns the loaded entries and the paging; every count and position in this adapter is the
     * query adapter's count and position.
     */
    private FeedQueryAdapter<ActivityEntry> queryAdapter;
    private ViewGroup parent;

    public ActivityFeedAdapter(Context context, ViewGroup parent) {
        this.parent =parent;
        this.context = context;
        // The context must implement FeedView, or this cast throws ClassCastException at
        // construction.
        feedView = (FeedView) context;
        setupAdapter(context);
    }

    private void setupAdapter(Context context) {
        ParseQueryAdapter.QueryFactory<ActivityEntry> factory = new ParseQueryAdapter.QueryFactory<ActivityEntry>() {
            @Override
            public ParseQuery create() {
                // Selects entries sent to the current user by someone else, newest first, at most
                // 20 per query; the includes fetch the fromUser and dream pointers with each entry
                // so getItemView can read their fields.
                ParseQuery query = new ParseQuery("Activity");
                query.setLimit(20);
                query.whereEqualTo("toUser", ParseUser.getCurrentUser());
                query.whereNotEqualTo("fromUser", ParseUser.getCurrentUser());
                query.orderByDescending("createdAt");
                query.include("fromUser");
                query.include("dream");
                return query;
            }
        };

        queryAdapter = new FeedQueryAdapter<ActivityEntry>(context, factory) {

            @Override
            public View getItemView(ActivityEntry item, View view, ViewGroup parent) {

                if (view == null) {
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_activity, parent, false);
                }
                super.getItemView(item, view, parent);


                currentActivity = item;
                // Each entry needs a sender with a username here; a missing one makes toString
                // throw NullPointerException.
                username = item.getFromUser().get("username").toString();
                date = DateFormatter.format(item.getCreatedAt());

                // Null when the entry has no dream; the holder keeps that null and the tap handler
                // then opens nothing.
                currentDream = (Dream) item.getDream();
                if (item.getDream() != null && item.getDream().get("title") != null)
                    dreamTitle = item.getDream().get("title").toString();
                else dreamTitle = "";
                // Pick the action label: comment, reply or like.
                if (item.getContent() != null) {
                    // An entry with content that points at an earlier activity through toActivity
                    // is a reply; one without toActivity is a top-level comment. An entry with no
                    // content is shown as a like.
                    if (item.getToActivity() == null) {
                        actionText = " " + MainApplication.getAppContext().getString(R.string.notification_comment);
                    } else {
                        actionText = " " + MainApplication.getAppContext().getString(R.string.notification_reply);
                    }
                }
                else {
                    actionText = " " + MainApplication.getAppContext().getString(R.string.liked);
                }


                return view;
            }



            @Override
            public View getNextPageView(View v, ViewGroup parent) {
                return super.getNextPageView(v, parent);
            }
        };

        // loads items in the background
        queryAdapter.addOnQueryLoadListener(new QueryLoadListener());
        // Same size as the query's limit of 20.
        queryAdapter.setObjectsPerPage(20);
        queryAdapter.loadObjects();

    }


    public void loadPage(int page) {
        // The page the scroll listener asked for; the query adapter counts its own pages.
        currentPage = page;
        // The page number is only stored; loadNextPage fetches whatever follows the last page
        // loaded, and the result arrives in QueryLoadListener.onLoaded.
        queryAdapter.loadNextPage();
    }

    /**
     * Bind view with data
     */
    @Override public void onBindViewHolder(ActivityViewHolder holder, int position) {

        if (position < getItemCount()) {
            // Avoid null pointer exception in view
            if (holder.usernameView != null) {
                // For a loaded row this goes through getItemView, which fills the shared fields
                // the lines below read, so this call must come first.
                queryAdapter.getView(position, holder.itemView, parent);
                holder.usernameView.setText(username);
                holder.actionView.setText(actionText);
                holder.dateView.setText(date);
                holder.titleView.setText(dreamTitle);
                holder.dream = currentDream;
                // The label text decides the icon: a label containing "comment" shows the comment
                // icon, and any other label shows the other icon.
                if (actionText.contains("comment")) {
                    holder.commentIcon.setVisibility(View.VISIBLE);
                    holder.otherIcon.setVisibility(View.INVISIBLE);
                } else {
                    holder.commentIcon.setVisibility(View.INVISIBLE);
                    holder.otherIcon.setVisibility(View.VISIBLE);

                }
            }
        }
    }

    @Override public int getItemCount() {

        return queryAdapter.getCount();
    }

    // inflates the cell layout from XML when needed
    @Override
    public ActivityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_activity, parent, false);
        // Always passes true, so every holder created here looks up its views and gets the touch
        // listener.
        return new ActivityViewHolder(itemView, true);
    }
//////////////////////
    // VIEWHOLDER CLASS
//////////////////////

    // Class for holding activity rows.
    public class ActivityViewHolder extends RecyclerView.ViewHolder {
        Dream dream;
        View itemView, cardView;
        TextView actionView, dateView, usernameView, titleView;
        ImageView commentIcon, otherIcon;

        /**
         * With findViews false only the base ViewHolder is set up and the view fields stay null,
         * so onBindViewHolder skips that holder.
         */
        public ActivityViewHolder(View itemView, boolean findViews) {
            super(itemView);

            if (findViews) {

                this.itemView = itemView;

                this.actionView = itemView.findViewById(R.id.action);
                this.dateView = itemView.findViewById(R.id.notify_date);
                this.usernameView = itemView.findViewById(R.id.username);
                this.titleView = itemView.findViewById(R.id.title);

                this.commentIcon = itemView.findViewById(R.id.comment_icon);
                this.otherIcon = itemView.findViewById(R.id.other_icon);
                cardView = itemView.findViewById(R.id.cardview);
                // touchListener is set by a field initializer, which Java runs before this
                // constructor body, so it is not null here.
                this.cardView.setOnTouchListener(touchListener);

            }

        } // HOLDER CONSTRUCTOR

        private View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Shades the card on down and restores it on cancel or up; only up opens the
                // dream.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        cardView.setBackgroundColor(Color.parseColor("#FF616161"));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        cardView.setBackgroundColor(Color.parseColor("#ff383838"));
                        break;
                    case MotionEvent.ACTION_UP:
                        v.performClick();
                        cardView.setBackgroundColor(Color.parseColor("#ff383838"));
                        // A row without a dream opens nothing.
                        if (dream == null) break;
                        ParseObjectSnapshot snapshot = new ParseObjectSnapshot(dream);
                        Intent intent = new Intent(context, ViewPagerActivity.class);
                        // The dream is passed both by object id and as a ParseObjectSnapshot, with
                        // readOnly set to true.
                        intent.putExtra("selectedDreamObjectId", dream.getObjectId());
                        intent.putExtra("selectedDream", snapshot);
                        intent.putExtra("readOnly", true);
                        context.startActivity(intent);
                        break;
                    default:
                        break;
                }
                // Returns the view's own onTouchEvent result, so the view's normal touch handling
                // still runs and decides whether the event is consumed.
                return v.onTouchEvent(event);
            }
        };

    } // VIEWHOLDER CLASS



    // listener for when a parse query ends.
    public class QueryLoadListener implements ParseQueryAdapter.OnQueryLoadListener<ActivityEntry> {

        @Override
        public void onLoading() {

        }

        @Override
        public void onLoaded(List<ActivityEntry> objects, Exception e) {
            // A failed load is logged and recorded to Crashlytics; only the exact message "invalid
            // session token" also shows the user a toast.
            if (e != null) {
                FirebaseCrashlytics.getInstance().log("NOTIFICATION SCREEN ERROR " + e.getMessage());
                FirebaseCrashlytics.getInstance().recordException(e);
                if ("invalid session token".equals(e.getMessage())) {
                    Toast.makeText(context, context.getString(R.string.invalid_session_error), Toast.LENGTH_LONG).show();
                }
            }
            // The rest, but for hiding the progress view, runs only when a list came back.
            if (objects != null) {
                ActivityMarker marker = new ActivityMarkerImpl();
                // Set if any entry in this page is unseen, whether it is kept or removed.
                Boolean notSeen = false;
                // The page's rows are the query adapter's last ones, from adapter index start on.
                // Walks from the end so removing index start + x leaves the indices still to
                // visit unchanged.
                int start = getItemCount() - objects.size();
                for (int x = objects.size()-1; x >= 0; x--) {
                    if (!objects.get(x).isSeen()) {
                        notSeen = true;
                    }
                    // Entries whose dream has isDeleted set are dropped from both the page list
                    // and the query adapter. Example: 40 rows after the second page of 20 gives
                    // start 20. A deleted dream at x 5 removes adapter index 25. With that single
                    // removal 39 rows remain, and the insert below covers positions 20 to 38.
                    if (objects.get(x).getDream() != null && objects.get(x).getDream().getBoolean("isDeleted")) {
                        objects.remove(x);
                        queryAdapter.removeItem(start + x);
                    }
                }
                // One markSeen call for the whole page, however many entries were unseen.
                if (notSeen) {
                    marker.markSeen(ParseUser.getCurrentUser());
                }
                // An empty page shows the empty state only when no earlier rows remain; otherwise
                // the current view is left as it is.
                if (objects.size() >0)
                    feedView.showList();
                else
                    if (getItemCount() == 0) feedView.showEmpty();

                // The rows kept from this page follow the ones already shown.
                notifyItemRangeInserted(getItemCount() - objects.size(), objects.size());
            }
            // Runs whether the load failed or returned a list.
            feedView.hideProgress();

        }
    }

}
