/*
 * Receives the outcome of an immediate new-dream save and forwards it to
 * DreamRepository.reportSaveResult, which reports success or records and reports the error.
 */
package app.dream.data;

import com.parse.ParseException;
import com.parse.SaveCallback;

import save.SaveResultCallback;

public final class DreamSaveCallback implements SaveCallback {

    public final SaveResultCallback callback;

    public DreamSaveCallback(SaveResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void done(ParseException exception) {
      DreamRepository.reportSaveResult(callback, exception);
    }
}
