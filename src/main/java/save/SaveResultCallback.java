/*
 * Defines the two outcomes a dream save or edit can report to its caller.
 */
package save;

/**
 * How a dream save or edit ends. An offline save reports onSuccess at once, and onError may still
 * follow if the queued save fails later.
 */
public interface SaveResultCallback {
    void onSuccess();

    void onError(String message);
}
