/*
 * Receives BillingHelper.checkPremium's answer: true when the store reports the premium product
 * owned.
 */
package billing;

public interface PremiumCallback {
    void onResult(boolean isPremium);
}
