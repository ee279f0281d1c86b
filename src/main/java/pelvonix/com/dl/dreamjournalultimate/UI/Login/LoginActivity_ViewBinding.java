/*
 * Wires LoginActivity to its layout. The constructor stores the two text fields in the activity
 * and attaches click listeners that call logIn, openPasswordReset and openSignUp. The three
 * clicked views are kept so unbind can detach their listeners and clear every reference; after
 * that, a second unbind throws.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.Login;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pelvonix.com.dl.dreamjournalultimate.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept only so that unbind can remove the listener again.
   */
  private View signInClickView;

  private View forgotAccountClickView;

  private View createAccountClickView;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    // One local is reused for each looked-up view before that view is saved in its own field.
    View view;
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", EditText.class);
    target.pass = Utils.findRequiredViewAsType(source, R.id.pass, "field 'pass'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnSignIn, "method 'logIn'");
    signInClickView = view;
    // ButterKnife's debouncing listener ignores repeat clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.forgotAccount, "method 'openPasswordReset'");
    forgotAccountClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openPasswordReset();
      }
    });
    view = Utils.findRequiredView(source, R.id.createAccount, "method 'openSignUp'");
    createAccountClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openSignUp();
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local before the field is cleared, so the nulling below still reaches the
    // activity.
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userName = null;
    target.pass = null;

    // Each anonymous listener holds the final target, so removing it drops that reference to the
    // activity.
    signInClickView.setOnClickListener(null);
    signInClickView = null;
    forgotAccountClickView.setOnClickListener(null);
    forgotAccountClickView = null;
    createAccountClickView.setOnClickListener(null);
    createAccountClickView = null;
  }
}
