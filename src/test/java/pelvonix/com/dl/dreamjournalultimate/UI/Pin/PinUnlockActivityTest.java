package pelvonix.com.dl.dreamjournalultimate.UI.Pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamJournal.DreamJournalActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.PreferencesScreen.SettingsActivity;

/** The PIN lock as the settings screen and the journal use PinUnlockActivity. */
@RunWith(RobolectricTestRunner.class)
public class PinUnlockActivityTest {

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private SettingsActivity settings;

    @After
    public void reset() {
        ParseReset.reset();
    }

    private void openSettingsWithPin(String pin) {
        if (pin != null) {
            prefs.edit().putString("userPin", Base64.encodeToString(pin.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT)).apply();
        }
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Taps a settings entry and opens the PIN screen it asks for, which must be of the given type. */
    private PinUnlockActivity tap(int entry, String type) {
        settings.findViewById(entry).performClick();
        return openPinScreen(shadowOf(settings).getNextStartedActivityForResult().intent, type);
    }

    private static PinUnlockActivity openPinScreen(Intent intent, String type) {
        assertEquals(PinUnlockActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("TYPE"));
        return Robolectric.buildActivity(PinUnlockActivity.class, intent).setup().get();
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
        ShadowLooper.idleMainLooper();
    }

    /** Hands the PIN screen's result back to the settings screen, as Android does when it finishes. */
    private int finishInto(PinUnlockActivity pin) {
        assertTrue(pin.isFinishing());
        Intent result = shadowOf(pin).getResultIntent();
        shadowOf(settings).receiveResult(pin.getIntent(), shadowOf(pin).getResultCode(), result);
        return result.getIntExtra("result", 0);
    }

    private String storedPin() {
        String stored = prefs.getString("userPin", null);
        return stored == null ? null : new String(Base64.decode(stored, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    private String pinEntryText() {
        return ((TextView) settings.findViewById(R.id.pin)).getText().toString();
    }

    @Test
    public void aPinSetTwiceOpensTheJournalAndAWrongOneIsRefused() {
        openSettingsWithPin(null);
        PinUnlockActivity pin = tap(R.id.pin, "NEWPINSETTINGS");
        type(pin, R.id.editPin, "1234");
        type(pin, R.id.editPinMatch, "1243");
        assertFalse(pin.isFinishing());
        assertNull(storedPin());

        type(pin, R.id.editPin, "1234");
        type(pin, R.id.editPinMatch, "1234");
        assertEquals(1, finishInto(pin));
        assertEquals("1234", storedPin());
        assertEquals(settings.getString(R.string.settings_pin_off), pinEntryText());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.resetPin).getVisibility());

        // The journal asks for the PIN with this intent (DreamJournalActivity.promptPinUnlock).
        Intent ask = new Intent(RuntimeEnvironment.getApplication(), PinUnlockActivity.class).putExtra("TYPE", "unlock");
        PinUnlockActivity unlock = openPinScreen(ask, "unlock");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        type(unlock, R.id.editPin, "4321");
        assertEquals("Wrong Pin", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) unlock.findViewById(R.id.editPin)).getText().toString());
        assertNull(shadowOf(unlock).getNextStartedActivity());

        type(unlock, R.id.editPin, "1234");
        Intent opened = shadowOf(unlock).getNextStartedActivity();
        assertEquals(DreamJournalActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("UNLOCKED", false));
    }

    @Test
    public void theLockIsTurnedOffOnlyWithTheRightPin() {
        openSettingsWithPin("1234");
        PinUnlockActivity pin = tap(R.id.pin, "UNLOCKSETTINGS");
        type(pin, R.id.editPin, "9999");
        assertEquals("Wrong Pin", ShadowToast.getTextOfLatestToast());
        assertFalse(pin.isFinishing());

        type(pin, R.id.editPin, "1234");
        assertEquals(3, finishInto(pin));
        assertNull(storedPin());
        assertEquals(settings.getString(R.string.settings_pin_on), pinEntryText());
        assertEquals(View.GONE, settings.findViewById(R.id.resetPin).getVisibility());
    }

    @Test
    public void resettingErasesThePinAndAsksForANewOne() {
        openSettingsWithPin("1234");
        PinUnlockActivity pin = tap(R.id.resetPin, "UNLOCKSETTINGSRESET");
        type(pin, R.id.editPin, "1234");
        assertEquals(2, finishInto(pin));
        assertNull(storedPin());

        PinUnlockActivity newPin = openPinScreen(shadowOf(settings).getNextStartedActivityForResult().intent, "NEWPINSETTINGS");
        type(newPin, R.id.editPin, "5678");
        type(newPin, R.id.editPinMatch, "5678");
        assertEquals(1, finishInto(newPin));
        assertEquals("5678", storedPin());
    }
}
