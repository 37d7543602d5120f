/*
 * Stand-in for firebase-database (not served here): one tree of JSON values kept in memory for the
 * life of the process. Listeners are called on the main thread, once when added and again after
 * each change at or below their path.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private final JsonObject root = new JsonObject();
    private final Map<ValueEventListener, String> listeners = new LinkedHashMap<>();
    private long pushCount;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    synchronized String nextPushKey() {
        return String.format("-%019d", ++pushCount);
    }

    synchronized void set(List<String> path, JsonElement value) {
        JsonObject node = root;
        for (int i = 0; i < path.size() - 1; i++) {
            if (!(node.get(path.get(i)) instanceof JsonObject)) {
                node.add(path.get(i), new JsonObject());
            }
            node = node.getAsJsonObject(path.get(i));
        }
        node.add(path.get(path.size() - 1), value);
        String changed = String.join("/", path) + "/";
        for (Map.Entry<ValueEventListener, String> entry : listeners.entrySet()) {
            // Only listeners at the written path or above it are told here; a listener below the
            // written path is not, unlike Firebase, which fires it when its data changes.
            if (changed.startsWith(entry.getValue() + "/")) {
                notify(entry.getKey(), entry.getValue());
            }
        }
    }

    synchronized void addListener(ValueEventListener listener, String path) {
        listeners.put(listener, path);
        notify(listener, path);
    }

    synchronized void removeListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    private void notify(ValueEventListener listener, String path) {
        JsonElement value = root;
        for (String key : path.split("/")) {
            if (key.isEmpty()) continue;
            value = value instanceof JsonObject ? ((JsonObject) value).get(key) : null;
        }
        DataSnapshot snapshot = new DataSnapshot(value == null ? null : value.deepCopy());
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (this) {
                if (!listeners.containsKey(listener)) return;
            }
            listener.onDataChange(snapshot);
        });
    }
}
