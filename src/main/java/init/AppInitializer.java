/*
 * Holds static start-up set-up only, and the private constructor prevents instances.
 */
package init;

import android.app.Application;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.plugins.RxJavaPlugins;

public final class AppInitializer {

    private AppInitializer() {
    }

    /**
     * App-wide set-up that does not need Parse, run from MainApplication.onCreate before
     * Parse.initialize: errors that an Rx stream can no longer deliver (its subscriber is gone) go
     * to Crashlytics instead of ending the process.
     */
    public static void initialize(Application application) {
        // The method reference looks up the Crashlytics instance once, when it is created, and
        // every undeliverable Rx error is then recorded on that instance.
        RxJavaPlugins.setErrorHandler(FirebaseCrashlytics.getInstance()::recordException);
    }
}
