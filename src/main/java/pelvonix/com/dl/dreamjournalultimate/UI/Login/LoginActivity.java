/*
 * Handles the login screen. ButterKnife binds the two fields and three buttons. logIn checks both
 * fields, asks Parse to log in in the background and, on success, starts the dashboard as a fresh
 * task. The other two buttons open the password reset and sign-up screens.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.Login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.parse.ParseUser;

import app.dream.data.DreamRepository;
import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.UI.LauncherScreen.LauncherScreen;
import pelvonix.com.dl.dreamjournalultimate.UI.PasswordReset.PasswordResetActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.SignUp.SignUpActivity;

/**
 * Log in with username and password. Right after it the user's dreams are loaded from the server
 * into the local datastore and the Room backup.
 */
public class LoginActivity extends AppCompatActivity {

    @BindView(R.id.userName) EditText userName;
    @BindView(R.id.pass) EditText pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btnSignIn)
    public void logIn() {
        // A single | rather than || makes both isEmpty calls run, so both empty fields show their
        // error at once.
        if (isEmpty(userName) | isEmpty(pass)) {
            return;
        }
        // Only the username is trimmed; the password is sent exactly as typed, so spaces stay part
        // of it.
        ParseUser.logInInBackground(userName.getText().toString().trim(), pass.getText().toString(), (user, e) -> {
            if (e == null) {
                new DreamRepository().loadAllDreams(true);
                Intent dashboard = new Intent(this, LauncherScreen.class);
                // NEW_TASK with CLEAR_TASK drops the login screen and everything under it, so Back
                // from the dashboard does not return here.
                dashboard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(dashboard);
            } else {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @OnClick(R.id.forgotAccount)
    public void openPasswordReset() {
        startActivity(new Intent(this, PasswordResetActivity.class));
    }

    @OnClick(R.id.createAccount)
    public void openSignUp() {
        startActivity(new Intent(this, SignUpActivity.class));
    }

    private boolean isEmpty(EditText field) {
        boolean empty = field.getText().toString().trim().isEmpty();
        // The error is set or cleared, so a field fixed since the last attempt loses its old
        // message.
        field.setError(empty ? getString(R.string.field_required) : null);
        return empty;
    }
}
