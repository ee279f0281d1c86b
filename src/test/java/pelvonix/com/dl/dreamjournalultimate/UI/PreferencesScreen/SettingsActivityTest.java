/*
 * Exercises the settings screen: setting, turning off and resetting the PIN, picking colours with
 * and without a subscription and their use in the dream view, and exporting as text and CSV. PIN
 * tests run PinUnlockActivity from the intent the settings screen started, then feed its result
 * back with finishInto. The PIN sits in default prefs under userPin as Base64 of the digits, which
 * openSettings writes and storedPin reads back. Export answers the screen's create-document
 * request with a file in the app's files folder. StoreAccess and ParseReset are reset after every
 * test.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.PreferencesScreen;

import static app.dream.data.ParseTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.flask.colorpicker.ColorPickerView;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.parse.ParseReset;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

import app.dream.data.ParseTestSupport;
import app.model.Dream;
import app.model.ParseObjectSnapshot;
import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamJournal.DreamJournalActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamView.ViewPagerActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.Pin.PinUnlockActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.Sub.SubActivity;
import store.BillingService;
import store.StoreAccess;
import util.DateFormatter;

/** The settings screen's jobs: the PIN lock, the background colours and the export. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The application's default preferences, the same store the screens read the PIN and colour
     * flag from.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    /**
     * Set by openSettings; tap, finishInto and export all use it, so openSettings must run first
     * in each test.
     */
    private SettingsActivity settings;

    @After
    public void reset() {
        StoreAccess.reset();
        ParseReset.reset();
    }

    private void openSettings(String pin) {
        // Encodes with DEFAULT flags, which storedPin also decodes with; apply() updates the
        // in-memory prefs at once, so the screen created next sees the PIN.
        if (pin != null) prefs.edit().putString("userPin", Base64.encodeToString(pin.getBytes(), Base64.DEFAULT)).apply();
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    /** Taps an entry and opens the screen it starts. */
    private <T extends Activity> T tap(int entry, Class<T> screen) {
        settings.findViewById(entry).performClick();
        ShadowLooper.idleMainLooper();
        // open() checks the recorded intent's class before building the screen from it.
        return open(shadowOf(settings).getNextStartedActivity(), screen);
    }

    private static <T extends Activity> T open(Intent intent, Class<T> screen) {
        // Checking the class first makes a wrong screen fail here with a readable mismatch, before
        // it is built.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Hands the PIN screen's result back to the settings screen, and returns it. */
    private int finishInto(PinUnlockActivity pin) {
        // The PIN screen must already have finished itself; its result code and intent are then
        // passed to settings against the original request intent.
        assertTrue(pin.isFinishing());
        Intent result = shadowOf(pin).getResultIntent();
        shadowOf(settings).receiveResult(pin.getIntent(), shadowOf(pin).getResultCode(), result);
        // Returns the "result" extra, or 0 if absent; the tests expect 1 after setting, 2 after
        // resetting and 3 after turning the lock off.
        return result.getIntExtra("result", 0);
    }

    private String storedPin() {
        String stored = prefs.getString("userPin", null);
        // Returns null when no PIN is stored, otherwise the digits openSettings or the PIN screen
        // encoded.
        return stored == null ? null : new String(Base64.decode(stored, Base64.DEFAULT));
    }

    @Test
    public void aPinSetTwiceOpensTheJournalAndAWrongOneIsRefused() {
        openSettings(null);
        assertEquals(settings.getString(R.string.settings), settings.getSupportActionBar().getTitle().toString());
        PinUnlockActivity pin = tap(R.id.pin, PinUnlockActivity.class);
        // NEWPINSETTINGS is the mode sent when no PIN is stored.
        assertEquals("NEWPINSETTINGS", pin.getIntent().getStringExtra("TYPE"));
        type(pin, R.id.editPin, "1234");
        type(pin, R.id.editPinMatch, "1243");
        // Typing alone runs the checks, with no submit button; mismatched entries leave the screen
        // open.
        assertFalse(pin.isFinishing());
        type(pin, R.id.editPin, "1234");
        type(pin, R.id.editPinMatch, "1234");
        assertEquals(1, finishInto(pin));
        assertEquals("1234", storedPin());
        // With a PIN set, the reset entry becomes visible.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.resetPin).getVisibility());

        // The journal asks for the PIN with this intent (DreamJournalActivity.promptPinUnlock).
        PinUnlockActivity unlock = open(new Intent(settings, PinUnlockActivity.class).putExtra("TYPE", "unlock"), PinUnlockActivity.class);
        // Clearing the queue makes the later null check see only starts made by the unlock screen.
        shadowOf(settings.getApplication()).clearNextStartedActivities();
        type(unlock, R.id.editPin, "4321");
        assertEquals("Wrong Pin", ShadowToast.getTextOfLatestToast());
        // A wrong PIN shows a toast, empties the field and opens nothing.
        assertEquals("", ((EditText) unlock.findViewById(R.id.editPin)).getText().toString());
        assertNull(shadowOf(unlock).getNextStartedActivity());
        type(unlock, R.id.editPin, "1234");
        Intent opened = shadowOf(unlock).getNextStartedActivity();
        assertEquals(DreamJournalActivity.class.getName(), opened.getComponent().getClassName());
        // The journal is opened with an UNLOCKED flag set to true.
        assertTrue(opened.getBooleanExtra("UNLOCKED", false));
    }

    @Test
    public void theLockIsTurnedOffOnlyWithTheRightPin() {
        openSettings("1234");
        PinUnlockActivity pin = tap(R.id.pin, PinUnlockActivity.class);
        // UNLOCKSETTINGS is the mode sent when a PIN already exists.
        assertEquals("UNLOCKSETTINGS", pin.getIntent().getStringExtra("TYPE"));
        type(pin, R.id.editPin, "9999");
        assertEquals("Wrong Pin", ShadowToast.getTextOfLatestToast());
        assertFalse(pin.isFinishing());
        type(pin, R.id.editPin, "1234");
        // Result 3 removes the PIN, and the entry's label switches to the text for turning the
        // lock on.
        assertEquals(3, finishInto(pin));
        assertNull(storedPin());
        assertEquals(settings.getString(R.string.settings_pin_on), ((TextView) settings.findViewById(R.id.pin)).getText().toString());
    }

    @Test
    public void resettingErasesThePinAndAsksForANewOne() {
        openSettings("1234");
        PinUnlockActivity pin = tap(R.id.resetPin, PinUnlockActivity.class);
        assertEquals("UNLOCKSETTINGSRESET", pin.getIntent().getStringExtra("TYPE"));
        type(pin, R.id.editPin, "1234");
        // Result 2 erases the PIN.
        assertEquals(2, finishInto(pin));
        assertNull(storedPin());

        // After the erase, settings itself asks for a new PIN in NEWPINSETTINGS mode, for a
        // result.
        assertEquals("NEWPINSETTINGS", shadowOf(settings).getNextStartedActivityForResult().intent.getStringExtra("TYPE"));
    }

    @Test
    public void withoutASubscriptionColoursAreNotSavedAndPremiumIsOffered() {
        openSettings(null);
        ColorPickerActivity screen = tap(R.id.colorSettings, ColorPickerActivity.class);
        // Without a subscription the save button is both gone and disabled.
        assertEquals(View.GONE, screen.findViewById(R.id.btnChange).getVisibility());
        assertFalse(screen.findViewById(R.id.btnChange).isEnabled());
        TextView message = screen.findViewById(R.id.errorMessage);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(screen.getString(R.string.premium_not_purchased), message.getText().toString());

        screen.findViewById(R.id.btnGoToPremium).performClick();
        ShadowLooper.idleMainLooper();
        // The premium button leads to the subscription screen.
        assertEquals(SubActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Picks a colour for the swatch at the given fractions of the wheel's size; returns the swatch's colour. */
    private static int pick(ColorPickerActivity screen, int swatch, float x, float y) {
        // Opens the swatch's dialog, finds its colour wheel, touches it down then up at fractions
        // of the wheel's size, and confirms.
        screen.findViewById(swatch).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View wheel = find(dialog.getWindow().getDecorView());
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The arguments are down time, event time, action, x, y and meta state; for example x
            // = 1 and y = 0.5 touch the middle of the right edge.
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, wheel.getWidth() * x, wheel.getHeight() * y, 0));
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Returns the colour the swatch now shows, read from its ColorDrawable background.
        return ((ColorDrawable) screen.findViewById(swatch).getBackground()).getColor();
    }

    private static View find(View view) {
        // A depth-first search returning the first ColorPickerView found, or null if there is
        // none.
        if (view instanceof ColorPickerView) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void withASubscriptionTwoColoursAreSavedAndTheDreamViewUsesThem() throws Exception {
        StoreAccess.setPaid(true);
        // Both the paid flag and a premium purchase are set, so the screen counts the user as
        // subscribed.
        BillingService.purchase("premium");
        openSettings(null);
        ColorPickerActivity screen = tap(R.id.colorSettings, ColorPickerActivity.class);
        // Picks at the middle of the right edge and then at the middle of the top, two points
        // expected to give different colours.
        int bottom = pick(screen, R.id.colorIv1, 1f, 0.5f);
        int top = pick(screen, R.id.colorIv2, 0.5f, 0f);
        assertTrue(bottom != top);
        screen.findViewById(R.id.btnChange).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        // Saving closes the screen and turns on the custom background flag.
        assertTrue(prefs.getBoolean("useCustomBackgroundColor", false));

        Dream dream = new Dream();
        dream.setDate(new Date());
        dream.setPublic(false);
        Intent view = new Intent(screen, ViewPagerActivity.class).putExtra("selectedDream", new ParseObjectSnapshot(dream));
        // The dream view is only created, not started, so the colours checked here are set during
        // creation.
        ViewPagerActivity dreamView = Robolectric.buildActivity(ViewPagerActivity.class, view).create().get();
        GradientDrawable appBar = (GradientDrawable) dreamView.findViewById(R.id.appbar).getBackground();
        // The gradient runs from the first swatch's colour to the second.
        assertArrayEquals(new int[]{bottom, top}, appBar.getColors());
        // The tabs paint no surface of their own over the app bar's lower colour.
        MaterialShapeDrawable tabs = (MaterialShapeDrawable) dreamView.findViewById(R.id.tabLayout).getBackground();
        assertEquals(Color.TRANSPARENT, tabs.getFillColor().getDefaultColor());
    }

    private static void saveDream(ParseUser owner, String title, String body, Date date, int lucid, String... tags) throws Exception {
        Dream dream = new Dream();
        dream.setOwner(owner);
        dream.setTitle(title);
        dream.setBody(body);
        dream.setMood(title + " mood");
        // The mood is the title plus " mood", so the export checks can spot each dream's mood
        // line.
        dream.setDate(date);
        dream.setWasLucidDream(lucid);
        dream.setTags(Arrays.asList(tags));
        dream.save();
    }

    /** Exports in the chosen format to a new document, and returns what was written. */
    private String export(int format, String mimeType) throws Exception {
        // Selects the format's radio button before pressing export.
        settings.findViewById(format).performClick();
        settings.findViewById(R.id.btnExport).performClick();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.getAction());
        assertEquals(mimeType, request.intent.getType());
        // The format's id is in the file name, so the text and CSV exports do not overwrite each
        // other.
        File document = new File(settings.getFilesDir(), "export-" + format);
        // Answering the request with a file Uri and RESULT_OK is what makes the screen write the
        // export.
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(document)));
        TextView message = settings.findViewById(R.id.exportMessage);
        // Writing finishes later; the done message signals that the file is complete before it is
        // read as UTF-8.
        await(() -> settings.getString(R.string.export_done).equals(message.getText().toString()));
        return new String(Files.readAllBytes(document.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void everyDreamIsExportedAsTextAndAsCsv() throws Exception {
        ParseUser user = ParseTestSupport.signUp();
        // 86,400,000 ms is one day, so the Flying dream is dated yesterday.
        Date older = new Date(System.currentTimeMillis() - 86_400_000L);
        saveDream(user, "Flying", "Over the sea, \"high\" up", older, 1, "sky", "sea");
        saveDream(user, "Falling", "Down a well", new Date(), 0);
        openSettings(null);

        String text = export(R.id.txtRadio, "text/plain");
        // Each text entry is the date line, tags in parentheses, "Lucid Dream" for a lucid dream,
        // the title between dashes, the body, then the mood.
        assertTrue(text, text.contains(DateFormatter.formatDate(older) + " -------\n(sky, sea)\n\nLucid Dream\n---  Flying ---\nOver the sea, \"high\" up\n\nFlying mood\n"));
        // Newer dreams come first: Falling, dated today, precedes Flying.
        assertTrue(text, text.indexOf("---  Falling ---\nDown a well\n\nFalling mood") < text.indexOf("Flying"));

        String[] rows = export(R.id.csvRadio, "text/csv").split("\n");
        // One header line plus one line per dream gives 3 lines.
        assertEquals(3, rows.length);
        assertEquals("\"Date\",\"Tags\",\"Title\",\"Body\",\"Notes\",\"\"", rows[0]);
        // Falling has no tags and is not lucid, so its tags field and last field are empty quoted
        // strings.
        assertTrue(rows[1], rows[1].endsWith("\"\",\"Falling\",\"Down a well\",\"Falling mood\",\"\""));
        // Every field is quoted, and quotes inside the body are doubled, so "high" becomes
        // ""high"".
        assertEquals("\"" + DateFormatter.formatDate(older) + "\",\"(sky, sea)\",\"Flying\",\"Over the sea, \"\"high\"\" up\",\"Flying mood\",\"Lucid Dream\"", rows[2]);
    }
}
