/*
 * One-method contract returning a plain boolean about the current user's account.
 */
package app.valbetro;

/**
 * Tells whether the current user is anonymous (see AnonymousAccountChecker).
 */
public interface AccountLinkChecker {
    boolean isAnonymousUser();
}
