/*
 * Thin wrapper over the static BillingService calls. initialize checks availability, then either
 * asks the listener to check the subscription or reports BILLING_UNAVAILABLE. The connected flag
 * is set by initialize and cleared by release, and only isSubscriptionSupported reads it.
 * Purchases, price queries and ownership checks call the service directly and report through the
 * listeners before returning. Store exceptions become error callbacks or false.
 */
package billing;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;
import java.util.List;

import store.BillingService;

/**
 * The app's connection to the store's billing service. Results reach the screen through its
 * BillingListener, so no screen needs onActivityResult.
 */
public class BillingManager {

    /**
     * All of these callbacks are made synchronously from this class's methods, on the caller's
     * thread.
     */
    public interface BillingListener {
        /** The store is connected: the screen checks what the user owns. */
        void checkSubscription();

        void onPurchased(String productId, Purchase purchase);

        void onPurchaseHistoryRestored();

        void onPurchaseError(int responseCode, Throwable error);
    }

    /**
     * Gets the result of querySubscriptionDetails, either one loaded product or an error message.
     */
    public interface ProductQueryListener {
        void onProductsLoaded(List<ProductDetails> products);

        void onQueryError(String error);
    }

    private final Context context;
    private final BillingListener listener;
    /**
     * This is false until initialize finds the service, and false again after release.
     */
    private boolean connected;

    /**
     * Package-private, so screens obtain a manager through BillingHelper.createBillingManager.
     */
    BillingManager(Context context, BillingListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static boolean isServiceAvailable(Context context) {
        return BillingService.isAvailable(context);
    }

    public void initialize() {
        if (BillingService.isAvailable(context)) {
            connected = true;
            // This call is made before initialize returns, so the listener's own fields must be
            // ready first.
            listener.checkSubscription();
        } else {
            listener.onPurchaseError(BillingService.BILLING_UNAVAILABLE, new IllegalStateException("The store is not available"));
        }
    }

    public void release() {
        connected = false;
    }

    public boolean isSubscriptionSupported() {
        // This returns false before initialize or after release, whatever the service supports.
        return connected && BillingService.supportsSubscriptions();
    }

    /** Starts buying a subscription; the result goes to onPurchased or onPurchaseError. */
    public boolean subscribe(Activity activity, String productId) {
        try {
            // The token from BillingService.purchase is wrapped in a Purchase, and onPurchased
            // runs before subscribe returns true.
            listener.onPurchased(productId, new Purchase(BillingService.purchase(productId)));
            return true;
        } catch (BillingService.StoreException e) {
            // The response code is taken from the store's exception.
            listener.onPurchaseError(e.responseCode, e);
            return false;
        }
    }

    public void querySubscriptionDetails(String productId, ProductQueryListener queryListener) {
        try {
            String price = BillingService.priceOf(productId);
            // A null price means the store does not know the product, and that is reported as an
            // error, not as an empty list.
            if (price == null) {
                queryListener.onQueryError("No such product: " + productId);
            } else {
                // On success the list always holds exactly one product.
                queryListener.onProductsLoaded(Collections.singletonList(new ProductDetails(price)));
            }
        } catch (BillingService.StoreException e) {
            queryListener.onQueryError(e.getMessage());
        }
    }

    /** True when the store says the user owns the subscription. */
    boolean isSubscribed(String productId) {
        try {
            // The product counts as owned when the store returns a token for it. A store error
            // counts as not owned.
            return BillingService.ownedToken(productId) != null;
        } catch (BillingService.StoreException e) {
            return false;
        }
    }
}
