/*
 * Screen callbacks from the dashboard presenter. Figures arrive as ready-made strings, and the
 * menu flag tells whether unseen activity exists.
 */
package dashboard;

/**
 * The dashboard screen as its presenter sees it.
 */
public interface DashboardView {

    void openDreamEntry();

    void openDreamJournal();

    void showStats(String totalDreams, String dreamsThisMonth, String dreamsThisWeek, String userStatus);

    void updateMenuIcon(Boolean show);
}
