/*
 * A callback with one method that hands a loaded page of dreams to its caller.
 */
package wall;

import app.model.Dream;

import java.util.List;

/**
 * Receives one page of public dreams (the wall, or dreams by tag).
 */
public interface DreamListCallback {
    void onDreamsLoaded(List<Dream> dreams);
}
