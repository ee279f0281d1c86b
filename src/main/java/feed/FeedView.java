/*
 * View contract: show or hide loading and display a list of dreams.
 */
package feed;

import app.model.Dream;

import java.util.List;

public interface FeedView {
    void showLoading();

    void hideLoading();

    void showDreams(List<Dream> dreams);
}
