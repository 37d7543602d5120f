/*
 * Stand-in for firebase-storage (not served here): files kept by path in a folder of this process's
 * temporary directory, so that a download URL gives back the stored bytes.
 */
package com.google.firebase.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();
    private final File root;

    private FirebaseStorage() {
        try {
            root = Files.createTempDirectory("firebase-storage").toFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    File file(String path) {
        return new File(root, path);
    }
}
