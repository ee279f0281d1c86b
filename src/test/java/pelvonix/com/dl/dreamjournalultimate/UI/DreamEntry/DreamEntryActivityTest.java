/*
 * Exercises the dream entry screen against the Parse server, with a user signed up before each
 * test. It covers a new dream saved with every field and the journal that then opens, editing an
 * existing dream in place, refusing public dreams for anonymous users, the 40-character tag
 * budget, the save prompt on Back, and clearing the reminder notification. Saves run in the
 * background, so checks poll the server with await, and nextStarted idles the looper in steps to
 * catch screens started after a delay.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.DreamEntry;

import static app.dream.data.ParseTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseAnonymousUtils;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseReset;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.dream.data.ParseTestSupport;
import app.model.Dream;
import app.model.ParseObjectSnapshot;
import me.originqiu.library.EditTag;
import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.Services.Notification.NotificationService;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamJournal.DreamJournalActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamJournal.JournalDreams;
import pelvonix.com.dl.dreamjournalultimate.UI.SignUp.SignUpActivity;
import util.DateFormatter;

@RunWith(RobolectricTestRunner.class)
public class DreamEntryActivityTest {

    /**
     * Kept so the edit test can count the dreams this user owns.
     */
    private ParseUser user;

    @Before
    public void signUp() throws Exception {
        user = ParseTestSupport.signUp();
    }

    @After
    public void reset() {
        // Runs ButterKnife's pending re-enable of clicks, which a looper reset would drop for later tests.
        ShadowLooper.idleMainLooper();
        ParseReset.reset();
    }

    private static Intent entryIntent() {
        // An explicit intent without extras opens the screen for a new dream.
        return new Intent(RuntimeEnvironment.getApplication(), DreamEntryActivity.class);
    }

    private static DreamEntryActivity open(Intent intent) {
        DreamEntryActivity activity = Robolectric.buildActivity(DreamEntryActivity.class, intent).setup().get();
        // Idles the main looper so that work the screen posts while starting has run before the
        // test reads it.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types a tag into the tag editor and confirms it with the keyboard's done key. */
    private static void addTag(Activity activity, String tag) {
        // The editor's second child is the input that takes a new tag; the first holds the chips
        // already added.
        EditText input = (EditText) ((EditTag) activity.findViewById(R.id.edit_tag_view)).getChildAt(1);
        input.setText(tag);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private static ParseQuery<ParseObject> titled(String title) {
        // Limits the query to the current user, so rows with the same title from other tests'
        // users never count.
        return ParseQuery.getQuery("Dream").whereEqualTo("owner", ParseUser.getCurrentUser()).whereEqualTo("title", title);
    }

    /** The activity the app starts next, waiting out a delay. */
    private static Intent nextStarted() throws Exception {
        // The holder keeps the intent across polls, since getNextStartedActivity removes what it
        // returns and a later poll would see null.
        AtomicReference<Intent> next = new AtomicReference<>();
        await(() -> {
            // Each poll advances the looper clock by 200 ms, so delayed posts such as a start
            // after a pause get to run.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            if (next.get() == null) {
                next.set(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            }
            return next.get() != null;
        });
        return next.get();
    }

    @Test
    public void aNewDreamIsSavedAndTheJournalOpensShowingIt() throws Exception {
        DreamEntryActivity activity = open(entryIntent());
        assertEquals(activity.getString(R.string.new_dream), activity.getTitle().toString());
        type(activity, R.id.dreamTitle, "Flying over water");
        type(activity, R.id.emotionText, "happy");
        type(activity, R.id.descriptionText, "I flew over a lake");
        activity.findViewById(R.id.dateTextView).performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so 2 is March and the field shows Mar 5, 2024.
        picker.updateDate(2024, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Mar 5, 2024", text(activity, R.id.dateTextView));
        addTag(activity, "lake");
        addTag(activity, "flight");
        ((CheckBox) activity.findViewById(R.id.wasLucidDream)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.adultDream)).setChecked(true);
        // Clicked rather than set, so the screen's click handling for the public box runs, as the
        // anonymous test relies on.
        activity.findViewById(R.id.publicDream).performClick();
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.saveButton).performClick();

        // The save lands in the background, so the server is polled until the row exists.
        await(() -> titled("Flying over water").count() == 1);
        ParseObject dream = titled("Flying over water").getFirst();
        // Compared as one list so that a failure shows every field; the lucid flag is stored as
        // the int 1, and the date is compared as DateFormatter prints it.
        assertEquals(Arrays.asList("happy", "I flew over a lake", Arrays.asList("lake", "flight"), 1, true, true, "Mar 5, 2024"),
                Arrays.asList(dream.getString("mood"), dream.getString("body"), dream.getList("tags"), dream.getInt("wasLucidDream"),
                        dream.getBoolean("isAdult"), dream.getBoolean("isPublic"), DateFormatter.formatDate(dream.getDate("date"))));

        Intent journal = nextStarted();
        assertEquals(DreamJournalActivity.class.getName(), journal.getComponent().getClassName());
        // The journal is built from the very intent that the entry screen started.
        RecyclerView rows = Robolectric.buildActivity(DreamJournalActivity.class, journal).setup().get()
                .findViewById(R.id.cardListRecyclerView);
        // Rows load from the server in the background, and the journal must list only the new
        // dream.
        await(() -> rows.getAdapter().getItemCount() == 1);
        ShadowLooper.idleMainLooper();
        assertEquals("Flying over water", ((TextView) rows.getChildAt(0).findViewById(R.id.titleView)).getText().toString());
    }

    @Test
    public void aDreamOpenedFromTheDreamViewIsEditedOnTheServer() throws Exception {
        Dream dream = JournalDreams.dream("Old title", "a door", new GregorianCalendar(2020, 0, 2, 10, 0).getTime(),
                Arrays.asList("house"));
        dream.save();
        // The screen gets the objectId and a snapshot of the dream as the server returns it.
        Intent intent = entryIntent().putExtra("selectedDreamObjectId", dream.getObjectId()).putExtra("selectedDream",
                new ParseObjectSnapshot(ParseQuery.getQuery(Dream.class).get(dream.getObjectId())));
        DreamEntryActivity activity = open(intent);
        assertEquals("Edit Dream", activity.getTitle().toString());
        assertEquals("Old title", text(activity, R.id.dreamTitle));
        assertEquals("Jan 2, 2020", text(activity, R.id.dateTextView));
        // The single tag, house, uses 5 of the 40 characters.
        assertEquals("5/40", text(activity, R.id.tagCounter));

        type(activity, R.id.dreamTitle, "New title");
        type(activity, R.id.descriptionText, "a red door");
        activity.findViewById(R.id.saveButton).performClick();

        await(() -> "New title".equals(ParseQuery.getQuery("Dream").get(dream.getObjectId()).getString("title")));
        ParseObject edited = ParseQuery.getQuery("Dream").get(dream.getObjectId());
        assertEquals("a red door", edited.getString("body"));
        assertEquals(Arrays.asList("house"), edited.getList("tags"));
        // Still one dream for the user, so the edit updated the row rather than adding a new one.
        assertEquals(1, ParseQuery.getQuery("Dream").whereEqualTo("owner", user).count());
    }

    @Test
    public void anAnonymousUserCannotMakeADreamPublicAndIsOfferedToSignUp() throws Exception {
        ParseUser.logOut();
        // Waits for the anonymous login to complete before the screen opens.
        ParseAnonymousUtils.logInInBackground().waitForCompletion();
        DreamEntryActivity activity = open(entryIntent());
        CheckBox publicDream = activity.findViewById(R.id.publicDream);

        publicDream.performClick();
        ShadowLooper.idleMainLooper();

        // The box is unchecked again after the click, and a snackbar offers sign-up instead.
        assertFalse(publicDream.isChecked());
        assertEquals("Sign up to use this feature", text(activity, R.id.snackbar_text));
        activity.findViewById(R.id.snackbar_action).performClick();
        assertEquals(SignUpActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void tagsOverFortyCharactersInAllAreRefused() {
        DreamEntryActivity activity = open(entryIntent());
        EditTag tags = activity.findViewById(R.id.edit_tag_view);

        // 25 plus 15 characters reach exactly 40, so the counter reads 40/40; one more letter
        // would make 41, which is refused with a toast and leaves the list unchanged.
        addTag(activity, "twenty-five characters!!!");
        addTag(activity, "fifteen letters");
        assertEquals("40/40", text(activity, R.id.tagCounter));
        addTag(activity, "x");
        assertEquals(activity.getString(R.string.maxTagLengthExceeded), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("twenty-five characters!!!", "fifteen letters"), tags.getTagList());

        // With both tags removed, a single tag may not pass the limit either.
        ViewGroup chips = (ViewGroup) ((ViewGroup) tags.getChildAt(0)).getChildAt(0);
        // Clicking a chip removes it; the second is removed first, so index 0 still points at the
        // one that remains.
        chips.getChildAt(1).performClick();
        chips.getChildAt(0).performClick();
        assertEquals("0/40", text(activity, R.id.tagCounter));
        // A lone tag of 41 characters is refused while one of exactly 40 is accepted, so the limit
        // is inclusive.
        addTag(activity, "a single tag of forty-one characters long");
        assertEquals(0, tags.getTagList().size());
        addTag(activity, "a single tag of exactly forty characters");
        assertEquals(1, tags.getTagList().size());
    }

    @Test
    public void backAsksToSave() throws Exception {
        DreamEntryActivity activity = open(entryIntent());
        type(activity, R.id.dreamTitle, "Saved on the way out");

        activity.onBackPressed();
        // Back shows a dialog with the exitPrompt text instead of leaving at once.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.exitPrompt),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // The positive answer saves the typed dream.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        await(() -> titled("Saved on the way out").count() == 1);

        DreamEntryActivity declined = open(entryIntent());
        type(declined, R.id.dreamTitle, "Never saved");
        declined.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Declining finishes the screen and leaves no dream with that title on the server.
        assertTrue(declined.isFinishing());
        assertEquals(0, titled("Never saved").count());
    }

    @Test
    public void openingFromTheReminderClearsIt() throws Exception {
        Intent reminder = new Intent(RuntimeEnvironment.getApplication(), NotificationService.class).setAction("DailyReminder");
        // handleIntent runs the service's work synchronously with the DailyReminder action, which
        // posts notification 123.
        Robolectric.buildIntentService(NotificationService.class, reminder).handleIntent();
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getNotification(123);
        // The notification's tap target is a back stack, and its last intent is the entry screen.
        Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
        Intent entry = opened[opened.length - 1];
        assertEquals(DreamEntryActivity.class.getName(), entry.getComponent().getClassName());

        // Opening the entry screen from that intent cancels the reminder, so notification 123 is
        // gone afterwards.
        open(entry);

        assertNull(shadowOf(manager).getNotification(123));
    }
}
