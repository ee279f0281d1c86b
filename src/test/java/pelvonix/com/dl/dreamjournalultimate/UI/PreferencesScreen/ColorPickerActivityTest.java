package pelvonix.com.dl.dreamjournalultimate.UI.PreferencesScreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.flask.colorpicker.ColorPickerView;
import com.parse.ParseReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

import app.model.Dream;
import app.model.ParseObjectSnapshot;
import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamView.ViewPagerActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.Sub.SubActivity;
import store.BillingService;
import store.StoreAccess;

/** The dream background colours: a premium feature, chosen on ColorPickerActivity, used by the dream view. */
@RunWith(RobolectricTestRunner.class)
public class ColorPickerActivityTest {

    @After
    public void reset() {
        StoreAccess.reset();
        ParseReset.reset();
    }

    private static ActivityController<ColorPickerActivity> openFromSettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.colorSettings).performClick();
        ActivityController<ColorPickerActivity> controller =
                Robolectric.buildActivity(ColorPickerActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Taps the swatch, touches the colour wheel at the given fractions of its size, and presses ok. */
    private static int pick(ColorPickerActivity screen, int swatch, float x, float y) {
        screen.findViewById(swatch).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View wheel = find(dialog.getWindow().getDecorView());
        long time = SystemClock.uptimeMillis();
        float px = wheel.getWidth() * x, py = wheel.getHeight() * y;
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, px, py, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, px, py, 0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return ((ColorDrawable) screen.findViewById(swatch).getBackground()).getColor();
    }

    private static View find(View view) {
        if (view instanceof ColorPickerView) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void withoutASubscriptionSavingIsRefusedAndPremiumIsOffered() {
        ActivityController<ColorPickerActivity> controller = openFromSettings();
        ColorPickerActivity screen = controller.get();

        assertEquals(View.GONE, screen.findViewById(R.id.btnChange).getVisibility());
        assertFalse(screen.findViewById(R.id.btnChange).isEnabled());
        TextView message = screen.findViewById(R.id.errorMessage);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(screen.getString(R.string.premium_not_purchased), message.getText().toString());
        View goPremium = screen.findViewById(R.id.btnGoToPremium);
        assertEquals(View.VISIBLE, goPremium.getVisibility());

        goPremium.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(SubActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        controller.pause();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("useCustomBackgroundColor", true));
    }

    @Test
    public void withASubscriptionTwoColoursAreSavedAndTheDreamViewUsesThem() throws Exception {
        StoreAccess.setPaid(true);
        BillingService.purchase("premium");
        ColorPickerActivity screen = openFromSettings().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnChange).getVisibility());

        int bottom = pick(screen, R.id.colorIv1, 1f, 0.5f);
        int top = pick(screen, R.id.colorIv2, 0.5f, 0f);
        assertNotEquals(bottom, top);
        screen.findViewById(R.id.btnChange).performClick();
        assertTrue(screen.isFinishing());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);
        assertTrue(prefs.getBoolean("useCustomBackgroundColor", false));
        assertEquals(bottom, prefs.getInt("customColor1", 0));
        assertEquals(top, prefs.getInt("customColor2", 0));

        Dream dream = new Dream();
        dream.setTitle("Flying");
        dream.setDate(new Date());
        dream.setPublic(false);
        Intent view = new Intent(screen, ViewPagerActivity.class).putExtra("selectedDream", new ParseObjectSnapshot(dream));
        ViewPagerActivity dreamView = Robolectric.buildActivity(ViewPagerActivity.class, view).create().get();
        GradientDrawable appBar = (GradientDrawable) dreamView.findViewById(R.id.appbar).getBackground();
        assertArrayEquals(new int[]{bottom, top}, appBar.getColors());
    }
}
