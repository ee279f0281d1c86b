package feed;

import app.model.Activity2;

import java.util.List;

/**
 * FeedPresenter receives these; onDreamsFetched filters activities before showing them.
 */
public interface FeedCallback {
    void onLoadStart();

    void onLoadEnd();

    void onDreamsFetched(List<Activity2> activities);
}
