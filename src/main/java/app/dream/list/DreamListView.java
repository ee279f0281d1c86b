/*
 * The screen states and stored values that DreamListController drives. saveDreamCount and
 * getSavedDreamCount keep the size of the last non-empty load, and the controller reads that size
 * to decide on retries.
 */
package app.dream.list;

import app.model.Dream;

import java.util.List;

/**
 * Driven by the list controller. When a load comes back empty, a saved dream count above zero
 * allows a remote retry.
 */
public interface DreamListView {
    void showDreams(List<Dream> dreams);

    void saveDreamCount(int count);

    void showProgress();

    void showSessionExpired();

    void showContent();

    boolean isOnline();

    int getSavedDreamCount();

    void hideProgress();

    void showRetry();

    void saveUpdateTime();

    void showLoadError();

    void showNoResults();

    void showOffline();
}
