/*
 * Implements the empty UsernameRepository and adds no members.
 */
package repository;

public class UsernameRepositoryImpl implements UsernameRepository {
}
