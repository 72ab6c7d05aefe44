// Stand-in for Firebase Storage (FirebaseStorage), which is not served here: the "cloud" storage
// is the folder cloud/storage under the app's files dir.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

import app.BaseApplication;

public final class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** A gs://bucket/path URL or an https download URL (its last segment is the path). */
    public StorageReference getReferenceFromUrl(String url) {
        Uri uri = Uri.parse(url);
        String path = "gs".equals(uri.getScheme()) ? uri.getPath() : uri.getLastPathSegment();
        return new StorageReference(new File(new File(BaseApplication.getInstance().getFilesDir(), "cloud/storage"), path));
    }
}
