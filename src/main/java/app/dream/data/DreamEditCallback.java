/*
 * Receives the result of fetching one dream, writes the edited fields onto it and saves it,
 * choosing by connectivity between an immediate save and a queued one. After an immediate save,
 * DreamEditSaveCallback routes the outcome back through notifyEditSaved, which pins the dream and
 * reports success, or records and reports the error. When offline, the dream is pinned and success
 * is reported at once, and DreamEditErrorCallback later passes only a failure through
 * notifyEditFailed.
 */
package app.dream.data;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.parse.GetCallback;
import com.parse.ParseException;

import pelvonix.com.dl.dreamjournalultimate.MainApplication;

import app.model.Dream;
import save.SaveResultCallback;
import util.ConnectionUtils;
import util.DateFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies edited fields to a fetched dream and saves it.
 */
class DreamEditCallback implements GetCallback<Dream> {


    /**
     * Edited values captured at construction; done writes every one of them over the fetched
     * dream.
     */
    final String title, mood, body;
    final java.util.Date date;
    final Boolean isPublic;
    final Boolean isAdult;
    final List tags;
    final Boolean wasLucidDream;
    final SaveResultCallback callback;

    DreamEditCallback(String title, String mood, String body, java.util.Date date, Boolean isPublic, Boolean isAdult, Boolean wasLucidDream, List tags, SaveResultCallback callback) {
        this.title = title;
        this.mood = mood;
        this.body = body;
        this.date = date;
        this.isPublic = isPublic;
        this.isAdult = isAdult;
        this.wasLucidDream = wasLucidDream;
        this.tags = tags;
        this.callback = callback;
    }

    @Override
    public void done(Dream dream, ParseException e) {
        if (e == null) {
            dream.setTitle(title);
            dream.setMood(mood);
            dream.setBody(body);
            dream.setDate(date);
            dream.setPublic(isPublic);
            // publicDate is set only the first time a dream goes public; later saves, and making
            // the dream private, keep the existing date.
            if(isPublic && dream.getPublicDate() == null) {
                dream.setPublicDate(DateFormatter.now());
            }
            dream.setAdult(isAdult);
            // The lucid flag is stored as a number, true as 1 and false as 0.
            if(wasLucidDream) {
                dream.setWasLucidDream(1);
            } else {
                dream.setWasLucidDream(0);
            }
            dream.setTags(tags);

            if (ConnectionUtils.isOnline(MainApplication.getAppContext())) {
                dream.saveInBackground(new DreamEditSaveCallback(dream, callback));
            } else {
                // saveEventually queues the save until the network returns; pinning now lets local
                // queries show the edit before that happens.
                dream.saveEventually(new DreamEditErrorCallback(callback));
                ArrayList<Dream> dreams = new ArrayList<>();
                dreams.add(dream);
                new DreamSyncHelper().pinDreams(dreams);
                callback.onSuccess();
            }
        } else {
            // A failed fetch changes and saves nothing.
            callback.onError(e.getMessage());
        }
    }

    /**
     * Static entry points for the two save callbacks, which hold no instance of this class.
     */
    public static void notifyEditSaved(Dream dream, SaveResultCallback callback, ParseException exception) {
        handleEditSaved(dream, callback, exception);
    }

    public static void notifyEditFailed(SaveResultCallback callback, ParseException exception) {
        handleEditFailed(callback, exception);
    }

    /**
     * On success the saved dream is passed to DreamSyncHelper.pinDreams before onSuccess runs; a
     * failure is logged under SAVING_DREAM_EDIT_ERROR, recorded, and its message sent to onError.
     */
    private static void handleEditSaved(Dream dream, SaveResultCallback callback, ParseException exception) {
        if (exception == null) {
            ArrayList<Dream> dreams = new ArrayList<>();
            dreams.add(dream);
            new DreamSyncHelper().pinDreams(dreams);
            callback.onSuccess();
        } else {
            FirebaseCrashlytics.getInstance().log("SAVING_DREAM_EDIT_ERROR "+exception.getMessage());
            FirebaseCrashlytics.getInstance().recordException(exception);
            callback.onError(exception.getMessage());
        }
    }

    /**
     * A null exception is ignored, since success was already reported when the save was queued.
     */
    private static void handleEditFailed(SaveResultCallback callback, ParseException exception) {
        if (exception != null) {
            FirebaseCrashlytics.getInstance().log("SAVING_DREAM_EDIT_ERROR "+exception.getMessage());
            FirebaseCrashlytics.getInstance().recordException(exception);
            callback.onError(exception.getMessage());
        }
    }
}
