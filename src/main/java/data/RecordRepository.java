/*
 * Maps rows of the records table to HeartRateRecord objects and back, through the shared database
 * from DatabaseHelper. Single records are inserted, updated or deleted by id, and a whole
 * profile's records are deleted by profile_id. Bulk loads run in one transaction. Records stored
 * with profile id 0 are attached to a user by assignExistingRecords.
 */
package data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import model.HeartRateRecord;
import model.UserProfile;

/**
 * Reads and writes heart rate records. Records taken while no profile exists have profile id 0
 * until they are assigned to the first user.
 */
public class RecordRepository {

    /** Stores a new record and returns its row id. */
    public static long insert(HeartRateRecord record) {
        // A new record has id 0, so toValues leaves id out and SQLite assigns the next row id,
        // which is returned here. A return of -1 means the insert failed.
        return DatabaseHelper.getDatabase().insert("records", null, toValues(record));
    }

    /** Writes an existing record back under its id. */
    public static void saveRecord(HeartRateRecord record) {
        // update changes only the row with the record's id, and writes nothing when no row has
        // that id.
        DatabaseHelper.getDatabase().update("records", toValues(record), "id = ?",
                new String[]{String.valueOf(record.getId())});
    }

    public static void deleteRecord(int id) {
        DatabaseHelper.getDatabase().delete("records", "id = ?", new String[]{String.valueOf(id)});
    }

    public static void deleteRecords(UserProfile profile) {
        DatabaseHelper.getDatabase().delete("records", "profile_id = ?",
                new String[]{String.valueOf(profile.getId())});
    }

    /** Gives the records stored without a profile to the given user. */
    public static void assignExistingRecords(int userId) {
        ContentValues values = new ContentValues();
        values.put("profile_id", userId);
        // Only rows still holding profile id 0 change, so records that already belong to a profile
        // keep their owner. A second call finds nothing left to move.
        DatabaseHelper.getDatabase().update("records", values, "profile_id = 0", null);
    }

    /** The records of one profile, oldest first. */
    public static ArrayList<HeartRateRecord> getRecords(int profileId) {
        ArrayList<HeartRateRecord> records = new ArrayList<>();
        // Ordering by time and then by id puts records with equal timestamps in id order, so the
        // list comes back in the same order on every call.
        Cursor cursor = DatabaseHelper.getDatabase().rawQuery(
                "SELECT * FROM records WHERE profile_id = ? ORDER BY time, id",
                new String[]{String.valueOf(profileId)});
        try {
            while (cursor.moveToNext()) {
                HeartRateRecord record = new HeartRateRecord();
                record.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                record.setProfileId(cursor.getInt(cursor.getColumnIndexOrThrow("profile_id")));
                record.setHeartRate(cursor.getInt(cursor.getColumnIndexOrThrow("heart_rate")));
                record.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("time")));
                record.setMeasuringType(cursor.getInt(cursor.getColumnIndexOrThrow("measuring_type")));
                record.setTagsJson(cursor.getString(cursor.getColumnIndexOrThrow("tags")));
                record.setSmiley(cursor.getInt(cursor.getColumnIndexOrThrow("smiley")));
                record.setNotes(cursor.getString(cursor.getColumnIndexOrThrow("notes")));
                record.setGraphJson(cursor.getString(cursor.getColumnIndexOrThrow("graph")));
                record.setSource(cursor.getInt(cursor.getColumnIndexOrThrow("source")));
                record.setSynced(cursor.getInt(cursor.getColumnIndexOrThrow("synced")));
                record.setDeleted(cursor.getInt(cursor.getColumnIndexOrThrow("deleted")));
                record.setLocation(cursor.getString(cursor.getColumnIndexOrThrow("location")));
                records.add(record);
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    public static void clear() {
        DatabaseHelper.getDatabase().delete("records", null, null);
    }

    /** Stores the given records with their own ids. */
    public static void insertAll(ArrayList<HeartRateRecord> records) {
        SQLiteDatabase db = DatabaseHelper.getDatabase();
        // Runs all inserts in one transaction, which avoids a commit per row. If an exception
        // escapes the loop, everything is rolled back.
        db.beginTransaction();
        try {
            for (HeartRateRecord record : records) {
                db.insert("records", null, toValues(record));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static ContentValues toValues(HeartRateRecord record) {
        ContentValues values = new ContentValues();
        // A new record has id 0 and gets its id from the database.
        if (record.getId() > 0) values.put("id", record.getId());
        values.put("profile_id", record.getProfileId());
        values.put("heart_rate", record.getHeartRate());
        // time is stored as the long timestamp and read back with getLong, so its full range
        // survives.
        values.put("time", record.getTimestamp());
        values.put("measuring_type", record.getMeasuringType());
        values.put("tags", record.getTagsJson());
        values.put("smiley", record.getSmiley());
        values.put("notes", record.getNotes());
        values.put("graph", record.getGraphJson());
        values.put("source", record.getSource());
        values.put("synced", record.getSynced());
        values.put("deleted", record.getDeleted());
        values.put("location", record.getLocation());
        return values;
    }
}
