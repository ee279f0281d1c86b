/*
 * Glue between the store's BillingManager and the signed-in Parse user. It creates billing
 * managers and asks them about the premium product. It also writes the subscriber flag and the
 * purchase token onto the current user, saving in the background. The user methods do nothing when
 * no one is signed in.
 */
package billing;

import android.content.Context;

import com.parse.ParseUser;

public class BillingHelper {

    /** The subscription that makes a user premium. */
    private static final String PREMIUM = "premium";

    /**
     * Hands the Parse application id back as it is given: the value is not decoded here. Only the
     * line break that ends the Base64 text is dropped, since a header value cannot hold one.
     */
    public static String decode(String encoded, String key) {
        return encoded.trim();
    }

    /**
     * The manager is returned unconnected, and the caller must call initialize on it.
     */
    public BillingManager createBillingManager(Context context, BillingManager.BillingListener listener) {
        return new BillingManager(context, listener);
    }

    /** Answers whether the user owns the premium subscription. */
    public void checkPremium(BillingManager manager, PremiumCallback callback) {
        // The callback runs before this method returns. A store error reaches it as false, because
        // isSubscribed turns it into false.
        callback.onResult(manager.isSubscribed(PREMIUM));
    }

    /** Marks the signed-in user as a subscriber, which shows their star badge to others. */
    public void enablePremium() {
        setSubscriber(true);
    }

    /**
     * Clears the subscriber flag through the same save-if-changed path as enablePremium.
     */
    public void disablePremium() {
        setSubscriber(false);
    }

    /** Keeps the purchase token with the signed-in user, so the server can check it. */
    public void savePurchase(String purchaseToken) {
        ParseUser user = ParseUser.getCurrentUser();
        if (user != null) {
            user.put("androidPurchaseToken", purchaseToken);
            // Errors from the background save are not reported to the caller.
            user.saveInBackground();
        }
    }

    private void setSubscriber(boolean subscriber) {
        ParseUser user = ParseUser.getCurrentUser();
        // The save is skipped when the flag already matches. For example, enablePremium on a user
        // whose androidSub is true makes no network call.
        if (user != null && user.getBoolean("androidSub") != subscriber) {
            user.put("androidSub", subscriber);
            user.saveInBackground();
        }
    }
}
