/*
 * Reads and writes notes in the notes table of the database opened by DatabaseHelper. toValues
 * writes only the text and time, so the database assigns ids. insertAll and clear together let a
 * caller replace the whole table, with the inserts in one transaction.
 */
package app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.model.Note;
import data.DatabaseHelper;

/**
 * The user's notes.
 */
public class NoteRepository {

    /** Newest first. */
    public static ArrayList<Note> getAll() {
        ArrayList<Note> notes = new ArrayList<>();
        // Columns are read by position below, so this select order must match the getters.
        Cursor cursor = DatabaseHelper.getDatabase().rawQuery("SELECT id, notes, time FROM notes ORDER BY time DESC", null);
        try {
            while (cursor.moveToNext()) {
                Note note = new Note();
                note.setId(cursor.getInt(0));
                note.setNotes(cursor.getString(1));
                note.setTime(cursor.getLong(2));
                notes.add(note);
            }
        } finally {
            // Closed in finally so an exception while mapping rows still releases the cursor.
            cursor.close();
        }
        return notes;
    }

    /** Stores a new note and gives it the id it was stored under. */
    public static void add(Note note) {
        // insert returns the new row id as a long, or -1 on failure, which is cast to int here.
        note.setId((int) DatabaseHelper.getDatabase().insert("notes", null, toValues(note)));
    }

    public static void update(Note note) {
        DatabaseHelper.getDatabase().update("notes", toValues(note), "id = ?", new String[]{String.valueOf(note.getId())});
    }

    public static void delete(Note note) {
        DatabaseHelper.getDatabase().delete("notes", "id = ?", new String[]{String.valueOf(note.getId())});
    }

    /**
     * Leaves out id, so update never changes it and each insert gets a fresh one.
     */
    private static ContentValues toValues(Note note) {
        ContentValues values = new ContentValues();
        values.put("notes", note.getNotes());
        values.put("time", note.getTime());
        return values;
    }

    public static void clear() {
        DatabaseHelper.getDatabase().delete("notes", null, null);
    }

    public static void insertAll(ArrayList<Note> notes) {
        SQLiteDatabase db = DatabaseHelper.getDatabase();
        db.beginTransaction();
        try {
            for (Note note : notes) {
                // Each note gets a new id; the ids in the list are not kept.
                db.insert("notes", null, toValues(note));
            }
            // Without this mark, endTransaction rolls back every insert of the batch.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
