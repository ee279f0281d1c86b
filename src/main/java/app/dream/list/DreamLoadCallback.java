/*
 * The calls a DreamStore makes back into DreamListController: lists to show or update, merges,
 * availability checks, and stop and resume notices.
 */
package app.dream.list;

import app.model.Dream;

import java.util.List;

public interface DreamLoadCallback {
    void loadDreams(List<Dream> dreams);

    void resume();

    boolean isAvailable();

    void updateDreams(List<Dream> dreams);

    void showDreams(List<Dream> dreams);

    /**
     * Pinned is changed in place: items with a matching object id are replaced and the others are
     * appended.
     */
    void mergeDreams(List<Dream> pinned, List<Dream> working);

    void stop();
}
