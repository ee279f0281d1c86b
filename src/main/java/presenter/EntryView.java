/*
 * Callback that the editor screen implements to learn whether a save succeeded or failed with a
 * message.
 */
package presenter;

/**
 * The dream editor screen, told how a save ended.
 */
public interface EntryView {
    void onSaveComplete();

    void onError(String errorMessage);
}
