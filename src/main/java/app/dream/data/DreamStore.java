/*
 * Declares the dream data operations that DreamRepository implements: saving, editing and flagging
 * dreams, reading a user's journal from the local datastore or the server in pages, syncing and
 * replacing local pins, searching, and loading public dreams for the wall, tag pages, likes and
 * similar-dream lists. Every method returns void, so results arrive later through the callback or
 * listener it is given.
 */
package app.dream.data;

import com.parse.ParseUser;

import app.model.Dream;
import app.dream.list.DreamLoadCallback;
import feed.FeedCallback;
import save.SaveResultCallback;
import wall.DreamListCallback;

import java.util.ArrayList;
import java.util.List;

public interface DreamStore {
    void flagDream(String objectId);
    void loadAllDreams(final boolean updateLocal);
    /**
     * page is zero-based and becomes a skip of 1000 times page; dreams gathers every page until
     * the last one is delivered.
     */
    void loadLocalPage(final DreamLoadCallback presenter, final int page, final ArrayList<Dream> dreams);
    void saveDream(String title, String mood, String body, java.util.Date date, Boolean isPublic, Boolean isAdult, Boolean hidden, List tagsList, Boolean wasLucidDream, SaveResultCallback callback);
    void loadLocalDreams(final int page, final DreamResultListener listener);
    void editDream(String title, String mood, String body, java.util.Date date, String dreamId, Boolean isPublic, Boolean isAdult, List tagsList, Boolean wasLucidDream, SaveResultCallback callback);
    void syncDreams(java.util.Date date, final DreamLoadCallback presenter, final Boolean isSyncJitSync);
    void replaceAndRefresh(final List<Dream> dreams, final DreamLoadCallback presenter);
    void searchDreams(final DreamLoadCallback presenter, String queryString);
    /**
     * skip counts dreams already shown and maxDate caps publicDate; sortByFilter 0 sorts newest
     * first, while 1 to 4 narrow the period and rank by likes.
     */
    void loadWall(final DreamListCallback callback, int sortByFilter, boolean hideAdultDreams, int skip, java.util.Date maxDate);
    void loadDream(String objectId, final DreamResultListener listener);

    void loadLikedDreams(final FeedCallback callback, ParseUser user, int skip, boolean showAdultDreams);
    void loadSimilarDreams(List similarWords, int limit, int skip, final DreamResultListener callback, boolean hideAdultDreams, String objectId);
    void loadRemotePage(final DreamLoadCallback presenter, final int page, final ArrayList<Dream> dreams);
    void loadDreamsByTag(final DreamListCallback callback, boolean hideAdultDreams, int skip, java.util.Date maxDate, String tagName);
    void loadLocalPageSorted(final DreamLoadCallback presenter, final List<Dream> pinned, final int page, final ArrayList<Dream> dreams);
    void replacePinned(final List<Dream> dreams);
}
