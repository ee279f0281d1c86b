package app.dreams;

/**
 * The presenter drives the progress indicator and the dialog through this.
 */
public interface CommentView {
    public void setProgressVisible(Boolean isVisible);
    /**
     * CommentPresenter passes a title and a message here.
     */
    public void showDialog(String userName, String dreamId);
}
