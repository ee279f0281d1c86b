// Stand-in for Firebase Crashlytics, which the registry does not serve: the members the app calls,
// writing to Logcat instead of reporting anywhere.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "recorded exception", throwable);
    }

    /**
     * Only String values are taken here; the library also overloads setCustomKey for boolean, int,
     * long, float and double values.
     */
    public void setCustomKey(String key, String value) {
        Log.i(TAG, "key " + key + " = " + value);
    }

    public void setUserId(String userId) {
        Log.i(TAG, "user " + userId);
    }
}
