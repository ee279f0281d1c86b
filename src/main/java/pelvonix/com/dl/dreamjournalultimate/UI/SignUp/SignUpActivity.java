/*
 * Runs the sign-up screen. onCreate hides the skip button for a user who is already signed in and
 * opens the intro on first launch. signUp validates the three fields and signs up a new ParseUser
 * in the background, while continueWithoutAccount logs in anonymously. Both end in onSignedIn,
 * which opens the dashboard as a fresh task or shows the error.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.SignUp;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.parse.ParseAnonymousUtils;
import com.parse.ParseException;
import com.parse.ParseUser;

import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.UI.Intro.FirstLaunchIntro;
import pelvonix.com.dl.dreamjournalultimate.UI.LauncherScreen.LauncherScreen;
import pelvonix.com.dl.dreamjournalultimate.UI.Login.LoginActivity;

/**
 * Sign up with username, e-mail and password, or go on without an account as an anonymous user.
 * A signed-in anonymous user who signs up keeps the same account: Parse turns it into the new one.
 */
public class SignUpActivity extends AppCompatActivity {

    @BindView(R.id.userName) EditText userName;
    @BindView(R.id.email) EditText email;
    @BindView(R.id.pass) EditText pass;
    @BindView(R.id.skipSignUp) Button skipSignUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        ButterKnife.bind(this);
        // A user who is already signed in (anonymously) came here to sign up: going on without an
        // account would leave that account behind.
        if (ParseUser.getCurrentUser() != null) {
            skipSignUp.setVisibility(View.GONE);
        }
        // The intro runs over this screen until it is finished once (it writes firstLaunch=false).
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("firstLaunch", true)) {
            startActivity(new Intent(this, FirstLaunchIntro.class));
        }
    }

    @OnClick(R.id.btnSignup)
    public void signUp() {
        // Using | instead of || runs all three checks, so every empty field is marked at once.
        if (isEmpty(userName) | isEmpty(email) | isEmpty(pass)) {
            return;
        }
        ParseUser user = new ParseUser();
        user.setUsername(userName.getText().toString().trim());
        user.setEmail(email.getText().toString().trim());
        // The password is not trimmed; leading and trailing spaces are kept.
        user.setPassword(pass.getText().toString());
        // The callback receives only the exception, and onSignedIn handles both outcomes.
        user.signUpInBackground(this::onSignedIn);
    }

    @OnClick(R.id.skipSignUp)
    public void continueWithoutAccount() {
        // The returned user is ignored; onSignedIn only needs to know whether the login failed.
        ParseAnonymousUtils.logIn((user, e) -> onSignedIn(e));
    }

    @OnClick(R.id.btnSignIn)
    public void openLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    private boolean isEmpty(EditText field) {
        boolean empty = field.getText().toString().trim().isEmpty();
        // Clearing the error with null removes a message left from an earlier attempt.
        field.setError(empty ? getString(R.string.field_required) : null);
        return empty;
    }

    /** Signed up or signed in anonymously: the dashboard; otherwise the server's error. */
    private void onSignedIn(ParseException e) {
        if (e != null) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        Intent dashboard = new Intent(this, LauncherScreen.class);
        // Clears the task so that Back from the dashboard returns neither to sign-up nor to login.
        dashboard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(dashboard);
    }
}
