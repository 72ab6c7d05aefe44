/*
 * Opens the app's SQLite database through one shared helper, which getDatabase rebuilds whenever
 * the current application instance differs from the one the helper was made with. All access goes
 * through getWritableDatabase, which runs onCreate to build the four tables the first time the
 * file is opened. The schema is at version 1.
 */
package data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.BaseApplication;

/**
 * The app's local SQLite store: profiles, heart rate records, custom tags and notes. The tables
 * are created on first use; the application context comes from BaseApplication.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "heart_rate_monitor.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * The shared helper, guarded by the synchronized getDatabase. It keeps the context it was made
     * with so that a changed application instance can be detected by identity.
     */
    private static DatabaseHelper instance;
    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /** The open database of the running application. */
    public static synchronized SQLiteDatabase getDatabase() {
        Context app = BaseApplication.getInstance();
        // Opened anew whenever the application instance changes.
        if (instance == null || instance.context != app) {
            instance = new DatabaseHelper(app);
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE profiles (id INTEGER PRIMARY KEY, name TEXT, email TEXT,"
                + " is_primary INTEGER, age INTEGER, gender INTEGER, weight REAL, weight_unit INTEGER,"
                + " height REAL, height_unit INTEGER, activity_level INTEGER, sort_order INTEGER,"
                + " picture_path TEXT, photo_url TEXT, account_linked INTEGER)");
        // profile_id holds the owning profile's id, or 0 for records taken while there is no
        // profile. The link is by value only, with no foreign key.
        db.execSQL("CREATE TABLE records (id INTEGER PRIMARY KEY, profile_id INTEGER,"
                + " heart_rate INTEGER, time INTEGER, measuring_type INTEGER, tags TEXT,"
                + " smiley INTEGER, notes TEXT, graph TEXT, source INTEGER, synced INTEGER,"
                + " deleted INTEGER, location TEXT)");
        db.execSQL("CREATE TABLE tags (id INTEGER PRIMARY KEY, icon_name TEXT, name TEXT, type INTEGER)");
        db.execSQL("CREATE TABLE notes (id INTEGER PRIMARY KEY, notes TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
