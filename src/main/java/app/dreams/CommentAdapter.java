/*
 * Fills a RecyclerView with the comments of one dream by wrapping a ParseQueryAdapter over
 * "Activity" objects of type "comment" that are not hidden, newest first, up to 200. The wrapped
 * adapter's getItemView does not build rows for display; it copies the item's fields into this
 * class's shared public fields. onBindViewHolder then calls queryAdapter.getView and reads those
 * fields straight away, so every bind depends on that call filling them for the same position just
 * before. When a load ends, LoadListener refreshes the bound range and reports to the
 * CommentListener. Each row's options button opens a bottom sheet whose choices delete the comment
 * or pass reply, report and profile requests to the listener.
 */
package app.dreams;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ActivityEntry;
import app.sheet.SheetListener;
import util.DateFormatter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.parse.ParseUser;

import pelvonix.com.dl.dreamjournalultimate.R;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    /**
     * Scratch values for the row being bound. getItemView writes them and onBindViewHolder reads
     * them right after, so between binds they hold only the most recently bound comment.
     */
    public String username = "";
    public String content = "";
    public String timeText = "";
    public String type = "";

    public ParseUser fromUser;
    public ActivityEntry selectedComment;
    private ParseQueryAdapter<ActivityEntry> queryAdapter;
    /**
     * Start position for notifyItemRangeChanged after a load. loadMore sets it and refresh resets
     * it to 0.
     */
    public int skip=0;
    public Boolean isSubscribed = false;
    public Context context;
    private ParseObject dream;
    public CommentListener callback;
    private ViewGroup parent;

    public CommentAdapter(Context context, ViewGroup parent, ParseObject dream, CommentListener callback) {
        this.parent = parent;
        this.context = context;
        this.dream = dream;
        this.callback = callback;
        // The query factory reads dream and onLoaded calls callback, so both are assigned above
        // before the load starts here.
        loadComments(context);
    }

    private void loadComments(Context context){
        ParseQueryAdapter.QueryFactory<ActivityEntry> factory= new ParseQueryAdapter.QueryFactory<ActivityEntry>() {
            @Override
            public ParseQuery create() {
                // Limit and objectsPerPage are both 200, so one page can hold the whole limit.
                // include("fromUser") fetches the author with each comment, which the username and
                // subscription reads in getItemView rely on.
                ParseQuery query = new ParseQuery("Activity");
                query.setLimit(200);
                query.whereEqualTo("dream",dream);
                query.whereEqualTo("type","comment");
                query.whereNotEqualTo("hidden",true);
                query.include("fromUser");
                query.orderByDescending("createdAt");
                return query;
            }
        };

        queryAdapter =
                new ParseQueryAdapter<ActivityEntry>(context, factory){
                    @Override
                    public View getItemView(ActivityEntry item, View v, ViewGroup parent){
                        // The view passed in is the holder's view from onCreateViewHolder, so
                        // inflation here only happens when none is given.
                        if(v==null){
                            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment,parent,false);
                        }
                        super.getItemView(item,v,parent);
                        selectedComment = item;
                        // Relies on the included fromUser having a username field, since toString
                        // is called on the result.
                        username = item.getFromUser().get("username").toString();
                        fromUser = item.getFromUser();
                        content = item.getContent();
                        type = item.getType();
                        timeText = DateFormatter.format(item.getCreatedAt());

                        // The badge shows if the author has either the Android or the iOS
                        // subscription flag set.
                        isSubscribed = fromUser.getBoolean("androidSub") || fromUser.getBoolean("iosSub");

                        return v;

                    }
                };

        queryAdapter.addOnQueryLoadListener(new LoadListener());
        queryAdapter.setObjectsPerPage(200);
        queryAdapter.loadObjects();

    }

    /**
     * Only records where the next onLoaded notification should start. ParseQueryAdapter tracks
     * which page comes next itself.
     */
    public void loadMore(int skip){
        this.skip = skip;
        queryAdapter.loadNextPage();
    }

    public class LoadListener implements ParseQueryAdapter.OnQueryLoadListener<ActivityEntry> {
            public LoadListener(){
            }

           @Override
           public void onLoading() {
           }

            @Override
            public void onLoaded(List<ActivityEntry> objects, Exception e) {
                // A failed load shows a toast and records the exception, but the code still
                // notifies and calls onCommentsLoaded below, so the host hears about every load,
                // failed or not.
                if (e != null){
                    Toast.makeText(context, R.string.commentLoadError, Toast.LENGTH_SHORT).show();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                // The range starts at skip and spans the adapter's full count. For example, with
                // skip 0 and 30 comments loaded, positions 0 to 29 are rebound.
                notifyItemRangeChanged(skip, queryAdapter.getCount());
                callback.onCommentsLoaded();
            }
    }

    @Override
    public void onBindViewHolder(CommentViewHolder commentViewHolder, int position) {
        // Called for its side effect: getItemView fills username, content, fromUser and the other
        // shared fields for this position.
        queryAdapter.getView(position, commentViewHolder.itemView, parent);

        commentViewHolder.nameView.setText(username);

        commentViewHolder.author = fromUser;
        commentViewHolder.comment = selectedComment;
        commentViewHolder.timeView.setText(timeText);
        commentViewHolder.contentView.setText(content);

        if (isSubscribed) {
            commentViewHolder.subscriptionBadge.setVisibility(View.VISIBLE);
        } else{
            commentViewHolder.subscriptionBadge.setVisibility(View.GONE);
        }

    }

    /**
     * Builds a new query and ParseQueryAdapter instead of reloading the old one, so the old
     * adapter and its listener are dropped.
     */
    public void refresh(){
         skip=0;
         loadComments(context);
    }


    @Override
    public int getItemCount() {
        // Zero until the first load completes.
        return queryAdapter.getCount();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when rows move.
        return position;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment,parent,false);
        return new CommentViewHolder(item);

    }

    /**
     * Holds one comment row. comment and author are set on every bind, and the menu actions act on
     * whichever comment was bound last.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        TextView timeView;
        public View itemView;
        TextView contentView;

        public View optionsButton;
        ImageView subscriptionBadge;

        ActivityEntry comment;
        ParseUser author;

        public CommentViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.userName);
            timeView = v.findViewById(R.id.timeTextView);
            contentView   = v.findViewById(R.id.commentContent);
            optionsButton = v.findViewById(R.id.options);
            subscriptionBadge = v.findViewById(R.id.ivPackage);

            optionsButton.setOnClickListener( optionsClickListener);
        }

        private View.OnClickListener optionsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comments written by the current user get the menu_my_comment sheet. All others
                // get menu_comment.
                if (comment.getFromUser().equals( ParseUser.getCurrentUser())){
                    new com.kennyc.bottomsheet.BottomSheet.Builder(context)
                            .setSheet(R.menu.menu_my_comment)
                            .setTitle("Comment Options")
                            .dark()
                            .setListener(menuListener)
                            .show();

                }
                else {

                    new com.kennyc.bottomsheet.BottomSheet.Builder(context)
                            .setSheet(R.menu.menu_comment)
                            .setTitle("Comment Options")
                            .dark()
                            .setListener(menuListener)
                            .show();
                }
            }
        };

        private SheetListener menuListener = new SheetListener()  {
            @Override
            public void onSheetShown() {

            }

            @Override
            public void onSheetItemSelected( MenuItem item) {

                // Menu choices are matched by title text against string resources, ignoring case,
                // so the menu titles must equal these strings.
                if (item.getTitle().toString().equalsIgnoreCase(context.getString(R.string.deleteComment)) ){
                    // deleteEventually only queues the delete. The row stays in the list and its
                    // content text is replaced with a notice.
                    comment.deleteEventually();
                    contentView.setText(R.string.deleteCommentMsg);
                }
                else if (item.getTitle().toString().equalsIgnoreCase(context.getString(R.string.replyToComment)) ){
                    // For example, a shown name of sam gives "@sam".
                    String mentionTag = "@"+ nameView.getText(); //Tag text will be looked for in the main screen
                    callback.onReplyTo(mentionTag, author, comment);

                }
                else if (item.getTitle().toString().equalsIgnoreCase(context.getString(R.string.reportCommentText))){
                    callback.onReportComment(comment);
                }
                else if (item.getTitle().toString().equalsIgnoreCase(context.getString(R.string.TextBlockUser))){
                    // The TextBlockUser choice opens the author's profile through the listener
                    // rather than acting here.
                    callback.onViewProfile(author);

                }
            }

            @Override
            public void onSheetDismissed(int dismissEvent) {

            }
        };
    }



}
