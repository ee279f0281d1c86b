package app.valbetro;

import com.parse.ParseUser;

/**
 * Load events from ValbeTroAdapter: the profile owner from the first page, and the end of every
 * load.
 */
public interface ValbeTroCallback {
    void onUserLoaded(ParseUser user);
    void onLoadFinished();
}
