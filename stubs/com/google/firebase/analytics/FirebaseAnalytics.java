// Stand-in for Firebase Analytics, which is not served here: events go to the log, no server.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private String userId;

    public static final class Param {
        public static final String ITEM_CATEGORY = "item_category";
        public static final String SCREEN_NAME = "screen_name";
        public static final String SCREEN_CLASS = "screen_class";
        public static final String SCORE = "score";
    }

    public static final class Event {
        public static final String SCREEN_VIEW = "screen_view";
        public static final String POST_SCORE = "post_score";
    }

    /**
     * The context is ignored here, and the first call creates the shared instance.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", name + " " + params + (userId == null ? "" : " user " + userId));
    }

    /**
     * The ID only appears in later log lines, whereas Firebase Analytics attaches it to the events
     * it sends.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
