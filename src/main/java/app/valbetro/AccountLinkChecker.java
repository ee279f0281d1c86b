package app.valbetro;

/**
 * Tells whether the current account is linked (see AnonymousAccountChecker).
 */
public interface AccountLinkChecker {
    boolean isAccountLinked();
}
