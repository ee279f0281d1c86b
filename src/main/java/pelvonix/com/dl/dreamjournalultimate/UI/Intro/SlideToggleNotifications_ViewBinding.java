/*
 * Fills SlideToggleNotifications' checkbox field from its view and clears it on unbind. No
 * listener is installed here, because the fragment attaches its own in onCreateView.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.Intro;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import pelvonix.com.dl.dreamjournalultimate.R;

public class SlideToggleNotifications_ViewBinding implements Unbinder {
  private SlideToggleNotifications target;

  public SlideToggleNotifications_ViewBinding(SlideToggleNotifications target, View view) {
    this.target = target;

    // Throws if the id is absent or the view is not an AppCompatCheckBox. The quoted field name
    // appears in the message.
    target.reminderCheckbox = Utils.findRequiredViewAsType(view, R.id.reminderCheckbox,
        "field 'reminderCheckbox'", AppCompatCheckBox.class);
  }

  @Override
  public void unbind() {
    SlideToggleNotifications target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.reminderCheckbox = null;
  }
}
