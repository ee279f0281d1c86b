/*
 * Operations the wall presenter and screen call, such as loading indicators, showing items and
 * opening the journal or a new entry.
 */
package dreamwall;

import java.util.List;

/**
 * The dream wall screen as its presenter drives it.
 */
public interface DreamWallView {
    void checkSubscription();

    void showLoading();

    void hideLoading();

    void showDreams(List<Object> items);

    void openDreamEntry();

    void openDreamJournal();
}
