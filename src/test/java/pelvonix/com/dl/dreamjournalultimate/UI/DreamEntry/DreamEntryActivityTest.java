package pelvonix.com.dl.dreamjournalultimate.UI.DreamEntry;

import static app.dream.data.ParseTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.DatePickerDialog;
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
import java.util.Calendar;
import java.util.Date;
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

@RunWith(RobolectricTestRunner.class)
public class DreamEntryActivityTest {

    private ParseUser user;

    @Before
    public void signUp() throws Exception {
        user = ParseTestSupport.signUp();
    }

    @After
    public void reset() {
        ParseReset.reset();
    }

    private static Intent entryIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), DreamEntryActivity.class);
    }

    private static DreamEntryActivity open(Intent intent) {
        DreamEntryActivity activity = Robolectric.buildActivity(DreamEntryActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void type(DreamEntryActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types a tag into the tag editor and confirms it with the keyboard's done key. */
    private static void addTag(DreamEntryActivity activity, String tag) {
        EditText input = (EditText) ((EditTag) activity.findViewById(R.id.edit_tag_view)).getChildAt(1);
        input.setText(tag);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private static ParseObject serverDream(String title) throws Exception {
        return ParseQuery.getQuery("Dream").whereEqualTo("owner", ParseUser.getCurrentUser())
                .whereEqualTo("title", title).getFirst();
    }

    private static boolean onServer(String title) throws Exception {
        return ParseQuery.getQuery("Dream").whereEqualTo("owner", ParseUser.getCurrentUser())
                .whereEqualTo("title", title).count() == 1;
    }

    /** The activity the screen starts, waiting out its delay. */
    private static Intent nextStarted() throws Exception {
        AtomicReference<Intent> next = new AtomicReference<>();
        await(() -> {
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
        picker.updateDate(2024, Calendar.MARCH, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Mar 5, 2024", ((TextView) activity.findViewById(R.id.dateTextView)).getText().toString());
        addTag(activity, "lake");
        addTag(activity, "flight");
        ((CheckBox) activity.findViewById(R.id.wasLucidDream)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.adultDream)).setChecked(true);
        activity.findViewById(R.id.publicDream).performClick();
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.saveButton).performClick();

        await(() -> onServer("Flying over water"));
        ParseObject dream = serverDream("Flying over water");
        assertEquals("happy", dream.getString("mood"));
        assertEquals("I flew over a lake", dream.getString("body"));
        assertEquals(Arrays.asList("lake", "flight"), dream.getList("tags"));
        assertEquals(1, dream.getInt("wasLucidDream"));
        assertTrue(dream.getBoolean("isAdult"));
        assertTrue(dream.getBoolean("isPublic"));
        Calendar date = Calendar.getInstance();
        date.setTime(dream.getDate("date"));
        assertEquals(2024, date.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, date.get(Calendar.MONTH));
        assertEquals(5, date.get(Calendar.DAY_OF_MONTH));

        Intent journal = nextStarted();
        assertEquals(DreamJournalActivity.class.getName(), journal.getComponent().getClassName());
        DreamJournalActivity list = Robolectric.buildActivity(DreamJournalActivity.class, journal).setup().get();
        RecyclerView rows = list.findViewById(R.id.cardListRecyclerView);
        await(() -> rows.getAdapter().getItemCount() == 1);
        ShadowLooper.idleMainLooper();
        assertEquals("Flying over water",
                ((TextView) rows.getChildAt(0).findViewById(R.id.titleView)).getText().toString());
    }

    @Test
    public void aDreamOpenedFromTheDreamViewIsEditedOnTheServer() throws Exception {
        Dream dream = JournalDreams.dream("Old title", "a door", new Date(1577959200000L), Arrays.asList("house"));
        dream.save();
        Dream viewed = ParseQuery.getQuery(Dream.class).get(dream.getObjectId());
        Intent intent = entryIntent().putExtra("selectedDream", new ParseObjectSnapshot(viewed))
                .putExtra("selectedDreamObjectId", dream.getObjectId());
        DreamEntryActivity activity = open(intent);
        assertEquals("Edit Dream", activity.getTitle().toString());
        assertEquals("Old title", ((EditText) activity.findViewById(R.id.dreamTitle)).getText().toString());
        assertEquals("Jan 2, 2020", ((TextView) activity.findViewById(R.id.dateTextView)).getText().toString());
        assertEquals("5/40", ((TextView) activity.findViewById(R.id.tagCounter)).getText().toString());

        type(activity, R.id.dreamTitle, "New title");
        type(activity, R.id.descriptionText, "a red door");
        activity.findViewById(R.id.saveButton).performClick();

        await(() -> "New title".equals(ParseQuery.getQuery("Dream").get(dream.getObjectId()).getString("title")));
        ParseObject edited = ParseQuery.getQuery("Dream").get(dream.getObjectId());
        assertEquals("a red door", edited.getString("body"));
        assertEquals(Arrays.asList("house"), edited.getList("tags"));
        assertEquals(1, ParseQuery.getQuery("Dream").whereEqualTo("owner", user).count());
    }

    @Test
    public void anAnonymousUserCannotMakeADreamPublicAndIsOfferedToSignUp() throws Exception {
        ParseUser.logOut();
        ParseAnonymousUtils.logInInBackground().waitForCompletion();
        DreamEntryActivity activity = open(entryIntent());
        CheckBox publicDream = activity.findViewById(R.id.publicDream);

        publicDream.performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(publicDream.isChecked());
        assertEquals("Sign up to use this feature",
                ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
        activity.findViewById(R.id.snackbar_action).performClick();
        assertEquals(SignUpActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void tagsOverFortyCharactersInAllAreRefused() {
        DreamEntryActivity activity = open(entryIntent());
        EditTag tags = activity.findViewById(R.id.edit_tag_view);
        TextView counter = activity.findViewById(R.id.tagCounter);

        addTag(activity, "twenty-five characters!!!");
        assertEquals("25/40", counter.getText().toString());
        addTag(activity, "fifteen letters");
        assertEquals("40/40", counter.getText().toString());
        addTag(activity, "x");
        assertEquals(activity.getString(R.string.maxTagLengthExceeded), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("twenty-five characters!!!", "fifteen letters"), tags.getTagList());
        assertEquals("41/40", counter.getText().toString());

        // Removing both tags frees the limit, but a single tag may not pass it either.
        ViewGroup chips = (ViewGroup) ((ViewGroup) tags.getChildAt(0)).getChildAt(0);
        chips.getChildAt(1).performClick();
        chips.getChildAt(0).performClick();
        assertEquals("0/40", counter.getText().toString());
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
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.exitPrompt),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        await(() -> onServer("Saved on the way out"));

        DreamEntryActivity declined = open(entryIntent());
        type(declined, R.id.dreamTitle, "Never saved");
        declined.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(declined.isFinishing());
        assertFalse(onServer("Never saved"));
    }

    @Test
    public void openingFromTheReminderClearsIt() throws Exception {
        Intent reminder = new Intent(RuntimeEnvironment.getApplication(), NotificationService.class).setAction("DailyReminder");
        Robolectric.buildIntentService(NotificationService.class, reminder).handleIntent();
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getNotification(123);
        Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
        Intent entry = opened[opened.length - 1];
        assertEquals(DreamEntryActivity.class.getName(), entry.getComponent().getClassName());

        open(entry);

        assertNull(shadowOf(manager).getNotification(123));
    }
}
