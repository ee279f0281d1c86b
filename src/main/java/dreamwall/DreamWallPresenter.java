/*
 * loadDreams begins a fresh listing, loadMoreDreams continues it after skip items, and detachView
 * stops further screen updates.
 */
package dreamwall;

/**
 * Loads the public dream wall a page at a time. sortPosition is the sort spinner's position.
 */
public interface DreamWallPresenter {
    void loadDreams(int sortPosition, boolean hideAdultDreams);

    void loadMoreDreams(int sortPosition, boolean hideAdultDreams, int skip);

    void detachView();
}
