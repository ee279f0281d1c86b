/*
 * Keeps device copies of dreams in two places. pinDreams pins the Parse objects in the local
 * datastore. backUp converts each dream to a DreamEntity on the calling thread and inserts the
 * whole list into Room on the io scheduler, logging the count on success and sending any error to
 * Crashlytics. The two steps are separate calls, and neither reports back to its caller.
 */
package app.dream.data;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.parse.Parse;
import com.parse.ParseObject;

import pelvonix.com.dl.dreamjournalultimate.RoomDreamBackup.AppDatabase;

import app.dream.DreamEntity;
import app.model.Dream;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/**
 * Keeps the device copies of the user's dreams: pins them in the Parse local datastore and mirrors
 * them into the Room "dream-backup" database.
 */
class DreamSyncHelper {

    void pinDreams(List<Dream> dreams) {
        // No callback is given, so a pin failure goes unseen.
        ParseObject.pinAllInBackground(dreams);
    }

    /**
     * Writes the dreams, which its caller has just pinned, to the Room backup. Room refuses the
     * main thread, where Parse callbacks arrive, so the write runs on the io scheduler.
     */
    void backUp(List<Dream> dreams) {
        // The entities are built on the calling thread, before the background work starts, from
        // the dreams' values at that moment.
        final List<DreamEntity> entities = new ArrayList<>();
        for (Dream dream : dreams) {
            entities.add(toEntity(dream));
        }
        // The subscription is not kept, so the insert cannot be cancelled and always runs to
        // completion or error.
        Completable.fromAction(() -> AppDatabase.getDatabase(Parse.getApplicationContext()).getDreamDao().insertAll(entities))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> Log.d("database success", entities.size() + " dreams backed up"),
                        e -> FirebaseCrashlytics.getInstance().recordException(e));
    }

    private static DreamEntity toEntity(Dream dream) {
        DreamEntity entity = new DreamEntity();
        entity.objectId = dream.getObjectId();
        entity.title = dream.getTitle();
        entity.body = dream.getBody();
        entity.mood = dream.getMood();
        entity.isAdult = dream.isAdult();
        entity.wasLucidDream = dream.getWasLucidDream();
        entity.isDeleted = dream.isDeleted();
        entity.isPublic = dream.isPublic();
        // A missing date is stored as 0 rather than null. publicDate below follows the same rule.
        entity.date = dream.getDreamDate() == null ? 0 : dream.getDreamDate().getTime();
        // Only the owner's object id is kept, or null when there is no owner.
        entity.owner = dream.getOwner() == null ? null : dream.getOwner().getObjectId();
        entity.commentCount = dream.getCommentCount();
        entity.likeCount = dream.getLikeCount();
        entity.hidden = dream.isHidden();
        entity.publicDate = dream.getPublicDate() == null ? 0 : dream.getPublicDate().getTime();
        // Keywords and tags become one comma-joined string, for example [a, b] becomes "a,b". A
        // null list stays null.
        entity.keywords = dream.getKeywords() == null ? null : TextUtils.join(",", dream.getKeywords());
        entity.tags = dream.getTags() == null ? null : TextUtils.join(",", dream.getTags());
        return entity;
    }
}
