/*
 * Screen states the feed adapter switches between after each load.
 */
package app.feed;

public interface FeedView {

    void showList();
    void showEmpty();
    void hideProgress();


}
