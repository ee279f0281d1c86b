/*
 * Fills PasswordResetActivity's email and btnResetPassword fields from a view tree and clears them
 * again on unbind. findRequiredViewAsType looks each id up in source and casts it to the declared
 * type. unbind may run only once, because it nulls target first and throws on a second call.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.PasswordReset;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;

import pelvonix.com.dl.dreamjournalultimate.R;

import butterknife.internal.Utils;

public class PasswordResetActivity_ViewBinding implements Unbinder {
  private PasswordResetActivity target;

  public PasswordResetActivity_ViewBinding(PasswordResetActivity target, View source) {
    this.target = target;

    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.btnResetPassword = Utils.findRequiredViewAsType(source, R.id.btnResetPassword, "field 'btnResetPassword'", Button.class);
  }

  @Override
  public void unbind() {
    PasswordResetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.email = null;
    target.btnResetPassword = null;
  }
}
