/*
 * Stand-in for firebase-storage (not served here): a path in the store. An upload completes at
 * once; the download URL names the stored path.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileNotFoundException;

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
        storage.put(path, bytes);
        return Tasks.forResult(null);
    }

    public Task<Uri> getDownloadUrl() {
        if (!storage.has(path)) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at " + path));
        }
        return Tasks.forResult(Uri.parse("https://firebasestorage.googleapis.com/v0/b/elrivia-service/o/"
                + Uri.encode(path) + "?alt=media"));
    }
}
