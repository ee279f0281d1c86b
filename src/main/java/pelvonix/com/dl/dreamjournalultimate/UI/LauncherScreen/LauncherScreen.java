/*
 * Dashboard activity. onCreate checks the Parse session. With no current user, it starts
 * SignUpActivity in a fresh task. Otherwise it shows the user's name, or a fixed label for
 * anonymous users, asks the dashboard presenter to load, and starts a billing manager. The
 * presenter is given this activity as its DashboardView, whose showStats and updateMenuIcon update
 * the screen. The cards and the toolbar menu open the other screens. The presenter reloads on
 * onRestart and syncs a non-anonymous user on each onStart, and the billing manager is released in
 * onDestroy.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.LauncherScreen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseUser;

import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamEntry.DreamEntryActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamJournal.DreamJournalActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.DreamWall.DreamWallActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.NotificationFeed.NotificationFeedActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.SignUp.SignUpActivity;
import pelvonix.com.dl.dreamjournalultimate.UI.Stats.SoldaNexActivity;

import billing.BillingHelper;
import billing.BillingManager;
import billing.Purchase;

import base.BaseActivity;
import dashboard.DashboardPresenter;
import dashboard.DashboardPresenterImpl;
import dashboard.DashboardView;

import rating.FeedbackRatingDialog;

public class LauncherScreen extends BaseActivity implements DashboardView, BillingManager.BillingListener {

    @BindView(R.id.loginInfoValue)
    TextView loginInfo;

    @BindView(R.id.userStatusValue)
    TextView userStatus;

    @BindView(R.id.totalDreamsValue)
    TextView totalDreamsValue;

    @BindView(R.id.dreamsThisMonthValue)
    TextView dreamsThisMonthValue;

    @BindView(R.id.dreamsThisWeekValue)
    TextView dreamsThisWeekValue;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.new_dream_card)
    CardView newDream;

    @BindView(R.id.mydreams_card)
    CardView dreamJournal;

    @BindView(R.id.dreamwall_card)
    CardView dreamWall;

    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;

    /**
     * Created in onCreate before the user check, so refreshDreams, syncUser and feedback
     * submission can use it on both paths.
     */
    private DashboardPresenter dashboardPresenter;
    /**
     * statsPresenter and syncPresenter are created only when a user is signed in, and stay null on
     * the no-user path.
     */
    private BillingHelper statsPresenter;
    BillingManager syncPresenter;

    private SharedPreferences preferences;

    @OnClick(R.id.new_dream_card)
    @Override
    public void openDreamEntry() {
        Intent dreamEntryActivity = new Intent(this, DreamEntryActivity.class);
        startActivity(dreamEntryActivity);

    }

    @OnClick(R.id.mydreams_card)
    @Override
    public void openDreamJournal() {
        Intent dreamJournalActivity = new Intent(this, DreamJournalActivity.class);
        startActivity(dreamJournalActivity);
    }

    @OnClick(R.id.soldanex_card)
    public void openStatistics(){
        Intent soldaNexActivity = new Intent(this, SoldaNexActivity.class);
        startActivity(soldaNexActivity);
    }

    /**
     * The card handler goes through the private openDreamWall, which the binding class cannot call
     * directly.
     */
    @OnClick(R.id.dreamwall_card)
    public void dreamWallClicked(){
        openDreamWall();
    }

    /**
     * Reached from the toolbar's action_notification item rather than from a card.
     */
    public void openNotificationFeed(){
        Intent notificationFeedActivity = new Intent(this, NotificationFeedActivity.class);
        startActivity(notificationFeedActivity);
    }

    private void openDreamWall() {

        Intent dreamWallActivity = new Intent(this, DreamWallActivity.class);
        startActivity(dreamWallActivity);
    }

    @Override
    public void showStats(final String totalDreams,
                          final String dreamsThisMonth,
                          final String dreamsThisWeek,
                          final String userStatus) {

        // Each count reads "> " + value + " " + a string resource. For example, totalDreams "12"
        // becomes "> 12 " followed by that string.
        totalDreamsValue.setText("> " + totalDreams + " " + getString(2131820589));
        dreamsThisMonthValue.setText("> " + dreamsThisMonth + " " + getString(2131820589));
        dreamsThisWeekValue.setText("> " + dreamsThisWeek + " " + getString(2131820589));

        // this. is needed because the parameter userStatus hides the TextView field of the same
        // name.
        this.userStatus.setText(userStatus);
    }

    @Override
    public void onPurchaseError(int errorCode, Throwable error) {

    }

    @Override
    public void onPurchased(String purchaseType, Purchase purchase) {

    }

    @Override
    public void updateMenuIcon(Boolean show) {
        // show is a boxed Boolean, so null throws on unboxing. Only the first menu item's icon
        // changes.
        toolbar
                .getMenu()
                .getItem(0)
                .setIcon(getResources().getDrawable(show ? 2131230927 : R.drawable.ic_notifications));
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    public void refreshDreams() {
        // Called from onCreate on the signed-in path and from onRestart, so the dashboard reloads
        // whenever the user comes back to it.
        dashboardPresenter.load();
    }

    @Override
    public void checkSubscription() {
        // This relies on onCreate having taken the signed-in branch, since only that branch
        // creates both billing objects.
        statsPresenter.checkPremium(syncPresenter, LauncherScreen::onCheckResult);
    }

    private static void onCheckResult(boolean result) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131492897);

        // Binding right after setContentView fills every @BindView field, and the toolbar and
        // loginInfo are used just below.
        ButterKnife.bind(this);

        dashboardPresenter = new DashboardPresenterImpl(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        toolbar.inflateMenu(2131558400);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only action_notification is handled. Any other item returns false, which leaves
                // it to default handling.
                switch (item.getItemId()) {
                    case R.id.action_notification:
                        openNotificationFeed();
                        return true;
                }
                return false;
            }
        });

        ParseUser currentUser = ParseUser.getCurrentUser();

        if(currentUser == null) {
            Intent toSignUp = new Intent(this, SignUpActivity.class);
            // NO_ANIMATION makes the switch immediate. onCreate keeps running after startActivity,
            // so the feedback dialog and analytics calls below also run on this path.
            toSignUp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(toSignUp);
        } else{
            // Registered users see their username in upper case, and anonymous Parse users get a
            // fixed label. Both branches load the dashboard.
            if (!ParseAnonymousUtils.isLinked(currentUser)) {
                loginInfo.setText(currentUser.getUsername().toUpperCase());
                refreshDreams();
            } else {
                loginInfo.setText("Unnamed Dreamer");

                refreshDreams();
            }
            statsPresenter = new BillingHelper();
            // This activity is passed as both the context and the BillingListener, so purchase
            // callbacks arrive in the methods above. onDestroy releases the manager.
            syncPresenter = statsPresenter.createBillingManager(this, this);
            syncPresenter.initialize();

            setupToolbar(toolbar, 0);
        }
        // Called on every onCreate, whether or not a user was found.
        showFeedbackDialog();
        // Crashlytics keeps only the last value per key, so this replaces "str_key" with the
        // latest screen marker. The analytics event is logged without parameters.
        FirebaseCrashlytics.getInstance().setCustomKey("str_key", "last_UI_action opened_dashboard_screen");
        FirebaseAnalytics.getInstance(this).logEvent("opened_dashboard_screen", null);
    }

    private void showFeedbackDialog() {
        final String title = "How are you enjoying the app?";

        new FeedbackRatingDialog.Builder(this)
                .session(9)
                .threshold(3f)
                .title(title)
                .titleTextColor(2131099706)
                .laterButtonText("Not Now")
                .neverButtonText("Never")
                .laterButtonTextColor(2131099846)
                .neverButtonTextColor(2131099894)
                .formTitle("Submit Feedback")
                .formHint("Tell us where we can improve")
                .formSubmitText("Submit")
                .formCancelText("Cancel")
                .formButtonColor(2131099846)
                .ratingBarColor(2131100722)
                .feedbackTextColor(2131100722)
                .ratingBarBackgroundColor(2131099706)
                .onRatingChanged(new FeedbackRatingDialog.OnRatingChangedListener() {
                    @Override
                    public void onRatingChanged(float value, boolean accepted) {

                    }
                })
                .onFeedbackSubmit(new FeedbackRatingDialog.OnFeedbackSubmitListener() {
                    @Override
                    public void onFeedbackSubmitted(String feedback) {
                        // The typed feedback goes to the presenter before the confirmation toast
                        // appears.
                        dashboardPresenter.submitFeedback(feedback);
                        Toast.makeText(LauncherScreen.this, "Feedback Submitted. Thank you!", Toast.LENGTH_LONG).show();
                    }
                })
                .build()
                .show();
    }



    @Override
    protected void onDestroy() {
        // The null check covers the no-user path, where no billing manager was created. It is
        // released before the superclass teardown.
        if(syncPresenter != null){syncPresenter.release();}
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from another screen: the counts and the notifications icon may have changed.
        refreshDreams();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Anonymous users are never synced. Because onStart follows both onCreate and onRestart, a
        // registered user is re-synced on every return to the screen.
        if(ParseUser.getCurrentUser() != null && !ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser()))
            dashboardPresenter.syncUser(ParseUser.getCurrentUser());
    }
}
