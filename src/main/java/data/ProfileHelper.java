/*
 * Maps rows of the profiles table to UserProfile objects and back, using the shared database from
 * DatabaseHelper on every call. Reads go through one SELECT that adds each profile's average heart
 * rate from the records table. Writes build their column values with one converter, so reads and
 * writes use the same column names. The current profile is looked up by the id kept in the
 * preferences.
 */
package data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import model.UserProfile;
import preferences.PreferenceHelper;

/**
 * Reads and writes user profiles. The current profile is the one whose id is stored in the
 * preference selected_user_id.
 */
public class ProfileHelper {
    /**
     * The correlated subquery averages heart_rate over the records whose profile_id matches each
     * profile. AVG is NULL for a profile with no records.
     */
    private static final String SELECT_PROFILES = "SELECT p.*, (SELECT AVG(r.heart_rate) FROM records r"
            + " WHERE r.profile_id = p.id) AS average_heart_rate FROM profiles p";

    public static UserProfile getCurrentProfile() {
        // When no id is stored, -1 matches no row and the method returns null. It also returns
        // null for an id whose profile was deleted.
        int id = PreferenceHelper.getInt("selected_user_id", -1);
        ArrayList<UserProfile> profiles = query(SELECT_PROFILES + " WHERE p.id = ?",
                new String[]{String.valueOf(id)});
        return profiles.isEmpty() ? null : profiles.get(0);
    }

    /** All profiles in their sort order. */
    public static ArrayList<UserProfile> getAllProfiles() {
        return query(SELECT_PROFILES + " ORDER BY p.sort_order, p.id", null);
    }

    public static int getUserCount() {
        // COUNT(*) always yields exactly one row, so moveToFirst succeeds and an empty table gives
        // 0.
        Cursor cursor = DatabaseHelper.getDatabase().rawQuery("SELECT COUNT(*) FROM profiles", null);
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    /** Stores a new profile and returns its row id. */
    public static long insertUser(UserProfile profile) {
        // insert returns the new row id, or -1 when the row could not be stored, for example
        // because the id is already taken.
        return DatabaseHelper.getDatabase().insert("profiles", null, toValues(profile));
    }

    public static void updateUser(UserProfile profile) {
        DatabaseHelper.getDatabase().update("profiles", toValues(profile), "id = ?",
                new String[]{String.valueOf(profile.getId())});
    }

    public static void deleteUser(int id) {
        // Only the profile row is removed; its records stay until RecordRepository.deleteRecords
        // is called for it.
        DatabaseHelper.getDatabase().delete("profiles", "id = ?", new String[]{String.valueOf(id)});
    }

    /** Makes the given profile the only primary one. */
    public static void setPrimaryUser(UserProfile profile) {
        // The comparison id = ? evaluates to 1 or 0 for each row, so one statement sets every
        // row's flag: with ids 1, 2 and 3 and profile 2, the flags become 0, 1 and 0.
        DatabaseHelper.getDatabase().execSQL("UPDATE profiles SET is_primary = (id = ?)",
                new Object[]{profile.getId()});
    }

    public static void clear() {
        DatabaseHelper.getDatabase().delete("profiles", null, null);
    }

    /** Stores the given profiles with their own ids. */
    public static void insertAll(ArrayList<UserProfile> profiles) {
        SQLiteDatabase db = DatabaseHelper.getDatabase();
        // All inserts run in one transaction. If an exception escapes the loop, endTransaction
        // runs without setTransactionSuccessful and rolls every one of them back.
        db.beginTransaction();
        try {
            for (UserProfile profile : profiles) {
                db.insert("profiles", null, toValues(profile));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static ContentValues toValues(UserProfile profile) {
        ContentValues values = new ContentValues();
        // A new profile has id 0 and gets its id from the database.
        if (profile.getId() > 0) values.put("id", profile.getId());
        values.put("name", profile.getName());
        values.put("email", profile.getEmail());
        values.put("is_primary", profile.isPrimary() ? 1 : 0);
        values.put("age", profile.getAge());
        values.put("gender", profile.getGender());
        values.put("weight", profile.getWeight());
        values.put("weight_unit", profile.getWeightUnit());
        values.put("height", profile.getHeight());
        values.put("height_unit", profile.getHeightUnit());
        values.put("activity_level", profile.getActivityLevel());
        values.put("sort_order", profile.getSortOrder());
        values.put("picture_path", profile.getProfilePicture());
        values.put("photo_url", profile.getPhotoUrl());
        values.put("account_linked", profile.isAccountLinked() ? 1 : 0);
        return values;
    }

    private static ArrayList<UserProfile> query(String sql, String[] args) {
        ArrayList<UserProfile> profiles = new ArrayList<>();
        Cursor cursor = DatabaseHelper.getDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                UserProfile profile = new UserProfile();
                profile.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                profile.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                profile.setEmail(cursor.getString(cursor.getColumnIndexOrThrow("email")));
                profile.setPrimary(cursor.getInt(cursor.getColumnIndexOrThrow("is_primary")) == 1);
                profile.setAge(cursor.getInt(cursor.getColumnIndexOrThrow("age")));
                profile.setGender(cursor.getInt(cursor.getColumnIndexOrThrow("gender")));
                profile.setWeight(cursor.getFloat(cursor.getColumnIndexOrThrow("weight")));
                profile.setWeightUnit(cursor.getInt(cursor.getColumnIndexOrThrow("weight_unit")));
                profile.setHeight(cursor.getFloat(cursor.getColumnIndexOrThrow("height")));
                profile.setHeightUnit(cursor.getInt(cursor.getColumnIndexOrThrow("height_unit")));
                profile.setActivityLevel(cursor.getInt(cursor.getColumnIndexOrThrow("activity_level")));
                profile.setSortOrder(cursor.getInt(cursor.getColumnIndexOrThrow("sort_order")));
                profile.setProfilePicture(cursor.getString(cursor.getColumnIndexOrThrow("picture_path")));
                profile.setPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow("photo_url")));
                profile.setAccountLinked(cursor.getInt(cursor.getColumnIndexOrThrow("account_linked")) == 1);
                // Math.round turns the float average into a whole number, so 72.6 becomes 73.
                profile.averageHeartRate = Math.round(cursor.getFloat(cursor.getColumnIndexOrThrow("average_heart_rate")));
                profiles.add(profile);
            }
        } finally {
            cursor.close();
        }
        return profiles;
    }
}
