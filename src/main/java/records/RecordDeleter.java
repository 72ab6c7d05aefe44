package records;

import android.content.ContentValues;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataType;

import app.BaseActivity;
import data.DatabaseHelper;
import fit.FitClient;
import model.HeartRateRecord;

/**
 * Removes stored readings that match a given one, so a reading is never kept twice.
 */
public final class RecordDeleter {
    private RecordDeleter() {
    }

    /**
     * Deletes every stored reading of the record's profile taken at the record's time. Callers run
     * it before storing a new reading, so the new one is not deleted by it.
     */
    public static void delete(BaseActivity activity, HeartRateRecord record) {
        // Matches only the same profile and the exact same millisecond; a reading one millisecond
        // apart is kept.
        DatabaseHelper.getDatabase().delete("records", "profile_id = ? AND time = ?",
                new String[]{String.valueOf(record.getProfileId()), String.valueOf(record.getTimestamp())});
    }

    /**
     * Google Fit was linked: every stored reading counts as not yet sent to Fit.
     */
    public static void markAllUnsynced(BaseActivity activity) {
        ContentValues values = new ContentValues();
        values.put("synced", 0);
        // The null where clause updates every row, for all profiles.
        DatabaseHelper.getDatabase().update("records", values, null, null);
    }

    /**
     * Deletes the app's heart-rate readings from the signed-in account's Google Fit.
     */
    public static void clearGoogleFit(BaseActivity activity) {
        // Null when no account is signed in; then nothing is deleted from Fit.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account != null) {
            // Only the heart-rate data type is cleared.
            FitClient.getClient(activity, account).deleteData(DataType.TYPE_HEART_RATE_BPM);
        }
    }
}
