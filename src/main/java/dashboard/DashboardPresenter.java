/*
 * Dashboard actions started by its screen. Only load reports back through DashboardView, while
 * feedback and user sync report errors alone.
 */
package dashboard;

import com.parse.ParseUser;

public interface DashboardPresenter {

    /** Counts the signed-in user's dreams and checks for unseen activity, then tells the view. */
    void load();

    void submitFeedback(String feedback);

    /** Refreshes the user from the server. */
    void syncUser(ParseUser user);
}
