/*
 * Callbacks for a dream load: start, end, and the fetched activity entries.
 */
package feed;

import app.model.ActivityEntry;

import java.util.List;

public interface FeedCallback {
    void onLoadStart();

    void onLoadEnd();

    void onDreamsFetched(List<ActivityEntry> activities);
}
