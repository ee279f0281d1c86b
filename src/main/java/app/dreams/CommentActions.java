package app.dreams;

import com.parse.ParseUser;

import app.model.Activity2;
import app.model.Dream;

/**
 * Comment actions the view forwards; CommentPresenter implements them.
 */
public interface CommentActions {
    public void onHide();
    public void onText(String text);
    public void onCommentSelected(Activity2 comment);
    public void onUserAction(ParseUser user, ParseUser owner, Dream dream);
    public void onShareUser(ParseUser user, Dream dream);
    public void onSubmitComment(String text , ParseUser user, ParseUser owner, Dream dream, Activity2 comment) ;

}
