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


public final class DatabaseReference {
    /**
     * One set is shared by all paths, so a listener added to two paths before either fires gets
     * only the first value; Firebase would serve both.
     */
    private static final Set<ValueEventListener> listeners = new HashSet<>();
    private final File file;
    private final String[] path;

    DatabaseReference(File file, String[] path) {
        this.file = file;
        this.path = path;
    }

    public DatabaseReference child(String child) {
        String[] childPath = Arrays.copyOf(path, path.length + 1);
        childPath[path.length] = child;
        return new DatabaseReference(file, childPath);
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!listeners.remove(listener)) return;
                DataSnapshot snapshot;
                try {
                    snapshot = new DataSnapshot(read());
                } catch (Exception e) {
                    listener.onCancelled(new DatabaseError());
                    return;
                }
                listener.onDataChange(snapshot);
            }
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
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
