/*
 * Turns loads from a DreamStore into screen states on a DreamListView. Requests go out through
 * loadDreams, refresh, search and syncSince, always passing this controller as the callback, and
 * the store answers through showDreams, updateDreams and mergeDreams. showDreams keeps the last
 * non-null list and hands it back to the store with replacePinned. When a load comes back empty
 * and the view's saved count is above zero, it starts a remote refresh, at most twice per
 * controller. The view, username repository and store are fixed at construction.
 */
package app.dream.list;

import app.dream.data.DreamRepository;
import app.dream.data.DreamStore;
import app.model.Dream;
import repository.UsernameRepository;
import repository.UsernameRepositoryImpl;
import util.DateFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Sits between the screen and the DreamStore. The store calls back into it through both
 * interfaces.
 */
public class DreamListController implements DreamListPresenter, DreamLoadCallback {

    private DreamListView view;
    private UsernameRepository usernameRepository;
    private DreamStore loader;
    /**
     * Null until showDreams gets a non-null list. After that it holds that same list object.
     */
    private List dreams;
    /**
     * Never reset, so the two remote retries are spent once per controller.
     */
    private int retryCount = 0;

    public DreamListController(DreamListView view) {
        this.view = view;
        usernameRepository = new UsernameRepositoryImpl();
        loader = new DreamRepository();
    }

    @Override
    public void stop() {
        // stop is shown to the user as a load error.
        view.showLoadError();
    }

    @Override
    public void loadDreams(List<Dream> pinned) {
        // A null or empty pinned list loads the plain first page. Otherwise page 0 is loaded
        // sorted with the pinned items.
        if (pinned != null && pinned.size() != 0) {
            // Each call passes a new empty list, so nothing from an earlier load carries over.
            loader.loadLocalPageSorted(this, pinned, 0, new ArrayList<Dream>());
        } else {
            loader.loadLocalPage(this, 0, new ArrayList<Dream>());
        }
    }

    @Override
    public void resume() {
        // resume shows the session-expired state and starts no load.
        view.showSessionExpired();
    }

    @Override
    public boolean isAvailable() {
        // Availability is whatever the view reports as online.
        return view.isOnline();
    }

    @Override
    public List getDreams() {
        return dreams;
    }

    @Override
    public void search(String term) {
        // An empty term does nothing, and a null term throws NullPointerException.
        if (!term.isEmpty()) {
            loader.searchDreams(this, term);
        }
    }


    @Override
    public void mergeDreams(List<Dream> pinned, List<Dream> working) {
        // Replace entries with the same object id, append the others
        for (int i = 0; i < working.size(); i++) {
            // Pinned ids [a, b] merged with working [b', c] give [a, b', c]. A working item with a
            // null object id throws NullPointerException.
            Boolean matched = false;
            // Each working item scans the whole pinned list and replaces only the first match, so
            // two working items with the same id both replace that one entry, and the later one
            // wins.
            for (int j = 0; j < pinned.size(); j++) {
                if (working.get(i).getObjectId().equals(pinned.get(j).getObjectId())) {
                    pinned.set(j, working.get(i));
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                // Unmatched items are appended in their working order, after all existing pinned
                // entries.
                pinned.add(working.get(i));
            }
        }

        // The store gets the merged list before the screen is told to redraw.
        loader.replaceAndRefresh(pinned, this);
        // The update time is saved after every merge, even when working was empty.
        view.saveUpdateTime();

    }

    @Override
    public void syncSince(long selection) {
        Date date = DateFormatter.fromMillis(selection);
        // The millisecond value becomes a Date before it goes to syncDreams.
        loader.syncDreams(date, this, false);
    }

    @Override
    public void showDreams(List<Dream> results) {
        if (results != null && results.size() > 0) {
            view.showContent();
            view.saveDreamCount(results.size());
        } else {
            view.showOffline();
            // Nothing loaded locally: reload from the remote source, at most twice
            if (view.getSavedDreamCount() > 0 && retryCount < 2) {
                view.showRetry();
                // Counted before refresh, so a reload that calls back here sees the new count and
                // stops after two tries.
                retryCount++;
                view.showProgress();
                refresh();
            }
        }

        // A non-null empty list still replaces the current one. Null keeps the previous list.
        if (results != null) {
            dreams = results;
            view.showDreams(results);
        }
        // Progress is hidden on every call, including after an empty or null result.
        view.hideProgress();


        if (results != null) {
            // The shown list, even an empty one, becomes the store's pinned list.
            loader.replacePinned(results);
        }
    }

    @Override
    public void updateDreams(List<Dream> results) {
        // Unlike showDreams, an empty result here shows no-results and leaves the kept list and
        // the store's pinned list unchanged.
        if (results != null && results.size() > 0) {
            view.showContent();
            view.showDreams(results);
        } else {
            view.showNoResults();
        }
    }


    @Override
    public void refresh() {
        // Always starts again at page 0 with a fresh accumulator.
        loader.loadRemotePage(this, 0, new ArrayList<Dream>());
    }
}
