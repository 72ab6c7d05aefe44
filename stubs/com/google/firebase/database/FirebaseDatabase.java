// Stand-in for Firebase Realtime Database (FirebaseDatabase), which is not served here: the
// "cloud" database is the JSON tree in the file cloud/database.json under the app's files dir.
package com.google.firebase.database;

import java.io.File;

import app.BaseApplication;

public final class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** The root of the tree. */
    public DatabaseReference getReference() {
        return new DatabaseReference(new File(new File(BaseApplication.getInstance().getFilesDir(), "cloud"), "database.json"), new String[0]);
    }
}
