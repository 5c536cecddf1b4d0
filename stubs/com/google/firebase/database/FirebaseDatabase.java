// Stand-in for the Firebase Realtime Database client (not served): a small in-process database
// that keeps the JSON tree that setValue writes, for as long as the process lives. Values are
// mapped to and from the tree by Gson.
package com.google.firebase.database;

import com.google.gson.JsonObject;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    final JsonObject root = new JsonObject();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
