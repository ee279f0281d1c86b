/*
 * The actions a list screen asks of DreamListController: reload from the remote source, search,
 * sync from a time, and read the list it shows.
 */
package app.dream.list;

import app.model.Dream;

import java.util.List;

public interface DreamListPresenter {
    void refresh();

    void search(String term);

    /**
     * Selection is in epoch milliseconds.
     */
    void syncSince(long selection);

    /**
     * The controller returns null here until a non-null list has been shown.
     */
    List<Dream> getDreams();
}
