package app.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.model.Note;
import data.DatabaseHelper;

/**
 * The user's notes.
 */
public class NoteRepository {

    public static void clear() {
        DatabaseHelper.getDatabase().delete("notes", null, null);
    }

    public static void insertAll(ArrayList<Note> notes) {
        SQLiteDatabase db = DatabaseHelper.getDatabase();
        db.beginTransaction();
        try {
            for (Note note : notes) {
                ContentValues values = new ContentValues();
                values.put("notes", note.getNotes());
                values.put("time", note.getTime());
                db.insert("notes", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
