// Stand-in for Firebase Storage (FirebaseStorage), which is not served here: the "cloud" storage
// is the folder cloud/storage under the app's files dir.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

import app.BaseApplication;

public final class b_2 {
    private static final b_2 INSTANCE = new b_2();

    /** getInstance */
    public static b_2 f() {
        return INSTANCE;
    }

    /** getReferenceFromUrl: a gs://bucket/path URL or an https download URL (its last segment is the path) */
    public f_2 o(String url) {
        Uri uri = Uri.parse(url);
        String path = "gs".equals(uri.getScheme()) ? uri.getPath() : uri.getLastPathSegment();
        return new f_2(new File(new File(BaseApplication.getInstance().getFilesDir(), "cloud/storage"), path));
    }
}
