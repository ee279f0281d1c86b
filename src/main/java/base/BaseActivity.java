/*
 * Base class for the main screens. It gives them a toolbar and a navigation drawer whose items
 * come from two parallel arrays, SCREENS and NAMES. Picking any item but the current one starts
 * that screen's activity. A subclass must call setupToolbar for the drawer to exist. Until then,
 * drawer is null and the back key behaves as usual.
 */
package base;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamJournal.DreamJournalActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamWall.DreamWallActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.LauncherScreen.LauncherScreen;
import pelvonix.com.dl.dreamjournalultimate.UI.PreferencesScreen.SettingsActivity;

/**
 * Base of the app's main screens: their toolbar and the navigation drawer that switches between
 * them. The drawer item's identifier is its index in SCREENS.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The order here defines each screen's drawer identifier, and NAMES must follow the same
     * order.
     */
    private static final Class<?>[] SCREENS = {
            LauncherScreen.class, DreamWallActivity.class, DreamJournalActivity.class, SettingsActivity.class};

    /**
     * Labels for SCREENS by index. The loop in setupToolbar reads NAMES[i] for every screen, so a
     * shorter array throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] NAMES = {
            R.string.drawer_dashboard, R.string.dream_wall, R.string.drawer_dream_journal, R.string.drawer_settings};

    /**
     * Null until setupToolbar builds it. It is protected so subclasses can open or close it.
     */
    protected Drawer drawer;

    /**
     * Sets the toolbar up and attaches the drawer with the item at selectedIndex selected (0
     * dashboard, 1 dream wall, 2 dream journal).
     */
    public void setupToolbar(Toolbar toolbar, final int selectedIndex) {
        // A toolbar that already holds its own menu (the dashboard's) keeps it and its listener:
        // as the action bar it would show the activity's options menu instead.
        if (!toolbar.getMenu().hasVisibleItems()) {
            setSupportActionBar(toolbar);
        }
        DrawerBuilder builder = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withOnDrawerItemClickListener((view, position, item) -> {
                    // Tapping the current screen's item only closes the drawer. No activity is
                    // finished here, so a new screen stacks on the old one.
                    if (item.getIdentifier() != selectedIndex) {
                        // The identifier comes back as a long and is cast to the SCREENS index.
                        // For example, identifier 3 starts SettingsActivity.
                        startActivity(new Intent(this, SCREENS[(int) item.getIdentifier()]));
                    }
                    // false: the drawer closes as usual.
                    return false;
                });
        for (int i = 0; i < SCREENS.length; i++) {
            // The last item, settings, is not selectable, so the highlight stays on the screen the
            // user came from.
            builder.addDrawerItems(new PrimaryDrawerItem().withIdentifier(i).withName(NAMES[i])
                    .withSelectable(i != SCREENS.length - 1));
        }
        // Items are matched by identifier, which equals the index, so selectedIndex picks the same
        // entry as SCREENS[selectedIndex].
        drawer = builder.withSelectedItem(selectedIndex).build();
    }

    /** Opens the user's dream journal. */
    public void openDreamJournal() {
        startActivity(new Intent(this, DreamJournalActivity.class));
    }

    @Override
    public void onBackPressed() {
        // The drawer is null when setupToolbar was never called.
        if (drawer != null && drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }
}
