// Stand-in for Firebase Realtime Database's DataSnapshot, which is not served here: a node of the
// JSON tree, read into objects by Gson (by field name).
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import app.database.GenericTypeIndicator;

public final class a_2 {
    private final JsonElement node;

    a_2(JsonElement node) {
        this.node = node;
    }

    /** child */
    public a_2 a(String child) {
        return new a_2(node != null && node.isJsonObject() ? node.getAsJsonObject().get(child) : null);
    }

    /** getValue: null when the node is missing */
    public <T> T e(GenericTypeIndicator<T> type) {
        return node == null || node.isJsonNull() ? null : new Gson().<T>fromJson(node, type.getType());
    }
}
