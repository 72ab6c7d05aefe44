// Stand-in for Firebase Realtime Database's DataSnapshot, which is not served here: a node of the
// JSON tree, read into objects by Gson (by field name).
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;


public final class DataSnapshot {
    private final JsonElement node;

    DataSnapshot(JsonElement node) {
        this.node = node;
    }

    public DataSnapshot child(String child) {
        return new DataSnapshot(node != null && node.isJsonObject() ? node.getAsJsonObject().get(child) : null);
    }

    /** Null when the node is missing. */
    public <T> T getValue(GenericTypeIndicator<T> type) {
        return node == null || node.isJsonNull() ? null : new Gson().<T>fromJson(node, type.getType());
    }
}
