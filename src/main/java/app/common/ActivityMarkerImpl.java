package app.common;

import com.parse.ParseACL;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.Map;

import app.model.Activity2;
import app.model.Dream;
import app.notification.ActivityMarker;

/**
 * Stores the Parse "Activity" rows of likes and comments: who (fromUser) did what (type) to whose
 * (toUser) dream. The notification feed lists the rows addressed to its user and marks them seen.
 */
public class ActivityMarkerImpl implements ActivityMarker {

    /** Reports a comment for inappropriate content. */
    public void selectComment(Activity2 comment) {
        Map<String, Object> params = new HashMap<>();
        params.put("objectID", comment.getObjectId());
        ParseCloud.callFunctionInBackground("flagComment", params, (Object result, ParseException e) -> {
        });
    }

    /** Unlike: removes the user's likes of the dream that the given activity of theirs is about. */
    public void hideComment(Activity2 activity) {
        if (activity == null) {
            return;
        }
        likeQuery(activity.getFromUser(), activity.getDream()).findInBackground((likes, e) -> {
            if (e == null) {
                ParseObject.deleteAllInBackground(likes);
            }
        });
    }

    /** Like: the user likes the owner's dream. */
    public void performUserAction(ParseUser user, ParseUser owner, Dream dream, CommentCallback callback) {
        Activity2 like = newActivity("like", user, owner, dream);
        like.saveInBackground(e -> {
            if (e == null) {
                callback.onEditRequested("Dream Liked", "like", like);
            } else {
                callback.onLoadingChanged(false, null);
            }
        });
    }

    /** Finds whether the user likes the dream; answers in every case, not liked on an error. */
    public void shareUser(Dream dream, ParseUser user, CommentCallback callback) {
        likeQuery(user, dream).getFirstInBackground((like, e) -> callback.onLoadingChanged(like != null, like));
    }

    /** A comment on the owner's dream, or a reply to a parent comment. */
    public void submitComment(String text, ParseUser user, ParseUser owner, Dream dream, Activity2 parent, CommentCallback callback) {
        Activity2 comment = newActivity("comment", user, owner, dream);
        comment.setContent(text);
        if (parent != null) {
            comment.setToActivity(parent);
        }
        comment.saveInBackground(e -> {
            if (e == null) {
                callback.onEditRequested("Comment Posted", "comment", comment);
            }
        });
    }

    /** The rows of others addressed to the user, as the feed lists them, that it has not shown yet. */
    public static ParseQuery<Activity2> unseenQuery(ParseUser user) {
        ParseQuery<Activity2> query = ParseQuery.getQuery(Activity2.class);
        query.whereEqualTo("toUser", user);
        query.whereNotEqualTo("fromUser", user);
        query.whereNotEqualTo("seen", 1);
        return query;
    }

    @Override
    public void markSeen(ParseUser user) {
        unseenQuery(user).findInBackground((activities, e) -> {
            if (e == null) {
                for (Activity2 activity : activities) {
                    activity.setSeen(true);
                }
                ParseObject.saveAllInBackground(activities);
            }
        });
    }

    private static ParseQuery<Activity2> likeQuery(ParseUser user, ParseObject dream) {
        ParseQuery<Activity2> query = ParseQuery.getQuery(Activity2.class);
        query.whereEqualTo("type", "like");
        query.whereEqualTo("fromUser", user);
        query.whereEqualTo("dream", dream);
        return query;
    }

    /**
     * Everyone may read the row; its author may change or delete it, and the user it is addressed
     * to may mark it seen.
     */
    private static Activity2 newActivity(String type, ParseUser user, ParseUser owner, Dream dream) {
        Activity2 activity = new Activity2();
        activity.setType(type);
        activity.setFromUser(user);
        activity.setToUser(owner);
        activity.setDream(dream);
        activity.setSeen(false);
        ParseACL acl = new ParseACL(user);
        acl.setPublicReadAccess(true);
        acl.setWriteAccess(owner, true);
        activity.setACL(acl);
        return activity;
    }
}
