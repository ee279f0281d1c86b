package app.dreams;

import com.parse.ParseUser;

import app.common.ActivityMarkerImpl;
import app.common.CommentCallback;
import app.dream.data.DreamRepository;
import app.dream.data.DreamStore;
import app.model.Activity2;
import app.model.Dream;

/**
 * Links the comment view to ActivityMarkerImpl and passes itself as the callback for the
 * interactor's results.
 */
public class CommentPresenter implements CommentActions, CommentCallback {

    CommentView view;
    private ActivityMarkerImpl interactor;
    private DreamStore clipboard;
    private Activity2 selected;

    public CommentPresenter( CommentView view) {
        this.view = view;
        this.interactor = new ActivityMarkerImpl();
        this.clipboard = new DreamRepository();
    }

    @Override
    public void onText(String text){
        clipboard.flagDream(text);
    }

    @Override
    public void onCommentSelected(Activity2 comment) {
        interactor.selectComment(comment);
    }

    @Override
    public void onHide() {
        // Hides the comment last stored by onEditRequested or onLoadingChanged; if neither has run
        // yet, selected is null.
        interactor.hideComment(selected);
        view.setProgressVisible( false );
    }

    @Override
    public void onEditRequested(String title, String message, Activity2 comment) {
        // Stored so that a later onHide acts on this comment.
        selected = comment;
        view.showDialog(title, message);
    }

    @Override
    public void onUserAction(ParseUser user, ParseUser owner, Dream dream){
        interactor.performUserAction(user, owner, dream, this);
    }

    // Interactor Callbacks
    @Override
    public void onLoadingChanged(Boolean isLoading, Activity2 comment) {
        selected = comment;
        view.setProgressVisible( isLoading );
    }


    @Override
    public void onShareUser(ParseUser author, Dream dream){
        interactor.shareUser(dream, author, this);
    }

    @Override
    public void onSubmitComment(String text , ParseUser user, ParseUser owner, Dream dream, Activity2 parentComment){

        // text must not be null. Empty text and banned users are dropped without any feedback to
        // the view.
        if( text.isEmpty() ) return;
        if (user.getBoolean("banned")){
            return;
        }

        interactor.submitComment(text, user, owner, dream, parentComment, this);
    }
}
