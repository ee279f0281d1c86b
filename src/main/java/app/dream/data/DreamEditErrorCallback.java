/*
 * Receives the outcome of a queued edit save and forwards it to
 * DreamEditCallback.notifyEditFailed, which reacts only to a failure.
 */
package app.dream.data;

import com.parse.ParseException;
import com.parse.SaveCallback;

import save.SaveResultCallback;

public final class DreamEditErrorCallback implements SaveCallback {

    public final SaveResultCallback callback;

    public DreamEditErrorCallback(SaveResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void done(ParseException exception) {
      DreamEditCallback.notifyEditFailed(callback, exception);
    }
}
