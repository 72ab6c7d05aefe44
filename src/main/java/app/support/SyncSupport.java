package app.support;

import android.app.Application;

import data.DatabaseHelper;

/**
 * Readies the local store before a restore from the cloud writes to it.
 */
public final class SyncSupport {
    private SyncSupport() {
    }

    /** Opens (and on first use creates) the local database on the calling thread. */
    public static void prepare(Application application) {
        // Only the opening matters here; the returned database is not kept.
        DatabaseHelper.getDatabase();
    }
}
