/*
 * Links the comment screen to ActivityMarkerImpl and DreamRepository. Actions arriving through
 * CommentActions are forwarded to them. ActivityMarkerImpl gets this presenter as its callback and
 * reports back through the CommentCallback methods, which then update the CommentView.
 * lastActivity is the state these share: onLikeFound and onActivitySaved set it and onUnlike uses
 * it, so an unlike acts on whichever activity was reported most recently.
 */
package app.dreams;

import com.parse.ParseUser;

import app.common.ActivityMarkerImpl;
import app.common.CommentCallback;
import app.dream.data.DreamRepository;
import app.dream.data.DreamStore;
import app.model.ActivityEntry;
import app.model.Dream;

public class CommentPresenter implements CommentActions, CommentCallback {

    CommentView view;
    private ActivityMarkerImpl interactor;
    private DreamStore dreamStore;
    private ActivityEntry lastActivity;

    public CommentPresenter( CommentView view) {
        this.view = view;
        this.interactor = new ActivityMarkerImpl();
        this.dreamStore = new DreamRepository();
    }

    @Override
    public void onFlagDream(String dreamObjectId){
        dreamStore.flagDream(dreamObjectId);
    }

    @Override
    public void onFlagComment(ActivityEntry comment) {
        interactor.flagComment(comment);
    }

    @Override
    public void onUnlike() {
        // Unlikes through the activity last stored by onActivitySaved or onLikeFound; if neither
        // has run yet, lastActivity is null.
        interactor.unlike(lastActivity);
        // The view is set to unliked right away, without waiting for the interactor.
        view.setLiked( false );
    }

    @Override
    public void onActivitySaved(String text, String command, ActivityEntry activity) {
        // Stored so that a later onUnlike acts on this activity.
        lastActivity = activity;
        view.showResult(text, command);
    }

    @Override
    public void onLike(ParseUser user, ParseUser owner, Dream dream){
        interactor.like(user, owner, dream, this);
    }

    // Interactor Callbacks
    @Override
    public void onLikeFound(Boolean liked, ActivityEntry like) {
        lastActivity = like;
        view.setLiked( liked );
    }


    @Override
    public void onFindLike(ParseUser author, Dream dream){
        // The arguments reach findLike in a different order, dream first and then author.
        interactor.findLike(dream, author, this);
    }

    @Override
    public void onSubmitComment(String text , ParseUser user, ParseUser owner, Dream dream, ActivityEntry parentComment){

        // Empty text or a banned user returns silently, with no interactor call and no view
        // update.
        if( text.isEmpty() ) return;
        if (user.getBoolean("banned")){
            return;
        }

        interactor.submitComment(text, user, owner, dream, parentComment, this);
    }
}
