/*
 * A single-operation contract keyed by a ParseUser, with no result returned.
 */
package app.notification;

import com.parse.ParseUser;

/**
 * Marks the Activity rows addressed to a user as seen; the notification feed calls it.
 */
public interface ActivityMarker {
    void markSeen(ParseUser user);
}
