/*
 * Robolectric tests of SubActivity, driven through the store settings in StoreAccess. Each test
 * builds the activity and runs the main looper until idle before asserting, and reads toasts back
 * with ShadowToast. A paid purchase is checked on the Parse server rather than on the local
 * ParseUser, and a second opening of the screen checks that the subscription is recognised. After
 * each test the store settings and the Parse SDK are reset.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.Sub;

import static app.dream.data.ParseTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.parse.ParseReset;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.dream.data.ParseTestSupport;
import pelvonix.com.dl.dreamjournalultimate.R;
import store.BillingService;
import store.StoreAccess;

@RunWith(RobolectricTestRunner.class)
public class SubActivityTest {

    @After
    public void reset() {
        StoreAccess.reset();
        ParseReset.reset();
    }

    private static SubActivity open() {
        SubActivity activity = Robolectric.buildActivity(SubActivity.class).setup().get();
        // Runs what setup posted to the main thread, so the screen's texts are settled before open
        // returns.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Button subscribeButton(SubActivity activity) {
        return activity.findViewById(R.id.subscribeButton);
    }

    @Test
    public void theOfferShowsThePriceAndAnUnpaidPurchaseFails() {
        SubActivity activity = open();
        Button button = subscribeButton(activity);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("$1.99 / month", button.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.playServicesIssue).getVisibility());

        // Without setPaid(true) the purchase fails: the error toast shows and the button keeps its
        // price.
        button.performClick();

        assertEquals("Whoops, looks like something went wrong.", ShadowToast.getTextOfLatestToast());
        assertEquals("$1.99 / month", button.getText().toString());
    }

    @Test
    public void aPaidPurchaseSavesTheTokenForTheUserAndMakesThemPremium() throws Exception {
        ParseUser user = ParseTestSupport.signUp();
        // Set before opening, so the purchase made below goes through.
        StoreAccess.setPaid(true);
        SubActivity activity = open();

        subscribeButton(activity).performClick();

        assertEquals("Purchase Successful", ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.premium_purchased), subscribeButton(activity).getText().toString());
        // The token held for product "premium" after the purchase; the server's copy of the user
        // must carry the same value.
        String token = BillingService.ownedToken("premium");
        // Asked of the server: the SDK's own copy of the user keeps a refused change.
        await(() -> ParseUser.getQuery().whereEqualTo("objectId", user.getObjectId())
                .whereEqualTo("androidPurchaseToken", token).count() == 1);

        // A new activity must find the owned subscription by itself, show it as active and mark
        // the user with androidSub on the server.
        SubActivity reopened = open();
        assertEquals(reopened.getString(R.string.premium_active), subscribeButton(reopened).getText().toString());
        await(() -> ParseUser.getQuery().whereEqualTo("objectId", user.getObjectId())
                .whereEqualTo("androidSub", true).count() == 1);
    }

    @Test
    public void withoutTheStoreTheScreenSaysSo() {
        // With the store unavailable, the screen shows the issue text and hides the subscribe
        // button.
        StoreAccess.setAvailable(false);
        SubActivity activity = open();

        TextView issue = activity.findViewById(R.id.playServicesIssue);
        assertEquals(View.VISIBLE, issue.getVisibility());
        assertEquals(activity.getString(R.string.store_not_available), issue.getText().toString());
        assertEquals(View.GONE, subscribeButton(activity).getVisibility());
    }
}
