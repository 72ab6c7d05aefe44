/*
 * Stores user-added tags in the tags table. Built-in tags come from TagPicker and are consulted
 * only by exists, which checks them first and then counts stored rows with the same name. toValues
 * writes the id when it is positive, so insertAll can restore tags under their own ids while add
 * lets the database assign one.
 */
package app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.BaseApplication;
import app.tag.Tag;
import app.tags.TagPicker;
import data.DatabaseHelper;

/**
 * The tags the user added; built-in tags are not stored.
 */
public class TagRepository {

    /** Whether a stored or built-in tag has this name. */
    public static boolean exists(String name) {
        for (Tag tag : TagPicker.getDefaultTags(BaseApplication.getInstance())) {
            // Exact, case-sensitive match on the name.
            if (tag.getName().equals(name)) {
                return true;
            }
        }
        Cursor cursor = DatabaseHelper.getDatabase().rawQuery("SELECT COUNT(*) FROM tags WHERE name = ?",
                new String[]{name});
        try {
            // COUNT(*) always yields exactly one row, so moveToFirst succeeds.
            cursor.moveToFirst();
            return cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /** Stores a new tag and gives it the id it was stored under. */
    public static void add(Tag tag) {
        tag.setId((int) DatabaseHelper.getDatabase().insert("tags", null, toValues(tag)));
    }

    public static ArrayList<Tag> getAll() {
        ArrayList<Tag> tags = new ArrayList<>();
        // Ordered by id; the columns are read by position in this order.
        Cursor cursor = DatabaseHelper.getDatabase().rawQuery("SELECT id, icon_name, name, type FROM tags ORDER BY id", null);
        try {
            while (cursor.moveToNext()) {
                // Constructor order id, icon name, name, type matches the select.
                tags.add(new Tag(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3)));
            }
        } finally {
            cursor.close();
        }
        return tags;
    }

    public static void clear() {
        DatabaseHelper.getDatabase().delete("tags", null, null);
    }

    /** Stores the given tags with their own ids. */
    public static void insertAll(ArrayList<Tag> tags) {
        SQLiteDatabase db = DatabaseHelper.getDatabase();
        db.beginTransaction();
        try {
            for (Tag tag : tags) {
                db.insert("tags", null, toValues(tag));
            }
            // Without this mark, endTransaction rolls back every insert of the batch.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static ContentValues toValues(Tag tag) {
        ContentValues values = new ContentValues();
        // Ids of 0 or below are left out so the database assigns one; a restored tag with id 7
        // keeps 7.
        if (tag.getId() > 0) values.put("id", tag.getId());
        values.put("icon_name", tag.getIconName());
        values.put("name", tag.getName());
        values.put("type", tag.getType());
        return values;
    }
}
