package app.common;

import app.model.Activity2;

/**
 * Results of ActivityMarkerImpl: a new like or comment (with the toast text and the command "like"
 * or "comment"), and the user's like state of a dream with the like found.
 */
public interface CommentCallback {
    void onEditRequested(String title, String message, Activity2 comment);

    void onLoadingChanged(Boolean isLoading, Activity2 comment);
}
