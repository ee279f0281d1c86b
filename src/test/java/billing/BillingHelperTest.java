/*
 * Drives BillingHelper and BillingManager against StoreAccess, whose paid flag decides whether a
 * subscription goes through. The listener adds purchases and error codes to results, and each
 * assert removes the oldest entry. The results are checked right after each call, so they must
 * arrive synchronously.
 */
package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.parse.ParseReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import store.StoreAccess;

@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {

    @After
    public void reset() {
        // Clears the store's paid flag and Parse's state so other tests start fresh.
        StoreAccess.reset();
        ParseReset.reset();
    }

    @Test
    public void checkPremiumAnswersWhetherThePremiumSubscriptionIsOwned() {
        List<Object> results = new ArrayList<>();
        BillingHelper helper = new BillingHelper();
        BillingManager manager = helper.createBillingManager(RuntimeEnvironment.getApplication(), new BillingManager.BillingListener() {
            @Override public void checkSubscription() { }
            @Override public void onPurchased(String productId, Purchase purchase) { results.add(purchase); }
            @Override public void onPurchaseHistoryRestored() { }
            @Override public void onPurchaseError(int responseCode, Throwable error) { results.add(responseCode); }
        });
        manager.initialize();

        // Before any purchase, checkPremium answers false.
        helper.checkPremium(manager, results::add);
        assertEquals(false, results.remove(0));

        // While the store is unpaid, subscribing reports response code 6 to onPurchaseError, and
        // premium stays false.
        manager.subscribe(null, "premium");
        assertEquals(6, results.remove(0));
        helper.checkPremium(manager, results::add);
        assertEquals(false, results.remove(0));

        // Once the store is paid, subscribing delivers a Purchase with a token, and checkPremium
        // then answers true.
        StoreAccess.setPaid(true);
        manager.subscribe(null, "premium");
        assertNotNull(((Purchase) results.remove(0)).purchaseToken);
        helper.checkPremium(manager, results::add);
        assertEquals(true, results.remove(0));
    }
}
