/*
 * An immutable holder for the token that BillingService.purchase returns, handed to onPurchased.
 */
package billing;

/** A subscription bought through the store. */
public class Purchase {
    public final String purchaseToken;

    public Purchase(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
