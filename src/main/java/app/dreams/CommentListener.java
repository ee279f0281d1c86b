package app.dreams;

import com.parse.ParseObject;
import com.parse.ParseUser;

import app.model.Activity2;

/**
 * CommentAdapter reports finished loads and options-menu choices through this.
 */
public interface CommentListener {
    void onReplyTo(String mentionTag, ParseObject parent, Activity2 replyingToComment);
    void onCommentsLoaded();
    void onReportComment(Activity2 comment);

    void onBlockUser(ParseUser userBlocked);
}
