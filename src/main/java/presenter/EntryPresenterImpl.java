/*
 * Turns the editor's fields into a repository save or edit and forwards the result to the attached
 * EntryView. save parses the date first, then calls DreamRepository with this presenter as the
 * SaveResultCallback. onSuccess and onError therefore arrive back here, and they reach the view
 * only while it is attached.
 */
package presenter;

import android.content.Context;

import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;

import app.dream.data.DreamRepository;
import app.dream.data.DreamStore;
import save.SaveResultCallback;

import java.util.ArrayList;
import java.util.Date;

/**
 * A new dream is created, an edited one is changed by its object id. The dream gets the day of the
 * editor's date at the time of day of the save. After detach, results reach no view.
 */
public class EntryPresenterImpl implements EntryPresenter, SaveResultCallback {
    private EntryView view;
    private DreamStore model;

    public EntryPresenterImpl(Context context, EntryView view) {
        this.view = view;
        model = new DreamRepository();
    }

    @Override
    public void save(String title, String mood, String body, String date, Boolean editMode, String dreamObjectId,
                     Boolean isPublic, Boolean isAdult, ArrayList<String> tags, Boolean isLucidDream) {
        Date dreamDate;
        try {
            // For "Mar 5 2024" this gives March 5, 2024 at the current local time of day. Text
            // that does not match the pattern is reported through onError, and nothing is saved.
            dreamDate = DateTimeFormat.forPattern("MMM d yyyy").parseLocalDate(date).toDateTime(LocalTime.now()).toDate();
        } catch (IllegalArgumentException e) {
            onError(e.getMessage());
            return;
        }
        // editMode is unboxed, so it must be non-null.
        if (editMode) {
            model.editDream(title, mood, body, dreamDate, dreamObjectId, isPublic, isAdult, tags, isLucidDream, this);
        } else {
            model.saveDream(title, mood, body, dreamDate, isPublic, isAdult, false, tags, isLucidDream, this);
        }
    }

    @Override
    public void onSuccess() {
        if (view != null) view.onSaveComplete();
    }

    @Override
    public void onError(String message) {
        if (view != null) view.onError(message);
    }

    @Override
    public void detach() {
        view = null;
    }
}
