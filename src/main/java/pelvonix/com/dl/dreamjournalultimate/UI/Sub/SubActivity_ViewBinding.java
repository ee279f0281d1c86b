/*
 * Binds SubActivity's five view fields by resource id from a source view. It throws when a
 * required view is missing or has the wrong type, using the quoted field name in the message.
 * unbind later nulls those fields and the target.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.Sub;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import pelvonix.com.dl.dreamjournalultimate.R;

public class SubActivity_ViewBinding implements Unbinder {
  private SubActivity target;

  public SubActivity_ViewBinding(SubActivity target, View source) {
    this.target = target;

    target.subscribeButton = Utils.findRequiredViewAsType(source, R.id.subscribeButton, "field 'subscribeButton'", Button.class);
    target.check1 = Utils.findRequiredViewAsType(source, R.id.check1, "field 'check1'", CheckView.class);
    target.check2 = Utils.findRequiredViewAsType(source, R.id.check2, "field 'check2'", CheckView.class);
    target.check3 = Utils.findRequiredViewAsType(source, R.id.check3, "field 'check3'", CheckView.class);
    target.playServicesIssue = Utils.findRequiredViewAsType(source, R.id.playServicesIssue, "field 'playServicesIssue'", TextView.class);
  }

  @Override
  public void unbind() {
    SubActivity target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subscribeButton = null;
    target.check1 = null;
    target.check2 = null;
    target.check3 = null;
    target.playServicesIssue = null;
  }
}
