/*
 * Declares an empty interface that callers cannot call anything on.
 */
package repository;

public interface UsernameRepository {
}
