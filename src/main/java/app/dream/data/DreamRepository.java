/*
 * Implements DreamStore with Parse queries on the "Dream" and "Activity" classes, using both the
 * server and the Parse local datastore. The owner's journal is read in pages of 1000 by methods
 * that call themselves with the next page until a short page arrives, then hand the whole
 * accumulated list to the presenter. Sync methods fetch from the server, clear the local pins and
 * pin the result. Public wall, tag and similar-dream queries go to the server in small pages
 * addressed by skip. New-dream saves report back through DreamSaveCallback and
 * DreamSaveErrorCallback, which call reportSaveResult and reportSaveError.
 */
package app.dream.data;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import pelvonix.com.dl.dreamjournalultimate.MainApplication;

import app.model.ActivityEntry;
import app.model.Dream;
import app.dream.list.DreamLoadCallback;
import feed.FeedCallback;
import save.SaveResultCallback;
import wall.DreamListCallback;
import util.ConnectionUtils;
import util.DateFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class DreamRepository implements DreamStore {

    /**
     * Static so the callback classes, which hold no repository instance, can reach the private
     * notify methods.
     */
    public static void reportSaveResult(SaveResultCallback callback, ParseException exception) {
        notifySaveResult(callback, exception);
    }

    public static void reportSaveError(SaveResultCallback callback, ParseException exception) {
        notifySaveError(callback, exception);
    }

    /**
     * Shared failure path for owner queries: tags the crash report with the current user's id when
     * there is one, records the exception, then calls resume on the presenter for an invalid
     * session token and stop for any other error.
     */
    private void handleQueryError(List<Dream> dreams, ParseException e, final DreamLoadCallback presenter) {
        if (ParseUser.getCurrentUser() != null && ParseUser.getCurrentUser().getObjectId() != null) {
            FirebaseCrashlytics.getInstance().setUserId(ParseUser.getCurrentUser().getObjectId());
        }
        FirebaseCrashlytics.getInstance().setCustomKey("str_key", "JournalQueryError " + e.getMessage());
        FirebaseCrashlytics.getInstance().recordException(e);

        if (e.getCode() == ParseException.INVALID_SESSION_TOKEN) {
            presenter.resume();
        } else {
            presenter.stop();
        }
    }

    /**
     * Handles an immediate save: a null exception means the server accepted the dream and
     * onSuccess runs; otherwise the exception is recorded and its message goes to onError.
     */
    private static void notifySaveResult(SaveResultCallback callback, ParseException exception) {
        if (exception != null) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            callback.onError(exception.getMessage());
        } else {
            callback.onSuccess();
        }
    }

    /**
     * Handles a queued save: saveDream already called onSuccess when queuing, so only a non-null
     * exception triggers a callback and success produces none.
     */
    private static void notifySaveError(SaveResultCallback callback, ParseException exception) {
        if (exception != null) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            callback.onError(exception.getMessage());
        }
    }

    /**
     * Runs the cloud function "flagDream" in the background with the dream id under the key
     * "objectID"; the returned value and any error are not passed on, so callers learn nothing of
     * the outcome.
     */
    @Override
    public void flagDream(String objectId) {
        Map<String, Object> params = new HashMap<>();
        params.put("objectID", objectId);
        ParseCloud.callFunctionInBackground("flagDream", params, new FunctionCallback<Float>() {
            public void done(Float result, ParseException e) {
            }
        });
    }

    /**
     * Fetches from the server up to 1000 of the current user's non-deleted dreams, newest date
     * first, and on success clears the local pins and pins the fetched list.
     */
    @Override
    public void loadAllDreams(final boolean updateLocal) {
        ParseQuery<Dream> query = ParseQuery.getQuery("Dream");
        query.whereEqualTo("owner", ParseUser.getCurrentUser());
        query.whereNotEqualTo("isDeleted", true);
        query.orderByDescending("date");
        query.setLimit(1000);
        query.findInBackground(new FindCallback<Dream>() {
            public void done(final List<Dream> dreams, ParseException e1) {
                // A failed query leaves the local datastore as it is.
                if (e1 != null) {
                    FirebaseCrashlytics.getInstance().recordException(e1);
                    return;
                }

                // Pinning waits for the unpin callback, because pinning earlier would let the
                // unpin remove the fresh pins too; if the unpin fails, nothing new is pinned.
                ParseObject.unpinAllInBackground(new DeleteCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e != null) {
                            // There was some error.
                            FirebaseCrashlytics.getInstance().log("UNPIN_CALLBACK_LOGIN "+e.getMessage());
                            FirebaseCrashlytics.getInstance().recordException(e);
                        } else {
                            // The local datastore has been cleared. You can now populate
                            // new objects to the local datastore.
                            ParseObject.pinAllInBackground(dreams);
                            // With updateLocal set, the fetched list also goes to
                            // DreamSyncHelper.backUp once pinning has been started.
                            if (updateLocal) {
                                new DreamSyncHelper().backUp(dreams);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads the owner's non-deleted dreams from the local datastore 1000 at a time, appending each
     * page to dreams and calling itself with page + 1 until a page holds fewer than 1000. Example:
     * 2300 local dreams arrive as 1000, 1000 and 300, and showDreams then receives all 2300 in one
     * list.
     */
    @Override
    public void loadLocalPage(final DreamLoadCallback presenter, final int page, final ArrayList<Dream> dreams) {
        ParseQuery<Dream> query = new ParseQuery<Dream>("Dream");
        query.whereEqualTo("owner", ParseUser.getCurrentUser());
        query.whereNotEqualTo("isDeleted", true);
        query.orderByDescending("date");
        // updatedAt is the second sort key, so dreams sharing a date keep one order from page to
        // page and skip offsets stay consistent.
        query.addDescendingOrder("updatedAt");
        query.setLimit(1000);
        query.setSkip(1000 * page);
        query.fromLocalDatastore();

        query.findInBackground(new FindCallback<Dream>() {
            @Override
            public void done(List<Dream> results, ParseException e) {
                if (e == null) {
                    // Exactly 1000 results counts as a full page, so a total of exactly 1000 costs
                    // one more query that returns an empty page before showDreams runs.
                    dreams.addAll(results);

                    // fetch next page
                    if (results.size() == 1000) {
                        loadLocalPage(presenter, page + 1, dreams);
                    } else {
                        presenter.showDreams(dreams);
                    }

                } else {
                    // On failure the pages gathered so far are not shown; handleQueryError only
                    // tells the presenter to resume or stop.
                    handleQueryError(results, e, presenter);
                }
            }
        });
    }

    /**
     * Creates a new dream owned by the current user with zero comments and likes, the lucid flag
     * stored as 1 or 0, and the given hidden and public flags, then saves it.
     */
    @Override
    public void saveDream(String title, String mood, String body, java.util.Date date, Boolean isPublic, Boolean isAdult, Boolean hidden, List tagsList, Boolean wasLucidDream, SaveResultCallback callback) {
        Dream dream = new Dream();
        dream.setTitle(title);
        dream.setMood(mood);
        dream.setBody(body);
        dream.setDate(date);
        dream.setAdult(isAdult);
        if(wasLucidDream) {
            dream.setWasLucidDream(1);
        } else {
            dream.setWasLucidDream(0);
        }
        dream.setCommentCount(0);
        dream.setLikeCount(0);
        dream.setOwner(ParseUser.getCurrentUser());
        dream.setHidden(hidden);

        // An empty tag list leaves the tags field unset instead of storing an empty array.
        if (tagsList.size() > 0) {
            dream.setTags(tagsList);
        }
        dream.setPublic(isPublic);

        // A public dream gets publicDate set to now; the wall, tag and similar-dream queries
        // filter and sort on that field.
        if(isPublic) {
            dream.setPublicDate(DateFormatter.now());
        }

        // The ACL constructor gives the owner read and write access; everyone may also read, and
        // members of the "mod" role may also write.
        ParseACL acl = new ParseACL(ParseUser.getCurrentUser());
        acl.setPublicReadAccess(true);
        acl.setRoleWriteAccess("mod", true);
        dream.setACL(acl);

        // Online, DreamSaveCallback reports the server's answer. Offline, saveEventually queues
        // the save, onSuccess runs at once, and DreamSaveErrorCallback reports only a later
        // failure; unlike an offline edit, the new dream is not pinned here.
        if (ConnectionUtils.isOnline(MainApplication.getAppContext())) {
            dream.saveInBackground(new DreamSaveCallback(callback));
        } else {
            dream.saveEventually(new DreamSaveErrorCallback(callback));
            callback.onSuccess();
        }
    }

    /**
     * Starts the page walk at the given page with a fresh accumulator, so dreams from earlier
     * calls never mix in.
     */
    @Override
    public void loadLocalDreams(final int page, final DreamResultListener listener) {
        loadLocalDreams(page, listener, new ArrayList<Dream>());
    }

    /**
     * Same 1000-per-page local walk as loadLocalPage, sorted by date only, ending in
     * listener.onDreams with every page. On error the failure is logged and recorded, and the
     * listener receives no call.
     */
    private void loadLocalDreams(final int page, final DreamResultListener listener, final List<Dream> loaded) {
        ParseQuery<Dream> query = new ParseQuery<Dream>("Dream");
        query.whereEqualTo("owner", ParseUser.getCurrentUser());
        query.whereNotEqualTo("isDeleted", true);
        query.orderByDescending("date");
        query.setLimit(1000);
        query.setSkip(1000 * page);
        query.fromLocalDatastore();

        query.findInBackground(new FindCallback<Dream>() {
            @Override
            public void done(List<Dream> dreams, ParseException e) {
                if (e == null) {
                    loaded.addAll(dreams);
                    // fetch next page if the size of the page was 1000
                    if (1000 == dreams.size()) {
                        loadLocalDreams(page + 1, listener, loaded);
                    } else {
                        listener.onDreams(loaded);
                    }
                } else {
                    Log.d("Local Query Failure", "Error: " + e.getMessage());
                    FirebaseCrashlytics.getInstance().log("LOCAL_QUERY_FAIL "+e.getMessage());
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }

    /**
     * Fetches the dream by id; DreamEditCallback then applies the fields and saves.
     */
    @Override
    public void editDream(String title, String mood, String body, java.util.Date date, String dreamId, Boolean isPublic, Boolean isAdult, List tagsList, Boolean wasLucidDream, SaveResultCallback callback) {
        ParseQuery<Dream> query = ParseQuery.getQuery("Dream");

        // getInBackground fetches the dream from the server by id; an unknown id or a network
        // failure reaches DreamEditCallback as an exception, which it passes to onError.
        query.getInBackground(dreamId, new DreamEditCallback(title, mood, body, date, isPublic, isAdult, wasLucidDream, tagsList, callback));
    }

    /**
     * Chooses a path from presenter.isAvailable() and isSyncJitSync: available and false fetches
     * the dreams changed since date, available and true pages through every remote dream with
     * loadRemotePage, and an unavailable presenter gets loadDreams(null).
     */
    @Override
    public void syncDreams(java.util.Date date, final DreamLoadCallback presenter, final Boolean isSyncJitSync) {
        ParseQuery<Dream> query = ParseQuery.getQuery("Dream");
        query.whereEqualTo("owner", ParseUser.getCurrentUser());
        // The bound is inclusive, so a dream updated exactly at date comes back again; there is no
        // isDeleted filter, so deleted dreams are returned as well, at most 1000 in all.
        query.whereGreaterThanOrEqualTo("updatedAt", date);
        query.orderByDescending("date");
        query.setLimit(1000);

        if (presenter.isAvailable() && ! isSyncJitSync) {

            query.findInBackground(new FindCallback<Dream>() {
                public void done(List<Dream> dreams, ParseException e) {
                    if (e == null) {
                        presenter.loadDreams(dreams);
                    } else {
                        handleQueryError(dreams, e, presenter);
                    }
                }
            });
        } else {
            if (isSyncJitSync && presenter.isAvailable() ) {
                loadRemotePage(presenter, 0, new ArrayList<Dream>());
            } else {
                // Reached whenever the presenter is unavailable, whatever isSyncJitSync holds;
                // null is passed instead of a list and no query runs.
                presenter.loadDreams(null);
            }
        }
    }

    /**
     * Unpins all local dreams, then pins the given list and reloads every local page through
     * pinAndReload; a failed unpin is logged and recorded, but the pin and reload still run.
     */
    @Override
    public void replaceAndRefresh(final List<Dream> dreams, final DreamLoadCallback presenter) {
        ParseObject.unpinAllInBackground(new DeleteCallback() {
            @Override
            public void done(ParseException e) {
                if (e != null) {
                    FirebaseCrashlytics.getInstance().log("UNPIN_CALLBACK "+e.getMessage());
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                pinAndReload(dreams, presenter);
            }
        });
    }

    /**
     * Searches the local datastore for the owner's non-deleted dreams whose title or body contains
     * the trimmed text in any case, or whose tags contain it exactly, returning at most 1000,
     * newest first. Example: "  Flying " is trimmed to "Flying", which matches a body containing
     * "flying" but a tag only if it is exactly "Flying".
     */
    @Override
    public void searchDreams(final DreamLoadCallback presenter, String queryString) {
        String word = queryString.trim();
        ParseQuery<Dream> query1 = new ParseQuery<Dream>("Dream");
        query1.whereEqualTo("owner", ParseUser.getCurrentUser());
        query1.whereNotEqualTo("isDeleted", true);
        // the search word is matched literally, not as a regular expression
        query1.whereMatches("body", "(" + Pattern.quote(word) + ")", "i");

        ParseQuery<Dream> query2 = new ParseQuery<Dream>("Dream");
        query2.whereEqualTo("owner", ParseUser.getCurrentUser());
        query2.whereNotEqualTo("isDeleted", true);
        query2.whereMatches("title", "(" + Pattern.quote(word) + ")", "i");

        ParseQuery<Dream> query3 = new ParseQuery<Dream>("Dream");
        query3.whereEqualTo("owner", ParseUser.getCurrentUser());
        query3.whereNotEqualTo("isDeleted", true);
        // Tags are compared for equality, so this branch is case-sensitive and whole-word, unlike
        // the two regex branches.
        query3.whereContainedIn("tags", new ArrayList<String>(Arrays.asList(word)));


        List<ParseQuery<Dream>> queries = new ArrayList<ParseQuery<Dream>>();
        queries.add(query2);
        queries.add(query1);
        queries.add(query3);

        // ParseQuery.or returns dreams matching any of the three queries; the limit, ordering and
        // local-datastore source are set on the combined query.
        ParseQuery<Dream> searchquery = ParseQuery.or(queries);
        searchquery.setLimit(1000);
        searchquery.orderByDescending("date");
        searchquery.addDescendingOrder("updatedAt");
        searchquery.fromLocalDatastore();

        searchquery.findInBackground(new FindCallback<Dream>() {
            public void done(List<Dream> dreams, ParseException e) {
                if (e == null) {
                   presenter.updateDreams(dreams);

                } else {
                    handleQueryError(dreams, e, presenter);
                }
            }
        });
    }

    /**
     * Loads one page of 15 public, non-hidden, non-deleted dreams from the server, skipping the
     * first skip results, with the owner object fetched alongside. Bounding publicDate by maxDate
     * keeps dreams published after that moment from shifting later pages.
     */
    @Override
    public void loadWall(final DreamListCallback callback, int sortByFilter, boolean hideAdultDreams, int skip, java.util.Date maxDate) {

        ParseQuery<Dream> query = new ParseQuery<>("Dream");
        query.setLimit(15);
        query.whereNotEqualTo("isDeleted", true);
        query.whereEqualTo("isPublic", true);
        query.whereNotEqualTo("hidden", true);

        query.setSkip(skip);
        query.whereLessThanOrEqualTo("publicDate", maxDate);

        // sortByFilter 1 to 4 adds a lower bound on publicDate from DateFormatter's sinceDay,
        // sinceWeek, sinceMonth or sinceYear. Example: 2 keeps dreams published since sinceWeek()
        // and, below, ranks them by likeCount.
        if (sortByFilter > 0) {
            if (sortByFilter == 1) {
                query.whereGreaterThanOrEqualTo("publicDate", DateFormatter.sinceDay());
            }
            if (sortByFilter == 2) {
                query.whereGreaterThanOrEqualTo("publicDate", DateFormatter.sinceWeek());
            }
            if (sortByFilter == 3) {
                query.whereGreaterThanOrEqualTo("publicDate", DateFormatter.sinceMonth());
            }
            if (sortByFilter == 4) {
                query.whereGreaterThanOrEqualTo("publicDate", DateFormatter.sinceYear());
            }
        }
        if (hideAdultDreams) {
            query.whereNotEqualTo("isAdult", true);
        }
        // Any positive filter ranks by likeCount with publicDate breaking ties, while 0 or below
        // gives plain newest-first; a value above 4 ranks by likes with no lower date bound.
        if (sortByFilter > 0) {
            query.orderByDescending("likeCount");
            query.addDescendingOrder("publicDate");
        } else {
            query.orderByDescending("publicDate");
        }
        query.include("owner");

        query.findInBackground(new FindCallback<Dream>() {
            @Override
            public void done(List<Dream> dreams, ParseException e) {
                // A failed query only reaches the crash report; the callback receives no call for
                // that page.
                if (e == null) {
                    callback.onDreamsLoaded(dreams);

                } else {
                    if (ParseUser.getCurrentUser() != null && ParseUser.getCurrentUser().getObjectId() != null) {
                        FirebaseCrashlytics.getInstance().setUserId( ParseUser.getCurrentUser().getObjectId());
                    }
                    FirebaseCrashlytics.getInstance().setCustomKey("str_key", "DreamWallQueryError " + e.getMessage());
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }

    /**
     * Fetches one dream from the server by id and passes it to onDream; on an error the listener
     * receives no call.
     */
    @Override
    public void loadDream(String objectId, final DreamResultListener listener) {
        ParseQuery<Dream> query = ParseQuery.getQuery("Dream");
        query.getInBackground(objectId, new GetCallback<Dream>() {
            @Override
            public void done(Dream dream, ParseException e) {
                if (e == null) {
                    listener.onDream(dream);
                }
            }
        });
    }

    /**
     * Pages through the user's "like" activity entries, newest first, 15 at a time from skip, and
     * passes the entries themselves, with their fromUser and dream pointers included, to
     * onDreamsFetched.
     */
    @Override
    public void loadLikedDreams(final FeedCallback callback, ParseUser user, int skip, boolean showAdultDreams) {

        ParseQuery<ActivityEntry> activityQuery = new ParseQuery<>("Activity");
        activityQuery.whereEqualTo("fromUser", user);
        activityQuery.whereEqualTo("type", "like");
        activityQuery.orderByDescending("createdAt");

        activityQuery.include("fromUser");
        activityQuery.include("dream");
        activityQuery.include("dream.owner.username");

        activityQuery.setSkip(skip);
        activityQuery.setLimit(15);

        activityQuery.findInBackground(new FindCallback<ActivityEntry>() {
            @Override
            public void done(List<ActivityEntry> dreams, ParseException e) {
                if (e == null) {
                    callback.onDreamsFetched(dreams);
                } else {
                    Log.e("error loading liked", e.getMessage());
                    FirebaseCrashlytics.getInstance().log("LIKED DREAMS ERROR "+e.getMessage());
                    // An invalid session token leads to onLoadEnd, any other error to onLoadStart;
                    // neither receives the exception.
                    if (e.getCode() == ParseException.INVALID_SESSION_TOKEN) {
                        callback.onLoadEnd();
                    } else {
                        callback.onLoadStart();
                    }

                }
            }
        });
    }

    /**
     * Loads public, non-hidden, non-deleted dreams whose keywords array shares at least one word
     * with similarWords, leaving out the dream with objectId and, when asked, adult dreams, newest
     * publicDate first, with limit and skip from the caller. Errors are only logged and the
     * listener gets no call.
     */
    @Override
    public void loadSimilarDreams(List similarWords, int limit, int skip, final DreamResultListener callback, boolean hideAdultDreams, String objectId) {
        ParseQuery<Dream> query = new ParseQuery<Dream>("Dream");
        query.setLimit(limit);
        query.setSkip(skip);
        query.whereNotEqualTo("isDeleted", true);
        query.whereEqualTo("isPublic", true);
        query.whereNotEqualTo("hidden", true);
        // Dreams whose publicDate lies in the future are left out.
        query.whereLessThanOrEqualTo("publicDate", DateFormatter.now());
        query.whereContainedIn("keywords", similarWords);
        if (hideAdultDreams) {
            query.whereNotEqualTo("isAdult", true);
        }
        query.whereNotEqualTo("objectId", objectId);
        query.orderByDescending("publicDate");
        query.include("owner");

        query.findInBackground(new FindCallback<Dream>() {
            public void done(List<Dream> dreams, ParseException e) {
                if (e == null) {
                    callback.onDreams(dreams);
                } else {
                    FirebaseCrashlytics.getInstance().log("MELNEVIO_QUERY_FAIL "+e.getMessage());
                }
            }


        });
    }

    /**
     * Server counterpart of loadLocalPage: pages of 1000 of the owner's non-deleted dreams ordered
     * by date then updatedAt, recursing until a short page, then showDreams with the whole list.
     * Example: 1000 remote dreams need two queries, the second returning none.
     */
    @Override
    public void loadRemotePage(final DreamLoadCallback presenter, final int page, final ArrayList<Dream> dreams) {
        ParseQuery<Dream> query = new ParseQuery<Dream>("Dream");
        query.whereEqualTo("owner", ParseUser.getCurrentUser());
        query.whereNotEqualTo("isDeleted", true);
        query.orderByDescending("date");
        query.addDescendingOrder("updatedAt");
        query.setLimit(1000);
        query.setSkip(1000 * page);

        query.findInBackground(new FindCallback<Dream>() {
            @Override
            public void done(List<Dream> results, ParseException e) {
                if (e == null) {
                    dreams.addAll(results);
                    // fetch next page
                    if (results.size() == 1000) {
                        loadRemotePage(presenter, page + 1, dreams);
                    } else {
                        presenter.showDreams(dreams);
                    }
                } else {
                    handleQueryError(results, e, presenter);
                }
            }
        });
    }

    /**
     * Loads 15 public dreams carrying the tag, from skip, with publicDate at most maxDate, newest
     * first. One leading "#" is removed, then two variants are matched: first letter lower-cased
     * and first letter upper-cased, the rest kept as typed. Example: "#FLYing" gives "fLYing" and
     * "FLYing", so a tag "flying" is not found.
     */
    @Override
    public void loadDreamsByTag(final DreamListCallback callback, boolean hideAdultDreams, int skip, java.util.Date maxDate, String tagName) {

        if (tagName.startsWith("#")) {
            tagName = tagName.substring(1, tagName.length());
        }
        String capitalizedTagName = tagName.toUpperCase().charAt(0) +
                tagName.substring(1, tagName.length());
        String lowercaseTagName = tagName.toLowerCase().charAt(0) +
                tagName.substring(1, tagName.length());

        ParseQuery<Dream> query = new ParseQuery<>("Dream");
        query.setLimit(15);
        query.whereNotEqualTo("isDeleted", true);
        query.whereEqualTo("isPublic", true);
        query.whereNotEqualTo("hidden", true);

        query.setSkip(skip);
        query.whereLessThanOrEqualTo("publicDate", maxDate);
        query.whereExists("tags");
        query.whereContainedIn("tags", Arrays.asList(lowercaseTagName, capitalizedTagName));

        if (hideAdultDreams) {
            query.whereNotEqualTo("isAdult", true);
        }
        query.orderByDescending("publicDate");
        query.include("owner");

        query.findInBackground(new FindCallback<Dream>() {
            @Override
            public void done(List<Dream> dreams, ParseException e) {
                if (e == null) {
                    callback.onDreamsLoaded(dreams);
                } else {
                    if (ParseUser.getCurrentUser() != null && ParseUser.getCurrentUser().getObjectId() != null) {
                        FirebaseCrashlytics.getInstance().setUserId( ParseUser.getCurrentUser().getObjectId());
                    }
                    FirebaseCrashlytics.getInstance().setCustomKey("str_key", "TagQueryError " + e.getMessage());
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }

    /**
     * Local page walk like loadLocalPage but without the isDeleted filter, so deleted dreams are
     * collected too; the final list goes with pinned to presenter.mergeDreams.
     */
    @Override
    public void loadLocalPageSorted(final DreamLoadCallback presenter, final List<Dream> pinned, final int page, final ArrayList<Dream> dreams) {
        ParseQuery<Dream> query = new ParseQuery<Dream>("Dream");
        query.whereEqualTo("owner", ParseUser.getCurrentUser());
        query.orderByDescending("date");
        query.addDescendingOrder("updatedAt");
        query.setLimit(1000);
        query.setSkip(1000 * page);
        query.fromLocalDatastore();

        query.findInBackground(new FindCallback<Dream>() {
            @Override
            public void done(List<Dream> results , ParseException e) {
                if (e == null) {
                    dreams.addAll(results );

                    // fetch next page
                    if (results.size() == 1000) {
                        loadLocalPageSorted(presenter, pinned, page+1, dreams);
                    } else {
                        presenter.mergeDreams(dreams, pinned);
                    }

                } else {
                    handleQueryError(results , e, presenter);
                }
            }
        });
    }

    /**
     * Clears the local pins and pins dreams, continuing after a failed unpin; unlike
     * replaceAndRefresh, no reload or presenter call follows.
     */
    @Override
    public void replacePinned(final List<Dream> dreams) {
        ParseObject.unpinAllInBackground(new DeleteCallback() {
            @Override
            public void done(ParseException e) {
                if (e != null) {
                    FirebaseCrashlytics.getInstance().log("UNPIN_CALLBACK "+e.getMessage());
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                ParseObject.pinAllInBackground(dreams);
            }
        });
    }

    /**
     * The reload from page 0 runs once pinning completes, whether or not the pin succeeded, so the
     * presenter sees whatever the local datastore then holds.
     */
    private void pinAndReload(List<Dream> dreams, final DreamLoadCallback presenter) {
        ParseObject.pinAllInBackground(dreams, new SaveCallback() {
            @Override
            public void done(ParseException e) {
                // Dreams pinned, now populate the list with multiple pages
                loadLocalPage(presenter,0,new ArrayList<Dream>());
            }
        });
    }
}
