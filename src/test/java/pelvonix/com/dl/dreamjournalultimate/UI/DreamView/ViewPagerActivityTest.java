/*
 * Robolectric tests of the dream detail screen. Each test signs up a user through
 * ParseTestSupport, saves a dream, and opens ViewPagerActivity through DreamViews.open. It then
 * taps views and checks the intents started, the toasts, the drawables and the rows the server
 * holds afterwards. The screen writes to the server in the background, so results are polled with
 * await instead of asserted at once. The helpers fetch and activities read the stored dream and
 * its ActivityEntry rows back. The helpers post and pick operate the comment sheet and a comment's
 * option dialog. Because reset clears Parse after each test, every test first signs up or logs in
 * its own current user.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.DreamView;

import static app.dream.data.ParseTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelvonix.com.dl.dreamjournalultimate.UI.DreamView.DreamViews.click;
import static pelvonix.com.dl.dreamjournalultimate.UI.DreamView.DreamViews.findText;
import static pelvonix.com.dl.dreamjournalultimate.UI.DreamView.DreamViews.open;
import static pelvonix.com.dl.dreamjournalultimate.UI.DreamView.DreamViews.saveDream;
import static pelvonix.com.dl.dreamjournalultimate.UI.DreamView.DreamViews.text;
import static pelvonix.com.dl.dreamjournalultimate.UI.DreamView.DreamViews.shown;
import static pelvonix.com.dl.dreamjournalultimate.UI.DreamView.DreamViews.started;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.parse.ParseAnonymousUtils;
import com.parse.ParseQuery;
import com.parse.ParseReset;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

import app.dream.data.ParseTestSupport;
import app.model.ActivityEntry;
import app.model.Dream;
import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamEntry.DreamEntryActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.TagDreams.TagDreamsActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.UserProfile.UserProfileActivity;
import util.AppConstants;
import util.DateFormatter;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerActivityTest {

    /**
     * Runs after every test, so Parse state one test leaves behind does not reach the next test's
     * sign-up.
     */
    @After
    public void reset() {
        ParseReset.reset();
    }

    @Test
    public void oneOfYourDreamsShowsItsDetailsAndOpensTheEditorTheAuthorAndTheTag() throws Exception {
        ParseUser me = ParseTestSupport.signUp();
        // The third argument is false here and for the kept dream below, and true for the dreams
        // other users read, so it is the public flag; the extra strings become the dream's tags.
        Dream dream = saveDream("Glass city", "I walked through a city of glass.", false, "city", "glass");

        // The second argument of open is false whenever the viewer owns the dream and true when
        // another user reads it, as in the tests below.
        ViewPagerActivity activity = open(dream, false);

        assertEquals("Glass city", text(activity, R.id.dreamTitle));
        // The expected title is built from the same DateFormatter pieces in the order "month day,
        // year", so the check follows the formatter's output rather than fixed text.
        assertEquals(DateFormatter.monthName(dream.getDate("date")) + " " + DateFormatter.dayOfMonth(dream.getDate("date"))
                + ", " + DateFormatter.year(dream.getDate("date")), text(activity, R.id.dreamDateTitle));
        assertEquals("Calm", text(activity, R.id.dreamMood));
        assertEquals("I walked through a city of glass.", text(activity, R.id.dreamContent));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dreamWasLucid).getVisibility());
        assertEquals(me.getUsername(), text(activity, R.id.dreamAuthor));

        // For the owner, editOption opens the editor and hands over both the object id and the
        // serialized dream.
        click(activity, R.id.editOption);
        Intent edit = started(activity, DreamEntryActivity.class);
        assertEquals(dream.getObjectId(), edit.getStringExtra("selectedDreamObjectId"));
        assertNotNull(edit.getSerializableExtra("selectedDream"));

        // Tapping your own name sends isCurrentUser as true, unlike a commenter's profile further
        // down, which sends no such extra at all.
        click(activity, R.id.dreamAuthor);
        Intent profile = started(activity, UserProfileActivity.class);
        assertEquals(me.getObjectId(), profile.getStringExtra("dreamAuthorId"));
        assertTrue(profile.getBooleanExtra("isCurrentUser", false));

        // Tags are views inside edit_tag_view found by their text; tapping one opens
        // TagDreamsActivity with that tag.
        findText(activity.findViewById(R.id.edit_tag_view), "glass").performClick();
        Intent tag = started(activity, TagDreamsActivity.class);
        assertEquals("glass", tag.getStringExtra("selectedTag"));
    }

    @Test
    public void anUnsavedDreamOffersTheCloudSheet() throws Exception {
        ParseTestSupport.signUp();
        // Built in memory and never saved, so it has no object id; the test expects the cloudOff
        // action on such a dream to open the cloud-issue bottom sheet.
        Dream dream = new Dream();
        dream.setTitle("Offline");
        dream.setBody("Written without a connection.");
        dream.setMood("");
        dream.setDate(new Date());
        dream.setOwner(ParseUser.getCurrentUser());

        ViewPagerActivity activity = open(dream, false);
        click(activity, R.id.cloudOff);

        // The sheet is found by the tag it was added under, so a change to that tag string breaks
        // this check.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("BottomSheetCloudIssueFragment"));
    }

    @Test
    public void anotherUsersPublicDreamIsReportedInsteadOfEdited() throws Exception {
        ParseTestSupport.signUp();
        Dream dream = saveDream("Red door", "A red door at the end of the hall.", true);
        // The second sign-up makes the reader the current user, so the dream is opened by someone
        // other than its owner.
        ParseUser reader = ParseTestSupport.signUp();

        ViewPagerActivity activity = open(dream, true);
        // For a reader, the edit button carries the report icon, and the shadow tells which
        // drawable resource it was made from.
        assertEquals(R.drawable.report_24px, shadowOf(((ImageView) activity.findViewById(R.id.editOption)).getDrawable()).getCreatedFromResId());
        click(activity, R.id.editOption);

        assertEquals("Flagged Dream for Inappropriate Content", ShadowToast.getTextOfLatestToast());
        // Reporting starts no activity, so the editor is never reached.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The flag is written in the background; each poll fetches the dream again, and the null
        // check covers the time before the first flag exists.
        await(() -> fetch(dream).getList("flaggedBy") != null && fetch(dream).getList("flaggedBy").contains(reader.getObjectId()));
    }

    @Test
    public void aLikeAddsTheRowAndTheCountAndAnUnlikeTakesThemBack() throws Exception {
        ParseUser owner = ParseTestSupport.signUp();
        Dream dream = saveDream("Orchard", "Apples fell upwards.", true);
        ParseUser liker = ParseTestSupport.signUp();

        ViewPagerActivity activity = open(dream, true);
        ImageView like = activity.findViewById(R.id.likeOption);
        // The tap is made only once the button is enabled; await polls for it instead of assuming
        // it is enabled right after open.
        await(like::isEnabled);
        click(activity, R.id.likeOption);

        await(() -> shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.like_on_white);
        assertEquals("Dream Liked", ShadowToast.getTextOfLatestToast());
        // The like row and the dream's likeCount are both read from the server and polled in one
        // condition, so the check passes only when both are stored.
        await(() -> activities(dream, "like").size() == 1 && fetch(dream).getLikeCount() == 1);
        assertEquals(liker.getObjectId(), activities(dream, "like").get(0).getFromUser().getObjectId());
        // toUser is the dream's owner, not the liker, so the row records who was liked as well as
        // who liked.
        assertEquals(owner.getObjectId(), activities(dream, "like").get(0).getParseUser("toUser").getObjectId());

        // Opened again, the dream knows the like, and a tap takes it back.
        ViewPagerActivity again = open(dream, true);
        ImageView likeAgain = again.findViewById(R.id.likeOption);
        await(likeAgain::isEnabled);
        assertEquals(R.drawable.like_on_white, shadowOf(likeAgain.getDrawable()).getCreatedFromResId());
        click(again, R.id.likeOption);

        // The unlike deletes the row and brings the count from 1 back to 0.
        await(() -> activities(dream, "like").isEmpty() && fetch(dream).getLikeCount() == 0);
        assertEquals(R.drawable.like_off_white, shadowOf(likeAgain.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aPostedCommentIsListedAndItsMenuOpensTheAuthorReportsRepliesAndDeletesYourOwn() throws Exception {
        ParseUser owner = ParseTestSupport.signUp();
        Dream dream = saveDream("Bridge", "A bridge made of rope.", true);
        ParseUser guest = ParseTestSupport.signUp();
        // The guest opens the dream as a reader; post then taps commentOption, because no comment
        // sheet is open yet.
        ViewPagerActivity guestView = open(dream, true);
        post(guestView, "I crossed it too");
        await(() -> shown(guestView, "I crossed it too") != null);
        // activities lists newest first, and this is the only comment so far, so index 0 is the
        // guest's comment.
        ActivityEntry comment = activities(dream, "comment").get(0);
        assertEquals(guest.getObjectId(), comment.getFromUser().getObjectId());
        assertEquals(owner.getObjectId(), comment.getParseUser("toUser").getObjectId());
        await(() -> fetch(dream).getCommentCount() == 1);

        // Logs back in as the dream's owner with the password the sign-up helper gives, so the
        // owner sees the menu on someone else's comment.
        ParseUser.logIn(owner.getUsername(), "secret");
        // Deleting a comment queues it with Parse, which needs the network state permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ViewPagerActivity activity = open(dream, false);
        await(() -> shown(activity, "I crossed it too") != null);

        pick(activity, "I crossed it too", "View profile");
        Intent profile = started(activity, UserProfileActivity.class);
        assertEquals(guest.getObjectId(), profile.getStringExtra("dreamAuthorId"));
        // For another user's comment, the profile intent carries no isCurrentUser extra at all,
        // not a false one.
        assertFalse(profile.hasExtra("isCurrentUser"));

        pick(activity, "I crossed it too", "Report");
        assertEquals("Flagged Comment for Inappropriate Content", ShadowToast.getTextOfLatestToast());
        await(() -> {
            // The flag goes on the comment's own ActivityEntry row, so that row is fetched by id
            // rather than the dream.
            List<?> flaggedBy = ParseQuery.getQuery(ActivityEntry.class).get(comment.getObjectId()).getList("flaggedBy");
            return flaggedBy != null && flaggedBy.contains(owner.getObjectId());
        });

        pick(activity, "I crossed it too", "Reply");
        // Reply opens the comment sheet under the same tag that post looks up, so post below
        // reuses it instead of tapping commentOption.
        TextView title = ((BottomSheetCommentFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("add_comment_dialog_fragment")).getDialog().findViewById(R.id.add_comment_title);
        assertEquals("Replying to a comment", title.getText().toString());
        post(activity, "Was it safe?");
        // A reply's stored text is "@", the replied-to author's username, a space, then what was
        // typed.
        String replyText = "@" + guest.getUsername() + " Was it safe?";
        await(() -> shown(activity, replyText) != null);
        // Newest first, so index 0 is now the reply and the guest's comment is index 1.
        ActivityEntry reply = activities(dream, "comment").get(0);
        assertEquals(replyText, reply.getContent());
        assertEquals(guest.getObjectId(), reply.getParseUser("toUser").getObjectId());
        // The reply points to the comment it answers through toActivity and to that comment's
        // author through toUser.
        assertEquals(comment.getObjectId(), reply.getToActivity().getObjectId());

        // Deleting the reply leaves one comment row and a comment count of 1, and the list shows a
        // placeholder text where the reply was.
        pick(activity, replyText, "Delete");
        await(() -> activities(dream, "comment").size() == 1 && fetch(dream).getCommentCount() == 1);
        assertNotNull(shown(activity, "This comment was deleted."));
    }

    @Test
    public void aPublicDreamIsSharedAsALinkAndAPrivateOneAsAPicture() throws Exception {
        ParseTestSupport.signUp();
        Dream shared = saveDream("Lighthouse", "The light swept the sea.", true);
        Dream kept = saveDream("Attic", "Boxes of old letters.", false);

        ViewPagerActivity link = open(shared, false);
        click(link, R.id.shareButton);
        // Share starts a chooser, and the share intent itself travels inside it as EXTRA_INTENT.
        Intent text = shadowOf(link).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // A public dream is shared as text: the link prefix and the object id, then the title and
        // a hashtag.
        assertEquals(AppConstants.DREAM_LINK_PREFIX + shared.getObjectId() + " Lighthouse #dreamjournal",
                text.getStringExtra(Intent.EXTRA_TEXT));

        ViewPagerActivity picture = open(kept, false);
        click(picture, R.id.shareButton);
        // A private dream is shared as a PNG image through a content URI that points at a file in
        // the cache directory.
        Intent image = shadowOf(picture).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = image.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://pelvonix.com.dl.dreamjournalultimate/images/image.png", uri.toString());
        assertEquals("image/png", image.getType());
        byte[] header = new byte[4];
        try (InputStream in = new FileInputStream(new File(picture.getCacheDir(), "images/image.png"))) {
            assertEquals(4, in.read(header));
        }
        // These four bytes open the standard PNG file signature, so the cached file really holds a
        // PNG image.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, header);

        // A dream taller than 1920 px is drawn at half size, and so is the ad frame cut off below it.
        View tall = new View(picture);
        tall.layout(0, 0, 1080, 3840);
        LinearLayout body = new LinearLayout(picture);
        body.layout(0, 0, 1080, 3000);
        assertEquals(1450, ViewPagerActivity.captureDreamBitmap(tall, body, 3840, 1080, 100).getHeight());
    }

    @Test
    public void anAnonymousUserIsToldToSignUpInsteadOfLikingOrCommenting() throws Exception {
        ParseAnonymousUtils.logInInBackground().waitForCompletion();
        Dream dream = saveDream("Stairs", "Endless stairs.", true);

        ViewPagerActivity activity = open(dream, false);
        assertEquals("Me", text(activity, R.id.dreamAuthor));
        click(activity, R.id.likeOption);
        assertEquals("Please Sign Up to Like", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.commentOption);
        assertEquals("Please Sign Up to Comment", ShadowToast.getTextOfLatestToast());

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("add_comment_dialog_fragment"));
        assertTrue(activities(dream, "like").isEmpty());
    }

    /** Posts the text from the comment sheet, which the comment action opens unless a reply did. */
    private static void post(ViewPagerActivity activity, String text) {
        BottomSheetCommentFragment sheet = (BottomSheetCommentFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("add_comment_dialog_fragment");
        if (sheet == null) {
            click(activity, R.id.commentOption);
            sheet = (BottomSheetCommentFragment) activity.getSupportFragmentManager().findFragmentByTag("add_comment_dialog_fragment");
        }
        EditText field = sheet.getDialog().findViewById(R.id.reply_textBox);
        field.append(text);
        sheet.getDialog().findViewById(R.id.postButton).performClick();
    }

    /** Opens the options of the listed comment with this text and picks the item. */
    private static void pick(ViewPagerActivity activity, String comment, String item) throws InterruptedException {
        // The list's animations and loads end first, so the row is the one that stays.
        DreamViews.settle();
        // The parent of the comment's text view is its row, so the options button found next is
        // the one for that comment and not another row's.
        View row = (View) shown(activity, comment).getParent();
        row.findViewById(R.id.options).performClick();
        // The options open a dialog; the item is found by its text in that dialog's view tree, and
        // idling afterwards lets the chosen action run.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item).performClick();
        DreamViews.idle();
    }

    private static Dream fetch(Dream dream) throws Exception {
        // Reads the dream from the server by id, so counts and flags the screen wrote are seen,
        // not the test's own copy.
        return ParseQuery.getQuery(Dream.class).get(dream.getObjectId());
    }

    /** The dream's likes or comments, newest first. */
    private static List<ActivityEntry> activities(Dream dream, String type) throws Exception {
        ParseQuery<ActivityEntry> query = ParseQuery.getQuery(ActivityEntry.class);
        // Matches on the dream pointer and a type string such as "like" or "comment".
        query.whereEqualTo("dream", dream);
        query.whereEqualTo("type", type);
        query.orderByDescending("createdAt");
        return query.find();
    }
}
