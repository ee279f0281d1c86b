/*
 * Guards the journal behind a four-digit PIN and also sets or clears that PIN, choosing its mode
 * from the TYPE intent extra read in onCreate. Each mode adds a TextWatcher to pinText: unlock
 * compares the entry with the stored PIN and opens DreamJournalActivity, disable returns result 2
 * or 3 to the caller, and new-PIN asks for the digits twice and returns result 1. getStoredPin and
 * savePin share the userPin preference, which holds the PIN as Base64 of its UTF-8 bytes. The
 * forgot-PIN link clears that PIN, logs out of Parse and restarts at LoginActivity.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.Pin;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.parse.ParseUser;

import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamJournal.DreamJournalActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.Login.LoginActivity;

import java.io.UnsupportedEncodingException;

public class PinUnlockActivity extends Activity {

    /**
     * Default shared preferences, assigned in onCreate before any watcher is added; every watcher
     * and getStoredPin/savePin read it.
     */
    SharedPreferences prefs;
    // Booleans
    private Boolean allowBack = false;

    // Fields
    @BindView(R.id.editPin) EditText pinText;
    @BindView(R.id.editPinMatch) EditText pinTextMatch;
    @BindView(R.id.pinTextView) TextView pinTextView;
    @BindView(R.id.forgotPinTextView) TextView forgotPinTextView;
    @BindView(R.id.greenCheck) ImageView greenCheck;
    @BindView(R.id.greenCheckMatch) ImageView greenCheckMatch;
    @BindView(R.id.helperText) TextView helperText;

    /**
     * Acts only once the fourth digit is typed. A mismatch empties the field, which fires this
     * watcher again at length 0, where it does nothing. A match records unlockedTime in
     * milliseconds and opens the journal.
     */
    public void watchPinForUnlock () {
        pinText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (pinText.length() == 4) {
                    if (!pinText.getText().toString().equals(getStoredPin())) {
                        Toast.makeText(PinUnlockActivity.this, "Wrong Pin", Toast.LENGTH_SHORT).show();
                        pinText.setText("");
                    } else {
                        greenCheck.setVisibility(View.VISIBLE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putLong("unlockedTime", System.currentTimeMillis());
                        editor.apply();
                        Intent unlockIntent = new Intent(PinUnlockActivity.this, DreamJournalActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes this screen and anything below
                        // it from the back stack, so Back from the journal cannot return here.
                        unlockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        unlockIntent.putExtra("UNLOCKED", true);
                        startActivity(unlockIntent);
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }
    /**
     * Confirms the current PIN from settings. On a four-digit match it returns RESULT_OK with
     * result 2 when reset is true, after setting userPin to null, or result 3 when reset is false,
     * leaving the stored PIN untouched.
     */
    public void watchPinForDisable (final Boolean reset) {
        pinText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (pinText.length() == 4) {
                    if (!pinText.getText().toString().equals(getStoredPin())) {
                        Toast.makeText(PinUnlockActivity.this, "Wrong Pin", Toast.LENGTH_SHORT).show();
                        pinText.setText("");
                    } else {
                        greenCheck.setVisibility(View.VISIBLE);
                        Intent resultData = new Intent();
                        if (reset) {
                            SharedPreferences.Editor editor = prefs.edit();
                            // Writes null directly, which leaves userPin in the same state as
                            // savePin(null).
                            editor.putString("userPin", null);
                            editor.apply();
                            resultData.putExtra("result", 2);
                        } else {
                            resultData.putExtra("result", 3);
                        }

                        setResult(RESULT_OK,resultData);
                        Toast.makeText(PinUnlockActivity.this, "Disabled PIN", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    /**
     * Uses two watchers. Any edit to the first field clears the confirmation, so a changed first
     * entry is never compared with an old second one. Reaching four digits shows the check and
     * moves focus to the confirmation field.
     */
    public void watchPinForNewPin () {
        pinText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                pinTextMatch.setText("");
                if (pinText.length() == 4) {
                    greenCheck.setVisibility(View.VISIBLE);
                    pinTextMatch.requestFocus();
                } else {
                    greenCheck.setVisibility(View.INVISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        pinTextMatch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Both fields must hold four characters. For example, 1234 and 1234 save the PIN
                // and return result 1, while 1234 and 1243 leave both fields as they are with no
                // message, so the user edits the confirmation until it matches.
                if (pinText.length() == 4 && pinTextMatch.length() == 4) {
                    if (String.valueOf(pinText.getText()).equals(String.valueOf(pinTextMatch.getText()))) {
                        // if they match
                        greenCheckMatch.setVisibility(View.VISIBLE);
                        String pin = String.valueOf(pinText.getText());
                        savePin(pin);

                        Intent resultData = new Intent();
                        resultData.putExtra("result", 1);
                        setResult(RESULT_OK,resultData);
                        finish();
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
    }

    // Fetch Pin
    public String getStoredPin(){
        // Reverses savePin: it decodes the Base64 text back to bytes and reads them as UTF-8, so a
        // saved "1234" comes back as "1234" for the string comparison in the watchers.
        byte[] pinBytes = Base64.decode(prefs.getString("userPin", null), Base64.DEFAULT);
        String storedPin = "";
        try {
            storedPin = new String(pinBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return storedPin;
    }

    // Save Pin
    public void savePin(String pin){
        // Stores the PIN as Base64 of its UTF-8 bytes under userPin. A null PIN stores null
        // instead, which is how forgotPin erases it. apply writes asynchronously, so callers do
        // not wait for disk.
        SharedPreferences.Editor editor = prefs.edit();
        byte[] pinBytes = new byte[0];
        if (pin != null) {
            try {
                pinBytes = pin.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Encoding here and decoding in getStoredPin both use Base64.DEFAULT, so the two flags
            // must change together.
            editor.putString("userPin", Base64.encodeToString(pinBytes, Base64.DEFAULT));
        } else {
            editor.putString("userPin", null);
        }
        editor.apply();
    }

    /**
     * Bound to the link by ButterKnife, and asks for confirmation before anything is erased.
     * Confirming clears the PIN, starts a Parse logout and opens LoginActivity in a cleared task;
     * the negative button only cancels the dialog.
     */
    @OnClick(R.id.forgotPinTextView) public void forgotPin(){
        final Intent loginIntent = new Intent(this, LoginActivity.class);
        // a confirmation dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.confirmresetpin)
                .setCancelable(true)
                .setPositiveButton(R.string.resetPinAccept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Erase the pin
                        savePin(null);
                        // The logout is not awaited, so LoginActivity may start before it
                        // finishes.
                        ParseUser.logOutInBackground();
                        // Send the user to the login page
                        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(loginIntent);
                    }
                })
                .setNegativeButton(R.string.abortPin, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog pinReset = builder.create();
        pinReset.show();
    }

    /**
     * Back is ignored unless onCreate set allowBack for a settings mode. The unlock and NEWPIN
     * screens can therefore be left only by entering a PIN or by the forgot-PIN path.
     */
    @Override
    public void onBackPressed() {
        if (allowBack) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_unlock);
        ButterKnife.bind(this);
        FirebaseCrashlytics.getInstance().setCustomKey("str_key", "last_UI_action opened_pinunlock_screen");
        FirebaseAnalytics.getInstance(this).logEvent("opened_pinunlock_screen", null);

        forgotPinTextView.setPaintFlags(forgotPinTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Use passed information to determine direction of activity
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String activityType = getIntent().getStringExtra("TYPE");

        // These are separate ifs rather than an else chain. NEWPIN and NEWPINSETTINGS set up the
        // same two-field entry and differ only in allowing Back.
        if (activityType.equals("NEWPIN")) {
            pinTextView.setText(R.string.newPin);
            pinTextMatch.setVisibility(View.VISIBLE);
            forgotPinTextView.setVisibility(View.GONE);
            watchPinForNewPin();
        }

        if (activityType.equals("NEWPINSETTINGS")) {
            allowBack = true;
            pinTextView.setText(R.string.newPin);
            pinTextMatch.setVisibility(View.VISIBLE);
            forgotPinTextView.setVisibility(View.GONE);
            watchPinForNewPin();
        }

        // contains matches both UNLOCKSETTINGS and UNLOCKSETTINGSRESET, and reset is true only for
        // the latter. Unlock matches case-insensitively, so "UNLOCK" and "unlock" both select it.
        if (activityType.contains("UNLOCKSETTINGS")) {
            allowBack = true;
            watchPinForDisable(activityType.equals("UNLOCKSETTINGSRESET"));
        } else if (activityType.equalsIgnoreCase("unlock")) {
            helperText.setVisibility(View.VISIBLE);
            watchPinForUnlock();
        }
        // Focus starts on the first field in every mode.
        pinText.requestFocus();
    }
}
