/*
 * Listener for the dream pages of one user's profile. Both methods only notify and return nothing.
 */
package app.valbetro;

import com.parse.ParseUser;

/**
 * Load events from UserDreamsAdapter: the profile owner from the first page, and the end of every
 * load.
 */
public interface UserDreamsCallback {
    void onUserLoaded(ParseUser user);
    void onLoadFinished();
}
