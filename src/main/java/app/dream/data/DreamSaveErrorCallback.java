/*
 * Receives the outcome of a queued new-dream save and forwards it to
 * DreamRepository.reportSaveError, which reacts only to a failure because success was already
 * reported.
 */
package app.dream.data;

import com.parse.ParseException;
import com.parse.SaveCallback;

import save.SaveResultCallback;

public final class DreamSaveErrorCallback implements SaveCallback {

    public final SaveResultCallback callback;

    public DreamSaveErrorCallback(SaveResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void done(ParseException exception) {
      DreamRepository.reportSaveError(callback, exception);
    }
}
