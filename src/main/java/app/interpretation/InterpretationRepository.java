/*
 * Reads and requests dream interpretations stored as DreamInterpretation rows, answering through
 * Kotlin Function1 callbacks whose Unit result is ignored. Lookups are by dream pointer and by
 * current user, and a new interpretation comes from a cloud function. All three methods return at
 * once and answer later from the Parse callback.
 */
package app.interpretation;

import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.Map;

import app.model.DreamInterpretation;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The dream interpretations in Parse: each DreamInterpretation points at its dream and at the
 * user who asked for it. The server writes them (cloud function "interpretDream").
 */
public class InterpretationRepository {

    /** The dream's interpretation, or null when it has none. */
    public void findInterpretation(String dreamId, Function1<? super DreamInterpretation, Unit> callback) {
        ParseQuery<DreamInterpretation> query = ParseQuery.getQuery(DreamInterpretation.class);
        // createWithoutData builds a pointer from the id alone, so rows are matched on their dream
        // pointer without fetching the dream.
        query.whereEqualTo("dream", ParseObject.createWithoutData("Dream", dreamId));
        // The error is ignored, so no match and a failed query both invoke the callback with null.
        query.getFirstInBackground((interpretation, e) -> callback.invoke(interpretation));
    }

    /** How many interpretations the current user has had. */
    public void countInterpretations(Function1<? super Number, Unit> callback) {
        ParseQuery<DreamInterpretation> query = ParseQuery.getQuery(DreamInterpretation.class);
        query.whereEqualTo("owner", ParseUser.getCurrentUser());
        query.countInBackground((count, e) -> {
            // On an error the callback is never invoked, so a caller waiting for the count gets no
            // answer.
            if (e == null) {
                callback.invoke(count);
            }
        });
    }

    /** Has the server interpret the dream; answers with the interpretation, or null on failure. */
    public void interpretDream(String dreamId, Function1<? super DreamInterpretation, Unit> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("dreamId", dreamId);
        // The function's result is taken as a DreamInterpretation, and any error is passed on as
        // null, the same answer as a null result.
        ParseCloud.callFunctionInBackground("interpretDream", params,
                (DreamInterpretation interpretation, ParseException e) -> callback.invoke(e == null ? interpretation : null));
    }
}
