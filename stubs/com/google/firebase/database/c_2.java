// Stand-in for Firebase Realtime Database (FirebaseDatabase), which is not served here: the
// "cloud" database is the JSON tree in the file cloud/database.json under the app's files dir.
package com.google.firebase.database;

import java.io.File;

import app.BaseApplication;

public final class c_2 {
    private static final c_2 INSTANCE = new c_2();

    /** getInstance */
    public static c_2 b() {
        return INSTANCE;
    }

    /** getReference: the root of the tree */
    public b_2 e() {
        return new b_2(new File(new File(BaseApplication.getInstance().getFilesDir(), "cloud"), "database.json"), new String[0]);
    }
}
