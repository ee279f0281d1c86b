/*
 * Boots the app under Robolectric and resolves its launcher activity through the package manager.
 * It then replays each activity start recorded by the shadow application until none is left.
 * Finally it prints the visible texts of the last screen and renders its decor view to a PNG. One
 * controller variable is replaced at each step, so it always holds the screen reached so far.
 */
package pelvonix.com.dl.dreamjournalultimate;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start (README): runs the app the way Android does, the Application named in the manifest,
 * then the MAIN/LAUNCHER activity and the activities it starts, against the Parse server that
 * parse.server names. It prints the texts that the screen the user sees shows and writes a PNG of
 * its window. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // parse.server is only read for this message and prints as null when the property is
        // unset.
        System.out.println("Application started: " + RuntimeEnvironment.getApplication().getClass().getName()
                + " against " + System.getProperty("parse.server"));
        // Limiting the query to the app's own package keeps other packages' launchers out of the
        // result.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        if (launchers.isEmpty()) {
            System.out.println("No launcher activity is in the build yet: the Application alone was started.");
            return;
        }
        // Only the first match is used when several activities carry the launcher filter.
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name)
                .asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, main).setup();
        // Runs the work the activity posted during setup, so that starts made from posted tasks
        // are recorded before the loop looks for them.
        ShadowLooper.idleMainLooper();
        System.out.println("Launcher activity: " + launcher.getName());
        // Follows the activities that each screen starts, as Android would, to the one the user
        // sees: the one before goes to the background, or away when the new one clears the task.
        Intent next;
        // Each call removes the intent it returns, so the loop ends once no screen has started
        // another.
        while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("  which starts " + next.getComponent().getClassName());
            controller.pause().stop();
            // The previous screen is destroyed when the new intent clears the task or the screen
            // has called finish; otherwise it stays stopped, as in the background.
            if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 || controller.get().isFinishing()) {
                controller.destroy();
            }
            // The intent is passed on so the new screen sees the same extras and flags.
            controller = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup();
            ShadowLooper.idleMainLooper();
        }
        Activity activity = controller.get();
        View window = activity.getWindow().getDecorView();
        System.out.println("The user sees " + activity.getClass().getName() + "; the screen shows:");
        printTexts(window);
        // The decor view has no size until it is measured and laid out; 1080 by 1920 matches the
        // bitmap, so the whole window is drawn.
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path resolves against the working directory, and mkdirs creates target/start when it
        // is missing.
        File png = new File("target/start/screen.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window written to " + png);
    }

    private static void printTexts(View view) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree, so hidden
        // text never prints.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields extend TextView, so their texts print too; empty texts are left
        // out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
