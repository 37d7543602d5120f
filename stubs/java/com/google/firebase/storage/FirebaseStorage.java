/*
 * Stand-in for firebase-storage (not served here): files kept by path in a folder of this process's
 * temporary directory, so that a download URL gives back the stored bytes.
 */
package com.google.firebase.storage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();
    private File root;

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    synchronized File file(String path) throws IOException {
        if (root == null) {
            root = Files.createTempDirectory("firebase-storage").toFile();
        }
        return new File(root, path);
    }
}
