/*
 * Shows a list of Dream records in a RecyclerView, one dream_row layout per item, and lets the
 * user open or delete them. setDreams fills the shared dreams list. onBindViewHolder copies each
 * Dream's fields into a DreamViewHolder and stores the Dream on that holder, and the holder's
 * touch and tag listeners read the stored Dream to start ViewPagerActivity. Deletion goes through
 * deleteAt or removeDream. These mark the Dream deleted through Parse, drop it from the list,
 * notify the view and then remove the local Room row on a background thread.
 */
package app.dream.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.parse.Parse;

import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.RoomDreamBackup.AppDatabase;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamView.ViewPagerActivity;

import app.model.Dream;
import app.model.ParseObjectSnapshot;
import app.dream.DreamEntity;
import util.DateFormatter;

import java.util.ArrayList;
import java.util.List;

import me.originqiu.library.EditTag;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

public class DreamAdapter extends RecyclerView.Adapter<DreamAdapter.DreamViewHolder> {
    /**
     * Backing list read by getItemCount and onBindViewHolder; setDreams and removeDream change it,
     * and each change is followed by a notify call so the RecyclerView stays in step with the
     * data.
     */
    public List<Dream> dreams;
    /**
     * Used by the holders to start ViewPagerActivity when a row or tag is tapped.
     */
    public Context context;
    private ViewGroup parent;

    // Provide a reference to the views for each data item
    public class DreamViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView bodyView;
        TextView dateView;
        TextView timeView;
        TextView likeCountView;
        TextView commentCountView;
        RelativeLayout detailsLayout;
        EditTag tagsView;
        public View container;
        ImageButton deleteButton;
        /**
         * Set in onBindViewHolder each time the holder is bound, so the listeners act on the Dream
         * the row currently shows and not on the one it showed before it was recycled.
         */
        Dream dream;

        public DreamViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.titleView);
            bodyView = v.findViewById(R.id.bodyView);
            dateView = v.findViewById(R.id.dateView);
            timeView = v.findViewById(R.id.timeView);
            likeCountView = v.findViewById(R.id.likeCountView);
            commentCountView = v.findViewById(R.id.commentCountView);
            detailsLayout = v.findViewById(R.id.detailsLayout);
            tagsView = v.findViewById(R.id.tags);
            deleteButton = v.findViewById(R.id.deleteButton);
            container = v.findViewById(R.id.container);
            // Attached once per holder; because both listeners read the dream field when an event
            // arrives, a recycled holder needs no new listeners.
            container.setOnTouchListener(touchListener);
            tagsView.setTagClickedCallback(tagListener);
        }

        /**
         * A tap on any tag opens the dream with readOnly set to true, while a tap on the row
         * itself passes false.
         */
        private EditTag.TagClickedCallback tagListener = new EditTag.TagClickedCallback() {
            @Override
            public void onTagClicked(String value) {
                openDream(dream, context, dream.getObjectId(), true);
            }
        };

        private View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                int action = ev.getActionMasked();
                switch (action) {
                    // The pressed background stays until the gesture ends, either in an open
                    // (which restores the resting color) or in a cancel.
                    case MotionEvent.ACTION_DOWN: {
                        container.setBackgroundColor(Color.parseColor("#FF616161"));
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // The click is reported to the view before opening, and the dream opens on
                        // every finger lift that reaches this listener.
                        v.performClick();
                        openDream(dream, context, dream.getObjectId(), false);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        container.setBackgroundColor(Color.parseColor("#ff383838"));
                        break;
                    }
                }
                // Hands the event to the view's own touch handling and reports that handling's
                // result as this listener's result.
                return v.onTouchEvent(ev);
            }
        };

        /**
         * Resets the row to its resting color, then passes the object id, a ParseObjectSnapshot of
         * the Dream and the readOnly flag to ViewPagerActivity as extras under these three keys.
         */
        public void openDream(Dream dream, Context context, String objectId, boolean readOnly) {
            container.setBackgroundColor(Color.parseColor("#ff383838"));
            ParseObjectSnapshot selectedDream = new ParseObjectSnapshot(dream);
            Intent intent = new Intent(context, ViewPagerActivity.class);
            intent.putExtra("selectedDreamObjectId", objectId);
            intent.putExtra("selectedDream", selectedDream);
            intent.putExtra("readOnly", readOnly);
            context.startActivity(intent);
        }
    }

    // Removes the local Room copy of the dream in the background
    private void deleteFromRoom(final String objectId) {
        // subscribeOn runs the action on an io thread, and observeOn delivers onComplete and
        // onError on the main thread. Only the first entity that matches the object id is deleted;
        // when nothing matches, the action completes without a change.
        Completable.fromAction(
                new Action() {
                    @Override
                    public void run() {
                        AppDatabase db = AppDatabase.getDatabase(Parse.getApplicationContext());
                        List<DreamEntity> list = db.getDreamDao().findByObjectId(objectId);
                        if (list != null && !list.isEmpty()) {
                            db.getDreamDao().delete(list.get(0));
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onComplete() {
                        Log.d("database success", "Dream deleted from room db");
                    }

                    @Override
                    public void onSubscribe(Disposable subscription) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("database error", e.getMessage());
                    }
                });
    }

    /**
     * Marks the Dream deleted and queues the save with saveEventually instead of removing the
     * server record. It then removes the Dream from the list, notifies the view with the same
     * position, and finally deletes the Room copy by object id. position must be the Dream's
     * current index in dreams.
     */
    public void removeDream(Dream dream, int position) {
        dream.setDeleted(true);
        dream.saveEventually();
        dreams.remove(position);
        notifyItemRemoved(position);
        deleteFromRoom(dream.getObjectId());
    }

    public void deleteAt(final int position) {
        // A position outside the list throws from get before this check runs; a null slot is
        // skipped.
        if (dreams.get(position) != null) {
            removeDream(dreams.get(position), position);
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public DreamAdapter(Context context, ViewGroup parent) {
        dreams = new ArrayList<>();
        this.parent = parent;
        this.context = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public DreamViewHolder onCreateViewHolder(ViewGroup parent,
                                              int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dream_row, parent, false);


        return new DreamViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(DreamViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        Dream dream = dreams.get(position);
        holder.titleView.setText(dream.getTitle().trim());
        holder.dream = dream;
        // Bodies shorter than 140 characters are shown trimmed. Longer ones are cut to their first
        // 140 characters plus an ellipsis, without trimming, so a 200-character body shows as 143
        // characters. A body of exactly 140 characters also takes the cut branch and gains the
        // ellipsis.
        if (dream.getBody().length() < 140) {
            holder.bodyView.setText(dream.getBody().trim());
        } else {
            holder.bodyView.setText(dream.getBody().substring(0, 140) + "...");
        }
        holder.dateView.setText(DateFormatter.formatDate(dream.getDreamDate()));
        holder.timeView.setText(DateFormatter.formatTime(dream.getDreamDate()));

        List<String> tags = dream.getTags();
        // A null or empty tag list hides the tag view; otherwise the view is shown read-only.
        // Visibility is set on every bind because holders are reused between rows.
        if (tags != null && tags.size() > 0) {
            holder.tagsView.setVisibility(View.VISIBLE);
            holder.tagsView.setTagList(tags);
            holder.tagsView.setEditable(false);
        } else {
            holder.tagsView.setVisibility(View.GONE);
        }

        // Like and comment counts appear only for public dreams; for private ones the whole
        // details row is hidden.
        if (!dream.isPublic()) {
            holder.detailsLayout.setVisibility(View.GONE);
        } else {
            holder.detailsLayout.setVisibility(View.VISIBLE);
            holder.likeCountView.setText(String.valueOf(dream.getLikeCount()));
            holder.commentCountView.setText(String.valueOf(dream.getCommentCount()));
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return dreams.size();
    }

    public void setDreams(List<Dream> results) {
        // An empty list gets a range insert from 0 for the new count, and a non-empty list is
        // replaced whole with a full change notification. Empty results on an empty list insert a
        // range of zero.
        if (dreams.size() == 0) {
            dreams.addAll(results);
            notifyItemRangeInserted(0, results.size());
        } else {
            dreams.clear();
            dreams.addAll(results);
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the item id.
        return position;
    }
}
