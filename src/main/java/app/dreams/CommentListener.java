/*
 * Callbacks through which CommentAdapter reports finished loads and reply, report and profile
 * requests to its host.
 */
package app.dreams;

import com.parse.ParseObject;
import com.parse.ParseUser;

import app.model.ActivityEntry;

public interface CommentListener {
    void onReplyTo(String mentionTag, ParseObject author, ActivityEntry replyingToComment);
    void onCommentsLoaded();
    void onReportComment(ActivityEntry comment);

    void onViewProfile(ParseUser author);
}
