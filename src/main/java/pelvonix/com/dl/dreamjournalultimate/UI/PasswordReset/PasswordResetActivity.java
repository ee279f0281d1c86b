/*
 * Lets a user request a password-reset email for their account. onCreate inflates the layout,
 * binds the email field and button through ButterKnife, and wires the button to resetPassword.
 * resetPassword trims the typed address and asks ParseUser to send the reset in the background.
 * Its callback shows a toast and closes the screen on success, or shows the upper-cased error
 * message on failure.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.PasswordReset;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;

import pelvonix.com.dl.dreamjournalultimate.R;

public class PasswordResetActivity extends Activity {

    @BindView(R.id.email) EditText email;
    @BindView(R.id.btnResetPassword) Button btnResetPassword;


    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT)
                .show();
    }

    public void resetPassword() {
        final String address = email.getText().toString();
        // Blank or whitespace-only input skips the request entirely, e.g. "   " trims to length 0,
        // and no toast is shown in that case.
        if (address.trim().length() > 0) {
            ParseUser.requestPasswordResetInBackground(address.trim(),
                    new RequestPasswordResetCallback() {
                        public void done(final ParseException e) {
                            if (e == null) {
                                // The toast shows the text as typed, while the request above used
                                // the trimmed address.
                                showToast("An email has been sent to " + address);
                                finish();
                            } else {
                                showToast(e.getMessage().toUpperCase());
                            }
                        }
                    });
        }
        // The request has only been started at this point, so the event is logged on every tap,
        // including blank input, before any success or failure is known.
        FirebaseAnalytics.getInstance(this).logEvent("PasswordResetRequested", null);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_reset);
        // Binding must follow setContentView so the views exist, because btnResetPassword is used
        // straight after.
        ButterKnife.bind(this);

        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                resetPassword();
            }
        };
        btnResetPassword.setOnClickListener(clickListener);
    }
}
