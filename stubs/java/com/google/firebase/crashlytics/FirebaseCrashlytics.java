/*
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics, not served by the registry).
 * Crash reports are recorded nowhere: recordException only writes the throwable to the log.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.w("Crashlytics", "not reported", throwable);
    }
}
