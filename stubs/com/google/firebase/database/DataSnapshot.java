// Stand-in for the Firebase Realtime Database client (not served): the value read at a path.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class DataSnapshot {
    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> valueType) {
        // Gson maps fields here, unlike the real client's mapper.
        return value == null ? null : new Gson().fromJson(value, valueType);
    }
}
