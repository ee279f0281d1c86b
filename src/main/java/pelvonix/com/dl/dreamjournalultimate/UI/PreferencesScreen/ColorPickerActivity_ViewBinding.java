/*
 * Connects ColorPickerActivity's annotated fields to its views and its two click handlers, and
 * undoes that in unbind. The constructor looks up each view by resource id inside the given source
 * view and stores it in the target's field. It then wires the save button to saveSettings and the
 * premium button to goToSubActivity. The two clickable views are kept here so that unbind can
 * detach their listeners.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.PreferencesScreen;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pelvonix.com.dl.dreamjournalultimate.R;

public class ColorPickerActivity_ViewBinding implements Unbinder {
    private ColorPickerActivity target;
    private View view2131296392;
    private View view2131296394;

    public ColorPickerActivity_ViewBinding(final ColorPickerActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws an exception naming the quoted field if the view is
        // missing or has another type, so a layout without these ids fails at bind time.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.previewIv = Utils.findRequiredViewAsType(source, R.id.previewIv, "field 'previewIv'", ImageView.class);
        target.colorIv1 = Utils.findRequiredViewAsType(source, R.id.colorIv1, "field 'colorIv1'", ImageView.class);
        target.colorIv2 = Utils.findRequiredViewAsType(source, R.id.colorIv2, "field 'colorIv2'", ImageView.class);
        View view = Utils.findRequiredView(source, R.id.btnChange, "field 'btnChange' and method 'saveSettings'");
        target.btnChange = Utils.castView(view, R.id.btnChange, "field 'btnChange'", Button.class);
        this.view2131296392 = view;
        // The debouncing listener makes a quick double tap run saveSettings once rather than
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.saveSettings();
            }
        });
        target.customBackgroundSwitch = Utils.findRequiredViewAsType(source, R.id.customBackgroundSwitch, "field 'customBackgroundSwitch'", Switch.class);
        view = Utils.findRequiredView(source, R.id.btnGoToPremium, "field 'btnGoToPremium' and method 'goToSubActivity'");
        target.btnGoToPremium = Utils.castView(view, R.id.btnGoToPremium, "field 'btnGoToPremium'", Button.class);
        this.view2131296394 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goToSubActivity();
            }
        });
        target.errorMessage = Utils.findRequiredViewAsType(source, R.id.errorMessage, "field 'errorMessage'", TextView.class);
    }

    /**
     * This works only once: clearing target marks the binding as done, and a second call throws.
     * Nulling the fields and listeners lets the activity and its views be collected.
     */
    @Override
    public void unbind() {
        ColorPickerActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.toolbar = null;
            target.previewIv = null;
            target.colorIv1 = null;
            target.colorIv2 = null;
            target.btnChange = null;
            target.customBackgroundSwitch = null;
            target.btnGoToPremium = null;
            target.errorMessage = null;
            this.view2131296392.setOnClickListener(null);
            this.view2131296392 = null;
            this.view2131296394.setOnClickListener(null);
            this.view2131296394 = null;
        }
    }
}
