// Stand-in for the app store's billing service, which is not rebuilt here: the calls the app's
// billing layer (billing.BillingManager) makes. It answers unpaid: no subscription is owned and a
// purchase does not go through. Only a test's own call, from this package, can set it available or
// not, or paid; no start, setting or date can.
package store;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class BillingService {

    public static final int OK = 0;
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int ITEM_UNAVAILABLE = 4;
    public static final int DECLINED = 6;

    /** The subscriptions the store sells, with their price text. */
    private static final Map<String, String> PRICES = new HashMap<>();
    static {
        PRICES.put("premium", "$1.99");
    }

    private static boolean available = true;
    private static boolean paid = false;
    /** Owned subscriptions: product id to purchase token. */
    private static final Map<String, String> owned = new HashMap<>();

    private BillingService() {
    }

    /** What the store answers when a call cannot go through. */
    public static final class StoreException extends Exception {
        public final int responseCode;

        StoreException(int responseCode, String message) {
            super(message);
            this.responseCode = responseCode;
        }
    }

    public static boolean isAvailable(Context context) {
        return available;
    }

    public static boolean supportsSubscriptions() {
        return available;
    }

    /** The price text of a subscription, or null when the store sells no such product. */
    public static String priceOf(String productId) throws StoreException {
        checkAvailable();
        return PRICES.get(productId);
    }

    /** The purchase token of an owned subscription, or null when it is not owned. */
    public static String ownedToken(String productId) throws StoreException {
        checkAvailable();
        return owned.get(productId);
    }

    /** Buys a subscription and returns its purchase token. */
    public static String purchase(String productId) throws StoreException {
        checkAvailable();
        if (!PRICES.containsKey(productId)) {
            throw new StoreException(ITEM_UNAVAILABLE, "No such product: " + productId);
        }
        if (!paid) {
            throw new StoreException(DECLINED, "The payment was declined");
        }
        String token = UUID.randomUUID().toString();
        owned.put(productId, token);
        return token;
    }

    private static void checkAvailable() throws StoreException {
        if (!available) {
            throw new StoreException(BILLING_UNAVAILABLE, "The store is not available");
        }
    }

    static void setAvailable(boolean isAvailable) {
        available = isAvailable;
    }

    static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    static void reset() {
        available = true;
        paid = false;
        owned.clear();
    }
}
