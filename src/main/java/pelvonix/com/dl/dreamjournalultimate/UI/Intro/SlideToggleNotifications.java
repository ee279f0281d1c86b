/*
 * Intro slide holding one reminder checkbox. Each toggle asks for notification permission when the
 * platform requires it and it is not granted. The choice itself is saved in setUserVisibleHint
 * when the slide stops being visible: it writes the reminder flag and a fixed 7:00 time to the
 * default preferences, then schedules or cancels the alarm to match. Both the checkbox binding and
 * preferences are set in onCreateView, so saving only happens once the view exists.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.Intro;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.paolorotolo.appintro.ISlideBackgroundColorHolder;

import util.AlarmUtil;
import app.ui.permission.NotificationPermissionFragment;

import pelvonix.com.dl.dreamjournalultimate.R;

public class SlideToggleNotifications extends Fragment implements ISlideBackgroundColorHolder{

    @BindView(R.id.reminderCheckbox)
    AppCompatCheckBox reminderCheckbox;

    private int layoutResId;
    private Unbinder unbinder;
    private ViewGroup container;
    private SharedPreferences preferences;

    private boolean hasNotificationPermission() {
        // Before Android 13 (TIRAMISU), POST_NOTIFICATIONS is not a runtime permission, so it
        // counts as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return true;

        return requireContext().checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Runs on every toggle in either direction. While permission is still missing, each toggle
     * shows the prompt fragment again.
     */
    private void onReminderToggled(CompoundButton checkBox, boolean checked) {
        if (!hasNotificationPermission()) {
            NotificationPermissionFragment.newInstance().show(requireFragmentManager(), "NotificationPermissionPromptFragment");
        }
    }

    /**
     * The layout id travels in the arguments bundle and is read back in onCreate.
     */
    public static SlideToggleNotifications newInstance(int layoutResId) {
        SlideToggleNotifications sampleSlide = new SlideToggleNotifications();

        Bundle args = new Bundle();
        args.putInt("layoutResId", layoutResId);
        sampleSlide.setArguments(args);

        return sampleSlide;
    }

    @Override
    public int getDefaultBackgroundColor() {
        // Background color
        return Color.parseColor("#1976D2");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read the layout id passed to newInstance()
        if (getArguments() != null && getArguments().containsKey("layoutResId")) {
            layoutResId = getArguments().getInt("layoutResId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Save a reference to container - we'll use it to set the background color.
        this.container = container;

        // Inflate the notification toggle layout
        View view = inflater.inflate(2131492969, container, false);

        // Must come before the listener is attached below, because this call fills
        // reminderCheckbox.
        unbinder = ButterKnife.bind(this, view);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        reminderCheckbox.setOnCheckedChangeListener(this::onReminderToggled);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Called when the background color needs to be changed
        if (container != null) {
            container.setBackgroundColor(backgroundColor);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Runs both when the slide becomes visible and when it is left. Only the leaving case
        // saves anything.
        super.setUserVisibleHint(isVisibleToUser);

        if(!isVisibleToUser) {
            // This can run before the view exists, or after unbind has nulled the field. The null
            // check skips saving in both cases.
            if(reminderCheckbox != null) {
                SharedPreferences.Editor editor = preferences.edit();

                // Rewritten on every departure, so swiping back and forth keeps only the latest
                // checkbox state.
                editor.putBoolean("notificationReminderEnabled", reminderCheckbox.isChecked());

                // Set default time
                editor.putString("notificationReminderTimeDisplay", "07:00AM");
                // Any earlier time is replaced by 7:00. The second form joins hour and minute
                // without padding: 7 and 0 give "7:0".
                editor.putString("notificationReminderTimeDate", "7" + ":" + "0");
                editor.apply();

                if (reminderCheckbox.isChecked()) {
                    // Hour 7, minute 0 matches the strings saved above. An unticked box calls
                    // cancelReminder instead of scheduling.
                    AlarmUtil.scheduleReminder(getContext(), 7, 0);
                } else {
                    AlarmUtil.cancelReminder(getActivity());
                }
            }
        }

    }
}
