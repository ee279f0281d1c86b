/*
 * Receives the outcome of an immediate edit save and forwards it, with the edited dream, to
 * DreamEditCallback.notifyEditSaved, which pins the dream and reports success or records and
 * reports the error.
 */
package app.dream.data;

import com.parse.ParseException;
import com.parse.SaveCallback;

import app.model.Dream;
import save.SaveResultCallback;

public final class DreamEditSaveCallback implements SaveCallback {

    public final Dream dream;
    public final SaveResultCallback callback;

    public DreamEditSaveCallback(Dream dream, SaveResultCallback callback) {
        this.dream = dream;
        this.callback = callback;
    }

    @Override
    public final void done(ParseException exception) {
      DreamEditCallback.notifyEditSaved(dream, callback, exception);
    }
}
