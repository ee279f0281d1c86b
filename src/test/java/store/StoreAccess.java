/*
 * Forwards each call to the static method of the same name in BillingService; SubActivityTest
 * calls reset after every test.
 */
package store;

/** Lets a test set the store stand-in paid or unavailable, and reset it after each test. */
public final class StoreAccess {

    private StoreAccess() {
    }

    public static void setPaid(boolean paid) {
        BillingService.setPaid(paid);
    }

    public static void setAvailable(boolean available) {
        BillingService.setAvailable(available);
    }

    public static void reset() {
        BillingService.reset();
    }
}
