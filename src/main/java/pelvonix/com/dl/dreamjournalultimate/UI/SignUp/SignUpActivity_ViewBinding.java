/*
 * Wires SignUpActivity to its layout. The constructor fills the three text fields and the skip
 * button in the activity and sets debounced click listeners that call signUp,
 * continueWithoutAccount and openLogin. unbind detaches those listeners and clears every
 * reference, and it may run only once.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.SignUp;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pelvonix.com.dl.dreamjournalultimate.R;

public class SignUpActivity_ViewBinding implements Unbinder {
  private SignUpActivity target;

  private View signUpClickView;

  private View skipSignUpClickView;

  private View signInClickView;

  public SignUpActivity_ViewBinding(final SignUpActivity target, View source) {
    this.target = target;

    View view;
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.pass = Utils.findRequiredViewAsType(source, R.id.pass, "field 'pass'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnSignup, "method 'signUp'");
    signUpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.signUp();
      }
    });
    // The skip button is both a field and a click target, so it is looked up once and then cast
    // for the field.
    view = Utils.findRequiredView(source, R.id.skipSignUp, "field 'skipSignUp' and method 'continueWithoutAccount'");
    // castView fails with a message naming the field if the view is not a Button.
    target.skipSignUp = Utils.castView(view, R.id.skipSignUp, "field 'skipSignUp'", Button.class);
    skipSignUpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.continueWithoutAccount();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSignIn, "method 'openLogin'");
    signInClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openLogin();
      }
    });
  }

  @Override
  public void unbind() {
    SignUpActivity target = this.target;
    // A second unbind throws, because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userName = null;
    target.email = null;
    target.pass = null;
    // Every bound field is nulled, including skipSignUp, which was set through castView.
    target.skipSignUp = null;

    // Each anonymous listener holds the final target, so removing it drops that reference to the
    // activity.
    signUpClickView.setOnClickListener(null);
    signUpClickView = null;
    skipSignUpClickView.setOnClickListener(null);
    skipSignUpClickView = null;
    signInClickView.setOnClickListener(null);
    signInClickView = null;
  }
}
