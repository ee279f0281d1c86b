/*
 * Receives either a single fetched dream or a list of dreams.
 */
package app.dream.data;

import app.model.Dream;

import java.util.List;

public interface DreamResultListener {
    void onDream(Dream dream);

    void onDreams(List<Dream> dreams);
}
