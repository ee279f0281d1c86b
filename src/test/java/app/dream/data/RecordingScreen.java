package app.dream.data;

import app.dream.list.DreamListView;
import app.model.Dream;

import java.util.List;

/** A journal screen that records what the list controller shows on it. */
public class RecordingScreen implements DreamListView {
    /**
     * Volatile because the controller's callbacks write these fields while the test thread polls
     * them.
     */
    public volatile List<Dream> shown;
    public volatile boolean noResults;

    @Override public void showDreams(List<Dream> dreams) { shown = dreams; }
    @Override public void saveDreamCount(int count) { }
    @Override public void showProgress() { }
    @Override public void showSessionExpired() { }
    @Override public void showContent() { }
    @Override public boolean isOnline() { return true; }
    @Override public int getSavedDreamCount() { return 0; }
    @Override public void hideProgress() { }
    @Override public void showRetry() { }
    @Override public void saveUpdateTime() { }
    @Override public void showLoadError() { }
    @Override public void showNoResults() { noResults = true; }
    @Override public void showOffline() { }
}
