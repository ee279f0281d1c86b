/*
 * Receives ActivityMarkerImpl's results. onLikeFound also reports a failed like save, as not liked
 * with a null like.
 */
package app.common;

import app.model.ActivityEntry;

/**
 * Results of ActivityMarkerImpl: a new like or comment (with the toast text and the command "like"
 * or "comment"), and the user's like state of a dream with the like found.
 */
public interface CommentCallback {
    void onActivitySaved(String text, String command, ActivityEntry activity);

    void onLikeFound(Boolean liked, ActivityEntry like);
}
