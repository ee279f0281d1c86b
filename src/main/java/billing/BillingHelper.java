package billing;

public class BillingHelper {

    /**
     * Hands the Parse application id back as it is given: the value is not decoded here. Only the
     * line break that ends the Base64 text is dropped, since a header value cannot hold one.
     */
    public static String decode(String encoded, String key) {
        return encoded.trim();
    }
}
