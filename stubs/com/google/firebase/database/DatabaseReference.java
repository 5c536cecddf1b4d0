// Stand-in for the Firebase Realtime Database client (not served): a path in the in-process tree.
// Writes apply at once; a read is delivered to its listener on the main thread, as the real client
// delivers it, with the value stored at delivery (null where nothing is stored).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> keys = new ArrayList<>();

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
    }

    /**
     * Any key is accepted here. The real client throws DatabaseException for keys containing '.',
     * '#', '$', '[' or ']'.
     */
    public DatabaseReference child(String path) {
        return new DatabaseReference(database, String.join("/", keys) + "/" + path);
    }

    /**
     * This returns nothing, whereas the real client returns a Task that completes when the write
     * is done.
     */
    public void setValue(Object value) {
        synchronized (database) {
            JsonObject parent = database.root;
            for (String key : keys.subList(0, keys.size() - 1)) {
                if (!(parent.get(key) instanceof JsonObject)) {
                    parent.add(key, new JsonObject());
                }
                parent = parent.getAsJsonObject(key);
            }
            String last = keys.get(keys.size() - 1);
            if (value == null) {
                parent.remove(last);
            } else {
                parent.add(last, new Gson().toJsonTree(value));
            }
        }
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(new DataSnapshot(read())));
    }

    private JsonElement read() {
        synchronized (database) {
            JsonElement node = database.root;
            for (String key : keys) {
                if (!(node instanceof JsonObject)) {
                    return null;
                }
                node = ((JsonObject) node).get(key);
            }
            return node == null ? null : node.deepCopy();
        }
    }
}
