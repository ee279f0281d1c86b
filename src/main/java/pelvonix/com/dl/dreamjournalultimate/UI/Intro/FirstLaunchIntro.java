/*
 * Runs the first-launch walkthrough as an AppIntro2 activity. init builds six slides in a fixed
 * order. Pressing Done writes "firstLaunch" = false to the default shared preferences and closes
 * the activity. SlideOne's buttons write the same flag, so either way out marks the intro as seen.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.Intro;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.github.paolorotolo.appintro.AppIntro2;
import com.github.paolorotolo.appintro.AppIntroFragment;

public class FirstLaunchIntro extends AppIntro2 {

    private SharedPreferences preferences;

    @Override
    public void init(Bundle savedInstanceState) {
        // onDonePressed dereferences this field, so it has to be assigned here, before any slide
        // can be acted on.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        addSlide(AppIntroFragment.newInstance("Welcome to Dream Journal Ultimate", "A new and exciting way to explore dreams.", 2131230911, Color.parseColor("#FF0277BD")));
        addSlide(AppIntroFragment.newInstance("Secure and Simple", "Easily log and store your dreams in your pin secured journal. Securely store your dreams in the cloud.\n\nUse the power of AI to interpret your dreams.", 2131230833, Color.parseColor("#0288D1")));
        addSlide(AppIntroFragment.newInstance("Watch the World Dream", "Discover and interact with the others' shared dreams on the dream wall.", 2131230868, Color.parseColor("#1976D2")));
        // Slides appear in the order they are added. The notification toggle is fourth, and it
        // saves its choice when it stops being visible.
        addSlide(SlideToggleNotifications.newInstance(2131492969));
        addSlide(AppIntroFragment.newInstance("You're all set!", "Let's get started!", 2131230832, Color.parseColor("#FF1565C0")));
        // The last slide offers login and sign-up buttons, and each of them also ends the intro.
        addSlide(SlideOne.newInstance(2131492968));

        setFadeAnimation();
        // With Skip hidden, the flag is set by Done or by SlideOne's buttons rather than by a skip
        // shortcut.
        showSkipButton(false);

    }

    @Override
    public void onDonePressed() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("firstLaunch", false);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // finish does not wait for the write.
        editor.apply();
        finish();
    }

    @Override
    public void onSlideChanged() {

    }

    @Override
    public void onNextPressed() {

    }
}
