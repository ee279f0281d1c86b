/*
 * Binds a list of Dream objects to RecyclerView card rows, showing a title and body cut at 140
 * characters, counts, date, username, adult and subscription badges, and a tag strip trimmed by
 * total length. onBindViewHolder first writes each row's values into shared adapter fields and
 * then copies them into the holder, so those fields always hold the last bound row. addDreams
 * grows the backing list page by page and reports the inserted range. Touching a card or tapping
 * any of its tags opens ViewPagerActivity read-only for the holder's own dream.
 */
package feed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Dream;
import app.model.ParseObjectSnapshot;
import util.DateFormatter;

import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamView.ViewPagerActivity;

import java.util.ArrayList;
import java.util.List;

import me.originqiu.library.EditTag;

public class DreamAdapter extends RecyclerView.Adapter<DreamAdapter.DreamViewHolder> {
    public Boolean adult = false;
    public Boolean subscribed = false;
    /**
     * Scratch values overwritten on every bind; they describe whichever row was bound last, not
     * any particular row.
     */
    public String title = "", description = "", username = "", commentCount = "", likeCount = "", createdDate = "";
    public List<Dream> dreams;
    public Context context;
    public Dream currentDream;
    /**
     * Replaced on each bind with the dream's tags and possibly narrowed by trimTags to a subList
     * view of that list.
     */
    private List<String> tags;

    /**
     * dreams starts empty, which makes the first addDreams call take over the list it is given.
     */
    public DreamAdapter(Context c, ViewGroup view) {
        context = c;
        dreams = new ArrayList<>();
    }

    /**
     * Adds tag lengths in order and, at the first tag where the running total reaches 35, keeps
     * only the tags before it. Example: "lucid" (5), "flying over the ocean" (21), "nightmare" (9)
     * give totals 5, 26 and 35, so subList(0, 2) keeps the first two. A single first tag of 35 or
     * more characters leaves an empty list, which hides the tag view.
     */
    private void trimTags(){
        // A null or empty list has nothing to trim and stays as it is.
        if(tags == null || tags.size() <1)
            return;
        int i = 0;
        int sumOfCharacters = 0;
        for(i = 0; i < tags.size();i ++){
            int size = tags.get(i).length();
            for(int x = 0; x < size; x++) sumOfCharacters++;
            if(sumOfCharacters >= 35){
                tags = tags.subList(0,i);
                return;
            }
        }
    }

    @Override
    public void onBindViewHolder(DreamViewHolder holder, int position) {
        currentDream = dreams.get(position);
        username = dreams.get(position).getOwner().get("username").toString();
        createdDate = DateFormatter.format(dreams.get(position).getCreatedAt());
        likeCount = String.valueOf(dreams.get(position).getLikeCount());
        commentCount = String.valueOf(dreams.get(position).getCommentCount());
        adult = dreams.get(position).isAdult();
        // Bodies under 140 characters are kept whole; at 140 or more the first 140 are kept and
        // "..." is added, so a body of exactly 140 characters gains "..." with nothing removed.
        if(dreams.get(position).getBody().length() < 140){
            description = dreams.get(position).getBody();
        } else {
            description = dreams.get(position).getBody().substring(0, 140) + "...";
        }
        // This local shadows the title field, so the field is written through this.title.
        String title = dreams.get(position).getTitle();
        if(title.length() < 140){
            this.title = title;
        } else {
            this.title = title.substring(0, 140) + "...";
        }
        subscribed = (dreams.get(position).getOwner().getBoolean("androidSub")) || (dreams.get(position).getOwner().getBoolean("iosSub"));
        // The cast needs getTags to return an ArrayList or null; any other List type throws
        // ClassCastException.
        tags = (ArrayList<String>) dreams.get(position).getTags();
        // Get rid of excessive tags
        trimTags();
        // Trimming happens after the 140-character cut, so leading whitespace still counts toward
        // that limit.
        holder.titleView.setText(this.title.trim());
        // The listeners read holder.dream, not currentDream, so a tap opens the dream of this row
        // even after other rows are bound.
        holder.dream = currentDream;
        holder.descriptionView.setText(this.description.trim());
        holder.dateView.setText(createdDate);
        holder.usernameView.setText(username);
        holder.commentCountView.setText(commentCount);
        holder.likeCountView.setText(likeCount);
        // INVISIBLE keeps the badge's space in the layout, unlike the GONE used for tags and the
        // subscription badge.
        holder.adultBadge.setVisibility(adult?View.VISIBLE:View.INVISIBLE);
        // After trimming the list can be empty, and then the tag view is removed from the layout.
        if(tags != null && tags.size() > 0){
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setTagList(tags);
            holder.tagView.setEditable(false);
        } else {
            holder.tagView.setVisibility(View.GONE);
        }
        if(subscribed){
            holder.subscriptionBadge.setVisibility(View.VISIBLE);
        } else {
            holder.subscriptionBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public DreamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_holder_dream_item, parent, false);
        return new DreamViewHolder(itemView);
    }

    public void addDreams(List<Dream> dreams){
        // On the first load the given list itself becomes the backing list, so later addAll calls
        // also add to the caller's list. notifyItemRangeInserted receives the start position and
        // the count of the new items.
        if(this.dreams.size() == 0){
            this.dreams.clear();
            this.dreams = dreams;
            notifyItemRangeInserted(0, dreams.size());
        } else {
            int lastPosition = this.dreams.size();
            this.dreams.addAll(dreams);
            notifyItemRangeInserted(lastPosition, dreams.size());
        }
    }

    @Override
    public int getItemCount() {
        return dreams.size();
    }

    /**
     * Inner rather than static, so the listeners can use the adapter's context to start the
     * activity.
     */
    public class DreamViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        TextView titleView, descriptionView, dateView, usernameView, commentCountView, likeCountView, adultBadge;
        EditTag tagView;
        ImageView subscriptionBadge;
        public View cardView;
        Dream dream;

        public DreamViewHolder(View view) {
            super(view);
            itemView = view;
            titleView = view.findViewById(R.id.holder_title);
            descriptionView = view.findViewById(R.id.holder_entry);
            dateView = view.findViewById(R.id.feed_holder_date);
            usernameView = view.findViewById(R.id.feed_holder_username);
            commentCountView = view.findViewById(R.id.holder_entry_views);
            likeCountView = view.findViewById(R.id.feed_likeCount);
            adultBadge = view.findViewById(R.id.feed_publicBadge);
            tagView = view.findViewById(R.id.tagLayout);
            subscriptionBadge = view.findViewById(R.id.subscriptionBadge);
            cardView = view.findViewById(R.id.cardView);
            // Field initialisers run before this constructor body, so touchListener and
            // tagClickListener are already set here.
            cardView.setOnTouchListener(touchListener);
            tagView.setTagClickedCallback(tagClickListener);
        }

        /**
         * ACTION_DOWN shows the pressed colour; ACTION_UP restores the normal colour and opens the
         * dream; ACTION_CANCEL only restores the colour. The event is then passed to the view's
         * own onTouchEvent, whose result is returned.
         */
        private View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getActionMasked()){
                    case MotionEvent.ACTION_DOWN:
                        cardView.setBackgroundColor(Color.parseColor("#FF616161"));
                        break;
                    case MotionEvent.ACTION_UP:
                        v.performClick();
                        cardView.setBackgroundColor(Color.parseColor("#ff383838"));
                        ParseObjectSnapshot parseObjectSnapshot = new ParseObjectSnapshot(dream);
                        Intent intent = new Intent(context, ViewPagerActivity.class);
                        intent.putExtra("selectedDreamObjectId", dream.getObjectId());
                        intent.putExtra("selectedDream", parseObjectSnapshot);
                        // readOnly true, together with the object id and a snapshot of the dream,
                        // tells the opened screen which dream to show and that it is not to be
                        // edited.
                        intent.putExtra("readOnly", true );
                        context.startActivity(intent);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        cardView.setBackgroundColor(Color.parseColor("#ff383838"));
                        break;
                }
                return v.onTouchEvent(event);
            }
        };

        /**
         * Opens the row's dream whatever tag was tapped, after resetting the card to its normal
         * colour.
         */
        private EditTag.TagClickedCallback tagClickListener = new EditTag.TagClickedCallback() {
            @Override
            public void onTagClicked(String tag) {
                cardView.setBackgroundColor(Color.parseColor("#ff383838"));
                ParseObjectSnapshot parseObjectSnapshot = new ParseObjectSnapshot(dream);
                Intent intent = new Intent(context, ViewPagerActivity.class);
                intent.putExtra("selectedDreamObjectId", dream.getObjectId());
                intent.putExtra("selectedDream", parseObjectSnapshot);
                intent.putExtra("readOnly", true );
                context.startActivity(intent);
            }
        };
    }
}
