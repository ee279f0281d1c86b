/*
 * Declares the like, unlike, flag and comment-submit actions that CommentPresenter implements,
 * each given the Parse users, dream or comment involved.
 */
package app.dreams;

import com.parse.ParseUser;

import app.model.ActivityEntry;
import app.model.Dream;

public interface CommentActions {
    public void onUnlike();
    public void onFlagDream(String dreamObjectId);
    public void onFlagComment(ActivityEntry comment);
    public void onLike(ParseUser user, ParseUser owner, Dream dream);
    public void onFindLike(ParseUser user, Dream dream);
    public void onSubmitComment(String text , ParseUser user, ParseUser owner, Dream dream, ActivityEntry comment) ;

}
