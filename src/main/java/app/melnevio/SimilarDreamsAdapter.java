/*
 * Shows a mixed list of info cards and similar dreams, choosing each row's layout and holder by
 * whether its item is an InfoItem. Dream rows show a shortened title and body, the creation date,
 * the owner's name, counts, adult and star badges, and tags cut to a length budget. Releasing a
 * row or tapping a tag opens that dream read-only in ViewPagerActivity. Info cards show sign-in or
 * upgrade text. A dismissible card's button removes the first item and tells the fragment. Both
 * holder classes read the adapter's context and items directly.
 */
package app.melnevio;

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
import pelvonix.com.dl.dreamjournalultimate.UI.DreamView.MelneVio.SimilarDreamsFragment;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamView.ViewPagerActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.SignUp.SignUpActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.Sub.SubActivity;

import java.util.List;

import me.originqiu.library.EditTag;

/**
 * items mixes InfoItem and Dream objects, and each position's type is chosen by instanceof.
 */
public class SimilarDreamsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * The view-type values. Elsewhere only typeDream is tested, so any other type is handled as an
   * info card.
   */
  private final int typeInfo = 0;
  private final int typeDream = 1;

  public int lastPosition = 0;
  public Context context;
  /**
   * Shared with the caller and changed in place by the info card's button.
   */
  public List<Object> items;

  private ViewGroup parent;
  private final SimilarDreamsFragment fragment;

  public SimilarDreamsAdapter(Context context, ViewGroup parent, List<Object> items, SimilarDreamsFragment fragment) {
    this.parent = parent;
    this.context = context;
    this.items = items;
    this.fragment = fragment;
  }

  public void loadMore(int position) {
  }

  /** Tells the list that the row at position went. */
  public void reset(int position) {
    // This only notifies. The item must already be gone from items, or the count that RecyclerView
    // expects will not match getItemCount.
    notifyItemRemoved(position);
  }

  public void onIntroCardDismissed(int position) {
    // The position is passed on to the fragment unchanged.
    fragment.removeIntroCard(position);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * An item's id is its position.
   */
  @Override
  public long getItemId(int position) {
    // Ids follow position, not content, so they shift when an item is removed.
    return position;
  }

  @Override
  public int getItemViewType(int position) {
    // Only InfoItem instances count as info. Every other object, null included, is treated as a
    // dream.
    if (items.get(position) instanceof InfoItem) {
      return typeInfo;
    }
    return typeDream;
  }


  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Any type other than typeDream is bound as an info card.
    if (holder.getItemViewType() != typeDream) {
      // The holder's type comes from onCreateViewHolder, which pairs the same test with the
      // matching holder, so this cast matches it.
      bindInfo((InfoViewHolder)holder, position);
    }
    else {
      bindDream((DreamViewHolder)holder, position);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    RecyclerView.ViewHolder holder;
    LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
    // Uses the same test as onBindViewHolder, so info types always get InfoViewHolder and
    // typeDream gets DreamViewHolder.
    if (viewType != typeDream) {
      View v1 = inflater.inflate(R.layout.fragment_view_similar_dreams_info, viewGroup, false);
      holder = new InfoViewHolder(v1);
    } else {
      View v2 = inflater.inflate(R.layout.fragment_view_similar_dreams_item, viewGroup, false);
      holder = new DreamViewHolder(v2);
    }
    return holder;
  }

  private void bindInfo(InfoViewHolder holder, int position) {
    InfoItem info = (InfoItem) items.get(position);
    // Kept on the holder so the action button's click reads the card bound last.
    holder.info = info;
    holder.title.setText(info.getTitle());
    holder.description.setText(info.getDescription());

    // Dismissible cards keep whatever action text the layout or an earlier binding left, since the
    // text is set only here.
    if(!info.isDismissible()) {
      // Label and click target agree: signed-in cards get the sign-in text and open
      // SignUpActivity, and signed-out cards get the upgrade text and open SubActivity.
      if(info.isSignedIn()) {
        holder.actionButton.setText(R.string.view_similar_dreams_sign_in);
      }
      else {
        // upgrade
        holder.actionButton.setText(R.string.view_similar_dreams_upgrade);
      }
    }
    // signedInView is only hidden in the signed-out branch and is never made visible again here.
    if(!info.isSignedIn()) {
      holder.signedInView.setVisibility(View.GONE);
      holder.signedOutView.setVisibility(View.VISIBLE);
    }
    else {
      holder.signedOutView.setVisibility(View.GONE);
    }
  }

  private void bindDream(DreamViewHolder holder, int position) {
    // Any item that is not an InfoItem is cast to Dream here, so any other object type throws
    // ClassCastException.
    Dream dreamData = (Dream) items.get(position);

    String dreamTitle = dreamData.getTitle();
    // Long text is cut to 140 characters plus "...", so a 200-character title shows 143.
    if (dreamTitle.length() > 140) {
      dreamTitle = dreamTitle.substring(0, 140) + "...";
    }
    holder.title.setText(dreamTitle);

    String dreamBody = dreamData.getBody();
    // The body gets the same 140-character cut. A null title or body throws NullPointerException
    // at length().
    if (dreamBody.length() > 140) {
      dreamBody = dreamBody.substring(0, 140) + "...";
    }
    holder.dream = dreamData;
    holder.body.setText(dreamBody);

    // The shown date is the row's createdAt, not the dream date.
    holder.date.setText(DateFormatter.format(dreamData.getCreatedAt()));

    // The owner must carry a username value, because toString is called on it directly.
    holder.owner.setText(dreamData.getOwner().get("username").toString());

    // Counts are shown as plain numbers with no formatting.
    holder.likes.setText(String.valueOf(dreamData.getLikeCount()));
    holder.comments.setText(String.valueOf(dreamData.getCommentCount()));

    // INVISIBLE keeps the badge's space, so rows line up whether adult or not.
    holder.adultBadge.setVisibility(dreamData.isAdult() ? View.VISIBLE : View.INVISIBLE);

    // The result may be a view of the dream's own tag list rather than a new list.
    List<String> tags = truncateTags(dreamData.getTags());

    // Null tags, no tags, or tags truncated to nothing all hide the tag row.
    if (tags != null && tags.size() > 0) {
      holder.tags.setVisibility(View.VISIBLE);
      holder.tags.setTagList(tags);
      // Editing is turned off on every bind, so recycled tag views show read-only tags.
      holder.tags.setEditable(false);
    } else {
      holder.tags.setVisibility(View.GONE);
    }

    // The star shows when either the androidSub or the iosSub flag is set.
    Boolean showStarBadge = dreamData.getOwner().getBoolean("androidSub") || dreamData.getOwner().getBoolean("iosSub");

    // getBoolean gives false for a missing key, so an owner with neither flag gets no star.
    if(showStarBadge) {
      holder.subBadge.setVisibility(View.VISIBLE);
    }
    else {
      holder.subBadge.setVisibility(View.GONE);
    }
  }

  /**
   * This keeps the tags that come before the one where the running length reaches 35. Lengths 10,
   * 20, 8 give totals 10, 30, 38, so two tags stay. If the first tag alone has 35 or more
   * characters, an empty list comes back and the tag row is hidden.
   */
  private List<String> truncateTags(List<String> tags) {
    if (tags != null && tags.size() > 0) {
      int total = 0;
      for (int i = 0; i < tags.size(); i++) {
        String tag = tags.get(i);
        int n = tag.length();
        // The inner loop adds the tag's length one step at a time, the same as adding n at once.
        for (int a = 0; a < n; a++) {
          total++;
        }
        // The tag whose length brings the total to 35 is dropped too. If no total reaches 35, the
        // list comes back unchanged.
        if (total >= 35) {
          // subList returns a view backed by the dream's list, not a copy.
          tags = tags.subList(0, i);
          break;
        }
      }
    }
    return tags;
  }


  /**
   * Looks up its views once, then wires the row background to touchListener and tag taps to
   * tagClickListener. Both open the dream last bound to the holder.
   */
  public class DreamViewHolder extends RecyclerView.ViewHolder {
    TextView title;
    TextView body;
    TextView date;
    TextView owner;
    TextView likes;
    TextView comments;
    TextView adultBadge;
    public View rootView;
    public View background;
    EditTag tags;
    ImageView subBadge;
    /**
     * dream is set in bindDream and read by both listeners to open the selected entry.
     */
    Dream dream;

    public DreamViewHolder(View view) {
      super(view);
      this.rootView = view;
      title = view.findViewById(R.id.title);
      body = view.findViewById(R.id.body);
      date = view.findViewById(R.id.date);
      owner = view.findViewById(R.id.owner);
      likes = view.findViewById(R.id.likes);
      comments = view.findViewById(R.id.comments);
      adultBadge = view.findViewById(R.id.adult_badge);
      background = view.findViewById(R.id.background);
      tags = view.findViewById(R.id.dream_item_tags);
      subBadge = view.findViewById(R.id.star_badge);
      // Field initializers run before this constructor body, so both listeners are already set
      // when they are attached here.
      background.setOnTouchListener(touchListener);
      tags.setTagClickedCallback(tagClickListener);
    }

    /**
     * A press highlights the row, a release opens the dream read-only and restores the colour, and
     * a cancel only restores the colour.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        // getActionMasked strips the pointer index, so the cases below match even when other
        // pointers are down.
        switch (motionEvent.getActionMasked()) {
          case MotionEvent.ACTION_DOWN: {
            background.setBackgroundColor(Color.parseColor("#FF616161"));
            break;
          }
          case MotionEvent.ACTION_UP: {
            // performClick keeps accessibility click handling in step with this custom touch
            // handling.
            view.performClick();
            background.setBackgroundColor(Color.parseColor("#ff383838"));
            // The dream goes both as its object id and as a ParseObjectSnapshot, and readOnly true
            // opens it for viewing only.
            ParseObjectSnapshot dreamSnapshot = new ParseObjectSnapshot(dream);
            Intent intent = new Intent(context, ViewPagerActivity.class);
            intent.putExtra("selectedDreamObjectId", dream.getObjectId());
            intent.putExtra("selectedDream", dreamSnapshot);
            intent.putExtra("readOnly", true);
            context.startActivity(intent);
            break;
          }
          // Move events match no case and leave the pressed colour until up or cancel.
          case MotionEvent.ACTION_CANCEL: {
            background.setBackgroundColor(Color.parseColor("#ff383838"));
            break;
          }
        }
        // we aren't actually handling any touch events at all here
        return view.onTouchEvent(motionEvent);
      }
    };

    /**
     * A tag tap opens the same read-only dream view as a row release, restoring the row colour
     * first.
     */
    private EditTag.TagClickedCallback tagClickListener = new EditTag.TagClickedCallback() {
      @Override
      public void onTagClicked(String tag) {
        background.setBackgroundColor(Color.parseColor("#ff383838"));
        ParseObjectSnapshot dreamSnapshot = new ParseObjectSnapshot(dream);
        Intent intent = new Intent(context, ViewPagerActivity.class);
        intent.putExtra("selectedDreamObjectId", dream.getObjectId());
        intent.putExtra("selectedDream", dreamSnapshot);
        intent.putExtra("readOnly", true);
        context.startActivity(intent);
      }
    };

  }

  /**
   * Holds the info card's views and the InfoItem that bindInfo set last, which the action button
   * reads when clicked.
   */
  public class InfoViewHolder extends RecyclerView.ViewHolder {
    private InfoItem info;
    private TextView title;
    private TextView description;
    private TextView signedInView;
    private TextView actionButton;
    private ImageView signedOutView;

    public InfoViewHolder(View view) {
      super(view);
      actionButton = view.findViewById(R.id.similar_dreams_info_action_button);
      title = view.findViewById(R.id.similar_dreams_info_title);
      description = view.findViewById(R.id.similar_dreams_info_description);
      signedInView = view.findViewById(R.id.similar_dreams_info_signed_in);
      // The signed-out image reuses the star_badge id from the info layout.
      signedOutView = view.findViewById(R.id.star_badge);

      // The listener is attached once per holder and reads info at click time, so it acts on
      // whichever card was bound last.
      actionButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Removing index 0 assumes the dismissible card is first, which holds because the
          // presenter adds the welcome card before any dreams.
          if(info.isDismissible()) {
            // The first item of items is removed whatever position this card holds, and position 0
            // is then passed to the fragment.
            items.remove(0);
            onIntroCardDismissed(0);
          }
          else {
            if(!info.isSignedIn()) {
              // go to upgrade
              Intent i = new Intent(context, SubActivity.class);
              // Both branches start an activity from the adapter's context and leave the list
              // unchanged.
              context.startActivity(i);
            }
            else {
              // go to signup
              Intent i = new Intent(context, SignUpActivity.class);
              context.startActivity(i);
            }
          }
        }
      });
    }
  }

}
