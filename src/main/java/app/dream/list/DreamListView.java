package app.dream.list;

import app.model.Dream;

import java.util.List;

/**
 * Driven by the list controller. When a load comes back empty, a pending count above zero allows a
 * remote retry.
 */
public interface DreamListView {
    void showDreams(List<Dream> dreams);

    void showCount(int count);

    void clearDreams();

    void resume();

    void showContent();

    boolean isActive();

    int getPendingCount();

    void hideProgress();

    void showRetry();

    void notifyDataChanged();

    void showEmpty();

    void showNoResults();

    void showLoading();
}
