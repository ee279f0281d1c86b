/*
 * Binds TimePickerActivity's switch, time text, set-time button and toolbar by resource id. Clicks
 * on the switch go to reminderSwitchPressed and clicks on the button go to buttonSetTimePressed.
 * The two clickable views are held so that unbind can remove their listeners.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.PreferencesScreen;

import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pelvonix.com.dl.dreamjournalultimate.R;

public class TimePickerActivity_ViewBinding implements Unbinder {
    private TimePickerActivity target;
    private View view2131296397;
    private View view2131296929;

    public TimePickerActivity_ViewBinding(final TimePickerActivity target, View source) {
        this.target = target;
        // findRequiredView throws an exception naming this field and method if the layout lacks
        // the id, so the problem shows at bind time.
        View view = Utils.findRequiredView(source, R.id.reminderNotificationSwitch, "field 'reminderNotificationSwitch' and method 'reminderSwitchPressed'");
        target.reminderNotificationSwitch = Utils.castView(view, R.id.reminderNotificationSwitch, "field 'reminderNotificationSwitch'", Switch.class);
        this.view2131296929 = view;
        // The debouncing listener makes a rapid double tap run the method once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.reminderSwitchPressed();
            }
        });
        target.timeTextView = Utils.findRequiredViewAsType(source, R.id.timeTextView, "field 'timeTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnSetTime, "field 'btnSetTime' and method 'buttonSetTimePressed'");
        target.btnSetTime = Utils.castView(view, R.id.btnSetTime, "field 'btnSetTime'", Button.class);
        this.view2131296397 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.buttonSetTimePressed();
            }
        });
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    /**
     * This works only once: the first call clears the target, fields and listeners so the activity
     * and views can be collected, and a second call throws.
     */
    @Override
    public void unbind() {
        TimePickerActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.reminderNotificationSwitch = null;
            target.timeTextView = null;
            target.btnSetTime = null;
            target.toolbar = null;
            this.view2131296929.setOnClickListener(null);
            this.view2131296929 = null;
            this.view2131296397.setOnClickListener(null);
            this.view2131296397 = null;
        }
    }
}
