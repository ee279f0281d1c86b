package pelvonix.com.dl.dreamjournalultimate.UI.UserProfile;

import static app.dream.data.ParseTestSupport.await;
import static dreamwall.WallData.activity;
import static dreamwall.WallData.dream;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseReset;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Date;

import app.dream.data.ParseTestSupport;
import app.model.Dream;
import dreamwall.WallData;
import pelvonix.com.dl.dreamjournalultimate.R;

@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

    @After
    public void reset() {
        ParseReset.reset();
    }

    /** Opens a profile with the extras the dream view sends. */
    private static UserProfileActivity open(ParseUser user, boolean proUser, boolean isCurrentUser) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class)
                .putExtra("dreamAuthorId", user.getObjectId())
                .putExtra("dreamAuthorName", user.getUsername())
                .putExtra("proUser", proUser);
        if (isCurrentUser) intent.putExtra("isCurrentUser", true);
        return Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
    }

    @Test
    public void anAuthorsProfileShowsTheirNameSupporterMarkAndPublicDreamsPageByPage() throws Exception {
        ParseUser author = ParseTestSupport.signUp();
        for (int i = 1; i <= 16; i++) dream("mine " + i, new Date(System.currentTimeMillis() - i * 1000L));
        dream("private", new Date(), "isPublic", false);
        dream("hidden", new Date(), "hidden", true);
        ParseTestSupport.signUp();

        UserProfileActivity profile = open(author, true, false);

        assertEquals(author.getUsername(), ((TextView) profile.findViewById(R.id.userName)).getText().toString());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.proUserLayout).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.likedDreamsLayout).getVisibility());
        RecyclerView list = profile.findViewById(R.id.cardList);
        await(() -> list.getAdapter().getItemCount() == 15);
        assertEquals(View.GONE, profile.findViewById(R.id.progressBar).getVisibility());
        assertEquals("mine 1", title(list, 0));
        assertEquals("mine 15", title(list, 14));

        list.scrollToPosition(14);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        await(() -> list.getAdapter().getItemCount() == 16);
        assertEquals("mine 16", title(list, 15));
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) WallData.row(list, position).findViewById(R.id.recycler_dream_title)).getText().toString();
    }

    @Test
    public void theirOwnProfileAlsoListsTheDreamsTheyLiked() throws Exception {
        ParseTestSupport.signUp();
        Dream liked = dream("liked", new Date(), "likeCount", 4, "commentCount", 1);
        Dream private_ = dream("liked, now private", new Date(), "isPublic", false);
        Dream commented = dream("commented", new Date());
        ParseUser reader = ParseTestSupport.signUp();
        activity(liked, "like");
        activity(private_, "like");
        activity(commented, "comment", "content", "Nice");
        liked.fetch();

        UserProfileActivity profile = open(reader, false, true);

        assertEquals(View.GONE, profile.findViewById(R.id.proUserLayout).getVisibility());
        RecyclerView likedList = profile.findViewById(R.id.cardListLikedDreams);
        await(() -> likedList.getAdapter().getItemCount() == 1);
        View card = WallData.row(likedList, 0);
        assertEquals("liked", ((TextView) card.findViewById(R.id.holder_title)).getText().toString());
        assertEquals(String.valueOf(liked.getLikeCount()), ((TextView) card.findViewById(R.id.feed_likeCount)).getText().toString());
        assertEquals(String.valueOf(liked.getCommentCount()), ((TextView) card.findViewById(R.id.holder_entry_views)).getText().toString());
    }
}
