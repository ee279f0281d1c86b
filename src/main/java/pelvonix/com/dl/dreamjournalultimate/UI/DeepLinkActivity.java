/*
 * Opens a shared dream from a link. It reads an object id from the intent data and queries for a
 * public, not hidden and not deleted dream with that id, then shows it read-only in the viewer on
 * top of the dream wall. Three cases clear the task and start the launcher screen instead: no
 * signed-in Parse user, an exception while parsing, or an error reported by the query. Either path
 * finishes this activity.
 */
package pelvonix.com.dl.dreamjournalultimate.UI;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.TaskStackBuilder;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import app.model.Dream;
import app.model.ParseObjectSnapshot;

import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamView.ViewPagerActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamWall.DreamWallActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.LauncherScreen.LauncherScreen;

public class DeepLinkActivity extends AppCompatActivity {

    private void openLauncher() {
        Intent intent = new Intent(this, LauncherScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
    private void openDreamView(Dream dream)
    {
        ParseObjectSnapshot snapshot = new ParseObjectSnapshot(dream);
        Intent intent = new Intent(this, ViewPagerActivity.class);
        intent.putExtra("selectedDreamObjectId", dream.getObjectId());
        intent.putExtra("selectedDream", snapshot);
        intent.putExtra("readOnly",true);
        // The dream wall and its parent stack are placed under the viewer, so Back from a shared
        // dream leads into the app rather than out of it.
        TaskStackBuilder.create(this).addParentStack(DreamWallActivity.class).addNextIntent(new Intent(this, DreamWallActivity.class)).addNextIntent(intent).startActivities();
        finish();

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deep_link_dx);
        // Every opened link is logged as a DeepLinkClicked event before the sign-in check, so
        // visits that end at the launcher are counted too.
        FirebaseAnalytics.getInstance(this).logEvent("DeepLinkClicked", null);
        if(ParseUser.getCurrentUser() != null) {

            try {
                String dreamLink = String.valueOf(getIntent().getData());
                // For data whose text ends in "dream/Ab12", indexOf finds where "dream/" starts,
                // and skipping its six characters leaves "Ab12".
                String dreamObjectId = dreamLink.substring(dreamLink.indexOf("dream/") + 6);
                Log.d("DEEPLINK", dreamObjectId);
                ParseQuery<Dream> query = ParseQuery.getQuery("Dream");
                // Only public dreams match. The two whereNotEqualTo filters also accept dreams
                // whose hidden or isDeleted field is false or not set.
                query.whereEqualTo("isPublic", true);
                query.whereNotEqualTo("hidden", true);
                query.whereNotEqualTo("isDeleted", true);
                // Parse's get by id drops the filters above, so the id is one more filter instead.
                query.whereEqualTo("objectId", dreamObjectId);
                query.getFirstInBackground(new GetCallback<Dream>() {
                    @Override
                    public void done(Dream object, ParseException e) {
                        // The callback runs once the query finishes. Any reported error, which
                        // Parse also gives when nothing matches, sends the user to the launcher.
                        if (e == null) {
                            openDreamView(object);
                        } else {
                           openLauncher();
                        }
                    }
                });
            }catch (Exception e) {
                openLauncher();
            }

        }
        else
        {
            openLauncher();
        }


    }
}
