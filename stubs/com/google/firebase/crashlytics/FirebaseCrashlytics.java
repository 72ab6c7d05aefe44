// Stand-in for Firebase Crashlytics, which is not served here: recorded exceptions are kept until
// sendUnsentReports, which has no server to send to and writes them to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private final List<Throwable> unsent = new ArrayList<>();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * Goes to logcat; Crashlytics keeps log lines for the next report instead.
     */
    public void log(String message) {
        Log.i("FirebaseCrashlytics", String.valueOf(message));
    }

    public synchronized void recordException(Throwable throwable) {
        unsent.add(throwable);
    }

    public synchronized void sendUnsentReports() {
        for (Throwable throwable : unsent) {
            Log.w("FirebaseCrashlytics", "report", throwable);
        }
        unsent.clear();
    }
}
