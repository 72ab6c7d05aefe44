package records;

import app.BaseActivity;
import data.DatabaseHelper;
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
        DatabaseHelper.getDatabase().delete("records", "profile_id = ? AND time = ?",
                new String[]{String.valueOf(record.getProfileId()), String.valueOf(record.getTimestamp())});
    }
}
