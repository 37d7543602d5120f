/*
 * Stand-in for firebase-storage (not served here): files kept in memory by path.
 */
package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();
    private final Map<String, byte[]> files = new HashMap<>();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    synchronized void put(String path, byte[] bytes) {
        files.put(path, bytes.clone());
    }

    synchronized boolean has(String path) {
        return files.containsKey(path);
    }
}
