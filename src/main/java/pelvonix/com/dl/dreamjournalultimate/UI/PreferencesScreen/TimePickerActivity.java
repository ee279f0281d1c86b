/*
 * Lets the user turn a daily reminder on or off and choose its time, then saves the choice and
 * schedules or cancels the alarm when the screen pauses. onCreate loads the saved switch, the
 * display text and hour:minute from the default preferences. It syncs the controls through
 * reminderSwitchPressed and prompts for a missing permission. The radial picker reports back
 * through onTimeSet, which updates the stored hour and minute and the 12-hour display text.
 * onPause then persists both and calls AlarmUtil.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.PreferencesScreen;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;

import util.AlarmUtil;

import pelvonix.com.dl.dreamjournalultimate.R;

import app.ui.permission.ExactAlarmPermissionFragment;
import app.ui.permission.NotificationPermissionFragment;

public class TimePickerActivity extends AppCompatActivity implements RadialTimePickerDialogFragment.OnTimeSetListener {

    @BindView(2131296929)
    Switch reminderNotificationSwitch;
    @BindView(2131297084)
    TextView timeTextView;
    @BindView(2131296397)
    Button btnSetTime;
    @BindView(2131297100)
    Toolbar toolbar;

    private SharedPreferences preferences;
    /**
     * Kept in 24-hour form; these values seed the picker and are what the alarm is scheduled with.
     */
    private int hourOfDay;
    private int minuteOfHour;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_picker);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        setTitle("");
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        loadReminderSettings();
        // Run once here so the time controls match the loaded switch, and so the switch turns off
        // if a permission is missing.
        reminderSwitchPressed();
        // At most one prompt is shown per creation: the notification permission is asked first,
        // and the exact-alarm permission only once notifications are allowed.
        if (!hasNotificationPermission()) {
            NotificationPermissionFragment.newInstance().show(getSupportFragmentManager(), "NotificationPermissionPromptFragment");
        } else if (!AlarmUtil.hasAlarmPermission(this)) {
            ExactAlarmPermissionFragment.newInstance().show(getSupportFragmentManager(), "ScheduleAlarmPermissionPromptFragment");
        }
    }

    private void loadReminderSettings() {
        this.reminderNotificationSwitch.setChecked(this.preferences.getBoolean("notificationReminderEnabled", false));
        this.timeTextView.setText(this.preferences.getString("notificationReminderTimeDisplay", "07:00AM"));
        // Stored as hour:minute without zero padding, such as "7:0" for 7:00 or "19:30", so
        // splitting on ":" yields two integers.
        String[] time = this.preferences.getString("notificationReminderTimeDate", "7:0").split(":");
        this.hourOfDay = Integer.parseInt(time[0]);
        this.minuteOfHour = Integer.parseInt(time[1]);
    }

    private boolean hasNotificationPermission() {
        // Below Android 13 (TIRAMISU), posting notifications needs no runtime permission, so it
        // counts as granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    @OnClick(2131296397)
    public void buttonSetTimePressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The picker opens at the current hour and minute and cannot be dismissed by back or an
        // outside tap; its result comes through onTimeSet.
        DialogFragment timePickerDialog = new RadialTimePickerDialogFragment().setOnTimeSetListener(this).setStartTime(hourOfDay, minuteOfHour).setDoneText("Save").setThemeDark(true);
        timePickerDialog.setCancelable(false);
        timePickerDialog.show(fragmentManager, "timePicker");
    }

    @Override
    public void onTimeSet(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute) {
        // The fields are set before the local hourOfDay is reused for display, so they keep the
        // 24-hour value. For example, 0:05 shows "12:05AM", 12:30 shows "12:30PM" and 13:07 shows
        // "01:07PM".
        this.hourOfDay = hourOfDay;
        this.minuteOfHour = minute;
        String amPm;
        if (hourOfDay >= 12) {
            amPm = "PM";
            if (hourOfDay != 12) {
                hourOfDay -= 12;
            }
        } else {
            amPm = "AM";
            if (hourOfDay == 0) {
                hourOfDay = 12;
            }
        }
        String hourString = String.valueOf(hourOfDay);
        if (hourOfDay < 10) {
            hourString = "0" + String.valueOf(hourOfDay);
        }
        String minuteString = String.valueOf(minute);
        if (minute < 10) {
            minuteString = "0" + String.valueOf(minute);
        }
        this.timeTextView.setText(hourString + ":" + minuteString + amPm);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {

        super.onPause();
        // Saves on every pause, so both leaving the screen and sending the app to the background
        // apply the settings. The alarm is rescheduled or cancelled each time to match the switch.
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean("notificationReminderEnabled", this.reminderNotificationSwitch.isChecked());
        editor.putString("notificationReminderTimeDisplay", String.valueOf(this.timeTextView.getText()));
        editor.putString("notificationReminderTimeDate", String.valueOf(this.hourOfDay) + ":" + String.valueOf(this.minuteOfHour));
        editor.apply();
        if (this.reminderNotificationSwitch.isChecked()) {
            AlarmUtil.scheduleReminder(this, this.hourOfDay, this.minuteOfHour);
        } else {
            AlarmUtil.cancelReminder(this);
        }
    }


    /**
     * Bound to the switch click and also called from onCreate. When the switch is off, the
     * set-time button and time text are disabled and the button is greyed.
     */
    @OnClick(2131296929)
    public void reminderSwitchPressed() {
        // The switch cannot stay on unless both the notification and alarm permissions are held.
        // Checked first, so the button and text follow the switch's final state.
        if (!hasNotificationPermission() || !AlarmUtil.hasAlarmPermission(this)) {
            this.reminderNotificationSwitch.setChecked(false);
        }
        if (this.reminderNotificationSwitch.isChecked()) {
            this.btnSetTime.setTextColor(ContextCompat.getColor(this, R.color.gold));
            this.btnSetTime.setEnabled(true);
            this.timeTextView.setEnabled(true);
        } else {
            this.btnSetTime.setEnabled(false);
            this.btnSetTime.setTextColor(ContextCompat.getColor(this, R.color.gray));
            this.timeTextView.setEnabled(false);
        }
    }
}
