package pelvonix.com.dl.dreamjournalultimate.UI.PreferencesScreen;

import static app.dream.data.ParseTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.parse.ParseReset;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;

import app.dream.data.ParseTestSupport;
import app.model.Dream;
import pelvonix.com.dl.dreamjournalultimate.R;
import util.DateFormatter;

/** Exporting all of the user's dreams from the settings screen, as text and as CSV. */
@RunWith(RobolectricTestRunner.class)
public class DreamExportTest {

    @After
    public void reset() {
        ParseReset.reset();
    }

    private static Dream saveDream(ParseUser owner, String title, String body, String mood, Date date, int lucid, String... tags) throws Exception {
        Dream dream = new Dream();
        dream.setOwner(owner);
        dream.setTitle(title);
        dream.setBody(body);
        dream.setMood(mood);
        dream.setDate(date);
        dream.setWasLucidDream(lucid);
        dream.setTags(Arrays.asList(tags));
        dream.save();
        return dream;
    }

    /** Chooses the format, presses Export, answers the document request with a new document, and returns what was written. */
    private static String export(SettingsActivity settings, int format, String mimeType) throws Exception {
        settings.findViewById(format).performClick();
        settings.findViewById(R.id.btnExport).performClick();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.getAction());
        assertEquals(mimeType, request.intent.getType());

        Uri document = Uri.parse("content://documents/export-" + mimeType.replace('/', '-'));
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        shadowOf(settings.getContentResolver()).registerOutputStream(document, written);
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(document));
        TextView message = settings.findViewById(R.id.exportMessage);
        await(() -> settings.getString(R.string.export_done).equals(message.getText().toString()));
        return written.toString(StandardCharsets.UTF_8.name());
    }

    @Test
    public void everyDreamIsExportedAsTextAndAsCsv() throws Exception {
        ParseUser user = ParseTestSupport.signUp();
        Date older = new Date(System.currentTimeMillis() - 86_400_000L);
        saveDream(user, "Flying", "Over the sea, \"high\" up", "happy", older, 1, "sky", "sea");
        saveDream(user, "Falling", "Down a well", "scared", new Date(), 0);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        String text = export(settings, R.id.txtRadio, "text/plain");
        assertTrue(text, text.contains(DateFormatter.formatDate(older) + " -------\n(sky, sea)\n\nLucid Dream\n---  Flying ---\nOver the sea, \"high\" up\n\nhappy\n"));
        assertTrue(text, text.indexOf("---  Falling ---\nDown a well\n\nscared") < text.indexOf("Flying"));

        String csv = export(settings, R.id.csvRadio, "text/csv");
        String[] rows = csv.split("\n");
        assertEquals(3, rows.length);
        assertEquals("\"Date\",\"Tags\",\"Title\",\"Body\",\"Notes\",\"\"", rows[0]);
        assertTrue(csv, rows[1].endsWith("\"\",\"Falling\",\"Down a well\",\"scared\",\"\""));
        assertEquals("\"" + DateFormatter.formatDate(older) + "\",\"(sky, sea)\",\"Flying\",\"Over the sea, \"\"high\"\" up\",\"happy\",\"Lucid Dream\"", rows[2]);
    }
}
