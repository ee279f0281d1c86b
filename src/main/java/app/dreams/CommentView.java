package app.dreams;

/**
 * The presenter drives the like state and the result toast through this.
 */
public interface CommentView {
    public void setLiked(Boolean liked);
    /**
     * CommentPresenter passes the toast text and the command, "like" or "comment", here.
     */
    public void showResult(String text, String command);
}
