/*
 * Creates, finds and deletes like and comment rows in Parse, and flags comments through a cloud
 * function. like and submitComment build a row with newActivity, save it in the background and
 * report through CommentCallback. findLike and unlike both use likeQuery, which matches on type,
 * author and dream. unseenQuery selects the rows others addressed to a user, and markSeen sets
 * their seen flag and saves them together. Every method returns at once, and results arrive only
 * through callbacks.
 */
package app.common;

import com.parse.ParseACL;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.Map;

import app.model.ActivityEntry;
import app.model.Dream;
import app.notification.ActivityMarker;

/**
 * Stores the Parse "Activity" rows of likes and comments: who (fromUser) did what (type) to whose
 * (toUser) dream. The notification feed lists the rows addressed to its user and marks them seen.
 */
public class ActivityMarkerImpl implements ActivityMarker {

    /** Reports a comment for inappropriate content. */
    public void flagComment(ActivityEntry comment) {
        Map<String, Object> params = new HashMap<>();
        params.put("objectID", comment.getObjectId());
        // The callback ignores both result and error, so the caller never learns whether the flag
        // reached the server.
        ParseCloud.callFunctionInBackground("flagComment", params, (Object result, ParseException e) -> {
        });
    }

    /** Unlike: removes the user's likes of the dream that the given activity of theirs is about. */
    public void unlike(ActivityEntry activity) {
        if (activity == null) {
            return;
        }
        // Every matching like is deleted, so repeated like calls that made several rows are all
        // removed together. A failed query does nothing.
        likeQuery(activity.getFromUser(), activity.getDream()).findInBackground((likes, e) -> {
            if (e == null) {
                ParseObject.deleteAllInBackground(likes);
            }
        });
    }

    /** Like: the user likes the owner's dream. */
    public void like(ParseUser user, ParseUser owner, Dream dream, CommentCallback callback) {
        // like never checks for an existing like, so each call saves a new row.
        ActivityEntry like = newActivity("like", user, owner, dream);
        like.saveInBackground(e -> {
            if (e == null) {
                callback.onActivitySaved("Dream Liked", "like", like);
            } else {
                // A failed save is reported through onLikeFound as not liked with a null like, not
                // through onActivitySaved.
                callback.onLikeFound(false, null);
            }
        });
    }

    /** Finds whether the user likes the dream; answers in every case, not liked on an error. */
    public void findLike(Dream dream, ParseUser user, CommentCallback callback) {
        // getFirstInBackground answers with an error when no row matches, so no like and a failed
        // query both arrive as false with null.
        likeQuery(user, dream).getFirstInBackground((like, e) -> callback.onLikeFound(like != null, like));
    }

    /** A comment on the owner's dream, or a reply to a parent comment. */
    public void submitComment(String text, ParseUser user, ParseUser owner, Dream dream, ActivityEntry parent, CommentCallback callback) {
        ActivityEntry comment = newActivity("comment", user, owner, dream);
        comment.setContent(text);
        if (parent != null) {
            // Without a parent the row has no toActivity link and is a top-level comment.
            comment.setToActivity(parent);
        }
        comment.saveInBackground(e -> {
            // On a failed save the callback is never called.
            if (e == null) {
                callback.onActivitySaved("Comment Posted", "comment", comment);
            }
        });
    }

    /** The rows of others addressed to the user, as the feed lists them, that it has not shown yet. */
    public static ParseQuery<ActivityEntry> unseenQuery(ParseUser user) {
        ParseQuery<ActivityEntry> query = ParseQuery.getQuery(ActivityEntry.class);
        query.whereEqualTo("toUser", user);
        query.whereNotEqualTo("fromUser", user);
        query.whereNotEqualTo("seen", 1);
        return query;
    }

    @Override
    public void markSeen(ParseUser user) {
        unseenQuery(user).findInBackground((activities, e) -> {
            if (e == null) {
                for (ActivityEntry activity : activities) {
                    activity.setSeen(true);
                }
                // The rows are saved in one batch. If the find failed, nothing is changed.
                ParseObject.saveAllInBackground(activities);
            }
        });
    }

    private static ParseQuery<ActivityEntry> likeQuery(ParseUser user, ParseObject dream) {
        ParseQuery<ActivityEntry> query = ParseQuery.getQuery(ActivityEntry.class);
        query.whereEqualTo("type", "like");
        query.whereEqualTo("fromUser", user);
        query.whereEqualTo("dream", dream);
        return query;
    }

    /**
     * Everyone may read the row; its author may change or delete it, and the user it is addressed
     * to may mark it seen.
     */
    private static ActivityEntry newActivity(String type, ParseUser user, ParseUser owner, Dream dream) {
        ActivityEntry activity = new ActivityEntry();
        activity.setType(type);
        activity.setFromUser(user);
        activity.setToUser(owner);
        activity.setDream(dream);
        activity.setSeen(false);
        // ParseACL(user) gives the author read and write access. Public read is added, and the
        // owner gets write access to the whole row.
        ParseACL acl = new ParseACL(user);
        acl.setPublicReadAccess(true);
        acl.setWriteAccess(owner, true);
        activity.setACL(acl);
        return activity;
    }
}
