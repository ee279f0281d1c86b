/*
 * An immutable value made by BillingManager.querySubscriptionDetails, one per product found.
 */
package billing;

/** A product the store sells, with its price as the store writes it. */
public class ProductDetails {
    public final String priceText;

    public ProductDetails(String priceText) {
        this.priceText = priceText;
    }
}
