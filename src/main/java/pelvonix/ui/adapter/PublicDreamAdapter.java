/*
 * RecyclerView adapter that renders each Dream as a card. addItems appends pages to items.
 * bindDream copies the row's dream into shared scratch fields, shortens the title, body and tag
 * list, and writes them into a DreamViewHolder. When the card is released or a tag is tapped, the
 * holder opens its own dream read-only in ViewPagerActivity, passing the object id and a
 * ParseObjectSnapshot.
 */
package pelvonix.ui.adapter;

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

import com.parse.ParseObject;

import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamView.ViewPagerActivity;

import util.DateFormatter;

import java.util.ArrayList;
import java.util.List;

import me.originqiu.library.EditTag;

/**
 * The dream wall's cards (DreamWallActivity), and the tag list's: items are Dreams, paged in by
 * addItems.
 */
public class PublicDreamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public and typed as Object, but bindDream casts every entry to Dream.
     */
    public List<Object> items;

    public Context context;

    /**
     * This field and the text and flag fields below are scratch state, overwritten on every bind,
     * so they hold only the last bound row.
     */
    public Dream currentDream;

    public String title = "", description = "", username = "",
            commentCount = "", likeCount = "",
            date = "";

    public Boolean isAdult = false,
            hasSubscription = false;

    /**
     * The bound row's tag list, possibly shortened by limitTags.
     */
    private List<String> tags;

    private final int TYPE_DREAM = 0;

    private final int TYPE_FOOTER = 1;

    private final int TYPE_LOADING = 2;

    /**
     * context is used to start ViewPagerActivity from the holders.
     */
    public PublicDreamAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only dream rows are bound; a footer holder is left as inflated.
        switch (holder.getItemViewType()) {
            case TYPE_DREAM:
                bindDream((DreamViewHolder) holder, position);
                break;
        }
    }

    private void bindDream(final DreamViewHolder holder, final int position) {
        // position must lie within items, and the cast throws ClassCastException for any entry
        // that is not a Dream.
        currentDream = (Dream) items.get(position);

        ParseObject owner = currentDream.getOwner();

        // Reset first, so a row whose owner or username is missing shows a blank name instead of
        // the previous row's.
        username = "";
        if (owner != null) {
            Object tempUsername = owner.get("username");
            if (tempUsername != null) {
                username = tempUsername.toString();
            }
        }

        // createdAt is formatted by DateFormatter, while the two counts are shown as plain decimal
        // strings.
        date = DateFormatter.format(currentDream.getCreatedAt());
        likeCount = String.valueOf(currentDream.getLikeCount());
        commentCount = String.valueOf(currentDream.getCommentCount());
        isAdult = currentDream.isAdult();

        // Text of 140 characters or more is cut to its first 140 plus "...". For example, a
        // 200-character body becomes 143 characters.
        if (currentDream.getBody().length() < 140) {
            description = currentDream.getBody();
        } else {
            description = currentDream.getBody().substring(0, 140) + "...";
        }

        // Title and body must be non-null, because their lengths are read before anything else.
        String originalTitle = currentDream.getTitle();

        if (originalTitle.length() < 140) {
            title = originalTitle;
        } else {
            title = originalTitle.substring(0, 140) + "...";
        }

        if (owner != null) {
            // Either platform's subscription flag shows the icon. A row without an owner always
            // hides it.
            hasSubscription = owner.getBoolean("androidSub") || owner.getBoolean("iosSub");
        } else {
            hasSubscription = false;
        }

        // The raw cast requires getTags() to return an ArrayList or null. Any other List type
        // throws ClassCastException here.
        tags = (ArrayList)currentDream.getTags();
        limitTags();

        // Trimming happens after the cut, so a shortened text can end up under 143 characters.
        holder.titleView.setText(title.trim());
        // The holder keeps its own dream because currentDream is overwritten on every bind, and
        // the click handlers must open the dream this row shows.
        holder.dream = currentDream;
        holder.descriptionView.setText(description.trim());
        holder.dateView.setText(date);
        holder.usernameView.setText(username);
        holder.commentCountView.setText(commentCount);
        holder.likeCountView.setText(likeCount);
        // INVISIBLE, unlike GONE, keeps the space the adult label takes in the card.
        holder.adultView.setVisibility(isAdult ? View.VISIBLE : View.INVISIBLE);

        // A null or empty tag list uses GONE, so the tag area takes no space in the card.
        if (tags != null && tags.size() > 0) {
            holder.tagsView.setVisibility(View.VISIBLE);
            holder.tagsView.setTagList(tags);
            holder.tagsView.setEditable(false);
        } else {
            holder.tagsView.setVisibility(View.GONE);
        }

        if (hasSubscription) {
            holder.subscriptionIcon.setVisibility(View.VISIBLE);
        } else {
            holder.subscriptionIcon.setVisibility(View.GONE);
        }
    }

    // Cuts the tag list before the tag that brings the total length to 35 characters.
    private void limitTags() {
        if (tags != null && tags.size() > 0) {
            int count = 0;

            // count is a running total of characters over the tags seen so far.
            for (int i = 0; i < tags.size(); i++) {
                int tagSize = tags.get(i).length();

                // Adds tagSize to count one step at a time.
                for (int j = 0; j < tagSize; j++) {
                    count++;
                }

                // For tag lengths 20, 10 and 8, the running total goes 20, 30, 38, so only the
                // first two tags are kept. If the first tag alone reaches 35, the list becomes
                // empty and the tag area is hidden.
                if (count >= 35) {
                    // subList keeps tags 0 to i-1 as a view onto the dream's own list, and the
                    // break stops the scan.
                    tags = tags.subList(0, i);
                    break;
                }
            }
        }
    }

    /**
     * Sends no notification, so any caller other than addItems must notify the RecyclerView
     * itself.
     */
    public void clearItems() {
        items.clear();
    }

    /**
     * With clear true the new items replace the old ones; with clear false they are appended after
     * them.
     */
    public void addItems(List<Object> items, boolean clear) {
        if (clear) {
            clearItems();
        }

        // An empty list gets a full refresh. Otherwise only the appended range is announced. For
        // example, adding 5 items to 10 reports an insertion at 10 of 5 items. With clear set, the
        // list is always empty here.
        if (this.items.isEmpty()) {
            this.items.addAll(items);
            notifyDataSetChanged();
        } else {
            // start is the old size, which is the index of the first new item.
            int start = this.items.size();

            this.items.addAll(items);

            notifyItemRangeInserted(start, items.size());
        }
    }


    @Override
    public int getItemViewType(int position) {

        // Every position reports TYPE_DREAM, so onCreateViewHolder never builds the footer holder.
        return TYPE_DREAM;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Any type other than TYPE_DREAM falls to the footer layout.
        switch (viewType) {
            case TYPE_DREAM:
                View v1 = inflater.inflate(R.layout.item_dream, parent, false);
                // bindViews is true, so the holder looks up all its views, which bindDream needs.
                vh = new DreamViewHolder(v1, true);
                break;
            default:
                View v2 = inflater.inflate(R.layout.item_footer, parent, false);
                vh = new FooterViewHolder(v2, true);
                break;
        }

        return vh;
    }

    /**
     * Holds the footer layout with no bound views; bindViews is ignored.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView, boolean bindViews) {
            super(itemView);
        }
    }

    /**
     * Caches one card's views and handles its touches and tag taps using the dream stored in
     * dream.
     */
    public class DreamViewHolder extends RecyclerView.ViewHolder {
        Dream dream;
        TextView titleView, descriptionView, dateView, usernameView, commentCountView, likeCountView, adultView;
        ImageView subscriptionIcon;
        EditTag tagsView;
        public View itemView, cardView;
        /**
         * On press the card takes its pressed background, on release it opens the dream, and on
         * cancel it returns to its resting background. The view's own onTouchEvent still runs.
         */
        private View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Shows the pressed background on touch down; on ACTION_UP, openDream
                        // restores it.
                        cardView.setBackgroundColor(Color.parseColor("#FF616161"));
                        break;
                    case MotionEvent.ACTION_UP:
                        openDream(v);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        cardView.setBackgroundColor(Color.parseColor("#ff383838"));
                        break;
                }
                // The listener returns whatever the card's own onTouchEvent returns, so the view's
                // default handling still decides whether the touch is consumed.
                return v.onTouchEvent(event);
            }
        };
        /**
         * Tapping a tag opens the same read-only viewer as tapping the card.
         */
        private EditTag.TagClickedCallback tagClickListener = new EditTag.TagClickedCallback() {
            @Override
            public void onTagClicked(String text) {
                // Resets the card to its resting background before leaving, as openDream does.
                cardView.setBackgroundColor(Color.parseColor("#ff383838"));

                // The dream is passed both as its object id and as a snapshot.
                ParseObjectSnapshot selectedDreamSnapshot = new ParseObjectSnapshot(dream);

                Intent selectedIntent = new Intent(context, ViewPagerActivity.class);
                selectedIntent.putExtra("selectedDreamObjectId", dream.getObjectId());
                selectedIntent.putExtra("selectedDream", selectedDreamSnapshot);
                selectedIntent.putExtra("readOnly", true);
                context.startActivity(selectedIntent);
            }
        };

        public DreamViewHolder(View itemView, boolean bindViews) {
            super(itemView);

            // With bindViews false every view field stays null, and bindDream would then throw.
            if (bindViews) {
                // The base class constructor also sets itemView; this public field shadows that
                // one.
                this.itemView = itemView;

                titleView = itemView.findViewById(R.id.textView_tv_title_card);
                descriptionView = itemView.findViewById(R.id.description_tv_body_card);
                dateView = itemView.findViewById(R.id.time_tv_time_card);
                usernameView = itemView.findViewById(R.id.username_tv_username_card);
                commentCountView = itemView.findViewById(R.id.comments_number_tv_bubblecomment_card);
                likeCountView = itemView.findViewById(R.id.num_likes_tv_like_card);
                adultView = itemView.findViewById(R.id.share_tv_share_card);
                tagsView = itemView.findViewById(R.id.dreams_feed_tags_tags_area);
                subscriptionIcon = itemView.findViewById(R.id.dream_cell_subscription_iv);
                cardView = itemView.findViewById(R.id.card_view);
                // Touches on the card go through touchListener, which shows the pressed state and
                // opens the dream on release.
                cardView.setOnTouchListener(touchListener);

                // Tag taps open the dream; nothing here depends on which tag text was tapped.
                tagsView.setTagClickedCallback(tagClickListener);
            }
        }

        private void openDream(View v) {
            // Reports the click so accessibility services and click listeners see it, because the
            // touch is handled by hand.
            v.performClick();

            // Restores the resting background that ACTION_DOWN replaced, before leaving the list.
            cardView.setBackgroundColor(Color.parseColor("#ff383838"));

            ParseObjectSnapshot selectedDreamSnapshot = new ParseObjectSnapshot(dream);

            Intent selectedIntent = new Intent(context, ViewPagerActivity.class);
            selectedIntent.putExtra("selectedDreamObjectId", dream.getObjectId());
            selectedIntent.putExtra("selectedDream", selectedDreamSnapshot);
            selectedIntent.putExtra("readOnly", true);
            context.startActivity(selectedIntent);
        }
    }
}
