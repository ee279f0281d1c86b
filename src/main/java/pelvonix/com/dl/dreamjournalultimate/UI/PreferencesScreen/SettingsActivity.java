/*
 * Builds the settings screen and keeps the PIN entries in step with whether a PIN is stored. PIN
 * actions go to PinUnlockActivity with a TYPE extra and come back through onActivityResult. There
 * the result code chooses between a toast, a follow-up new-PIN screen, or removing the stored PIN,
 * and showPinState then relabels the entries. DreamExportFragment asks the system for a document
 * to create, hands its Uri to DreamExportTask, and updates its widgets in onExportFinished.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.PreferencesScreen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.UI.Pin.PinUnlockActivity;

/**
 * The settings screen: the journal's PIN lock, the daily reminder, the dream background colours
 * and the export of all dreams.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * Request code that picks out PIN results in onActivityResult.
     */
    private static final int REQUEST_PIN = 1;

    /**
     * Default shared preferences; the PIN is kept under userPin, and whether that key holds a
     * value alone decides if a lock is set.
     */
    private SharedPreferences preferences;
    private TextView pinEntry;
    private TextView resetPinEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Not null because the toolbar was just set as the action bar; the up arrow is handled in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        pinEntry = findViewById(R.id.pin);
        resetPinEntry = findViewById(R.id.resetPin);
        // With a PIN set, the entry asks for it to turn the lock off; without one, it sets one.
        pinEntry.setOnClickListener(v -> openPinScreen(hasPin() ? "UNLOCKSETTINGS" : "NEWPINSETTINGS"));
        // Only visible while a PIN exists; see showPinState.
        resetPinEntry.setOnClickListener(v -> openPinScreen("UNLOCKSETTINGSRESET"));
        findViewById(R.id.reminderSettings).setOnClickListener(v -> startActivity(new Intent(this, TimePickerActivity.class)));
        findViewById(R.id.colorSettings).setOnClickListener(v -> startActivity(new Intent(this, ColorPickerActivity.class)));

        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_container, new DreamExportFragment()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, so the labels match the stored PIN whenever the screen comes
        // back.
        showPinState();
    }

    private boolean hasPin() {
        return preferences.getString("userPin", null) != null;
    }

    private void showPinState() {
        pinEntry.setText(hasPin() ? R.string.settings_pin_off : R.string.settings_pin_on);
        resetPinEntry.setVisibility(hasPin() ? View.VISIBLE : View.GONE);
    }

    private void openPinScreen(String type) {
        Intent intent = new Intent(this, PinUnlockActivity.class);
        intent.putExtra("TYPE", type);
        startActivityForResult(intent, REQUEST_PIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or unrelated results change nothing, and the PIN labels are not refreshed.
        if (requestCode != REQUEST_PIN || resultCode != RESULT_OK || data == null) return;
        // A missing extra reads as 0, which matches no branch, so only showPinState runs.
        int result = data.getIntExtra("result", 0);
        if (result == 1) {
            Toast.makeText(this, R.string.settings_pin_saved, Toast.LENGTH_SHORT).show();
        } else if (result == 2) {
            // The PIN screen has erased the old PIN: the new one is chosen next.
            openPinScreen("NEWPINSETTINGS");
        } else if (result == 3) {
            // putString with a null value removes the key, so hasPin becomes false.
            preferences.edit().putString("userPin", null).apply();
        }
        showPinState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Exports all dreams as text or CSV: asks for the document to write, then runs DreamExportTask on
     * it.
     */
    public static class DreamExportFragment extends Fragment {

        /**
         * A separate code from the activity's REQUEST_PIN; this fragment receives its own results.
         */
        private static final int REQUEST_EXPORT = 2;

        private RadioButton txtRadio;
        private Button btnExport;
        private ProgressBar progressBar;
        private TextView exportMessage;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_dream_export, container, false);
            txtRadio = view.findViewById(R.id.txtRadio);
            btnExport = view.findViewById(R.id.btnExport);
            progressBar = view.findViewById(R.id.progressBar);
            exportMessage = view.findViewById(R.id.exportMessage);
            btnExport.setOnClickListener(v -> chooseDocument());
            return view;
        }

        private void chooseDocument() {
            // The radio choice decides the MIME type and the suggested file name; anything other
            // than the text option means CSV.
            boolean text = txtRadio.isChecked();
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(text ? "text/plain" : "text/csv");
            intent.putExtra(Intent.EXTRA_TITLE, text ? "DreamJournal.txt" : "DreamJournal.csv");
            // Started from the fragment, so the result is delivered to this fragment's
            // onActivityResult.
            startActivityForResult(intent, REQUEST_EXPORT);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_EXPORT || resultCode != RESULT_OK || data == null || data.getData() == null) return;
            Uri outputUri = data.getData();
            // Disabled so no second export can start until onExportFinished enables the button
            // again.
            btnExport.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
            exportMessage.setText(R.string.export_running);
            // The task gets the application context rather than the activity, and reads the radio
            // choice as it stands once the document is chosen.
            new DreamExportTask(requireContext().getApplicationContext(), this, txtRadio.isChecked(), outputUri).execute();
        }

        public void onExportFinished(Boolean success) {
            // The fragment's view may be gone by the time the task ends; in that case the widgets
            // are left untouched.
            if (getView() == null) return;
            btnExport.setEnabled(true);
            progressBar.setVisibility(View.GONE);
            // Boolean.TRUE.equals treats null like false, so a missing result shows the failure
            // message.
            exportMessage.setText(Boolean.TRUE.equals(success) ? R.string.export_done : R.string.export_failed);
        }
    }
}
