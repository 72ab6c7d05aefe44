// Stand-in for Firebase Remote Config, which is not served here. There is no config server: a
// fetch fails, activate has nothing to apply, and every value keeps its default (0 for a long).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Map<String, Long> activeValues = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public long getLong(String key) {
        Long value = activeValues.get(key);
        return value == null ? 0L : value;
    }

    public Task<Void> fetch(long minimumFetchIntervalSeconds) {
        return Tasks.forException(new IOException("no remote config server"));
    }

    /** Nothing was fetched, so nothing changes. */
    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }
}
