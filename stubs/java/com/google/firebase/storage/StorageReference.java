/*
 * Stand-in for firebase-storage (not served here): a path in the store. An upload completes at
 * once; the download URL is the stored file's path, which Glide and the app's file paths load.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String name) {
        return new StorageReference(storage, path.isEmpty() ? name : path + "/" + name);
    }

    public Task<Void> putBytes(byte[] bytes) {
        try {
            File file = storage.file(path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes);
            return Tasks.forResult(null);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Uri> getDownloadUrl() {
        File file = storage.file(path);
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at " + path));
        }
        return Tasks.forResult(Uri.parse(file.getAbsolutePath()));
    }
}
