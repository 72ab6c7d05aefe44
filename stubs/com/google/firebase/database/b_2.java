// Stand-in for Firebase Realtime Database's DatabaseReference, which is not served here: a path
// in the JSON tree of cloud/database.json. A listener gets the value once, on the main thread,
// unless it is removed first; a file that cannot be read or parsed cancels it.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import database.DataError;
import database.DataListener;

public final class b_2 {
    private static final Set<DataListener> listeners = new HashSet<>();
    private final File file;
    private final String[] path;

    b_2(File file, String[] path) {
        this.file = file;
        this.path = path;
    }

    /** child */
    public b_2 h(String child) {
        String[] childPath = Arrays.copyOf(path, path.length + 1);
        childPath[path.length] = child;
        return new b_2(file, childPath);
    }

    /** addValueEventListener */
    public DataListener c(final DataListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!listeners.remove(listener)) return;
                a_2 snapshot;
                try {
                    snapshot = new a_2(read());
                } catch (Exception e) {
                    listener.onCancelled(new DataError());
                    return;
                }
                listener.onDataChange(snapshot);
            }
        });
        return listener;
    }

    /** removeEventListener */
    public void f(DataListener listener) {
        listeners.remove(listener);
    }

    private JsonElement read() throws Exception {
        if (!file.exists()) return null;
        JsonElement node;
        try (Reader reader = new FileReader(file)) {
            node = JsonParser.parseReader(reader);
        }
        for (String child : path) {
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(child) : null;
        }
        return node;
    }
}
