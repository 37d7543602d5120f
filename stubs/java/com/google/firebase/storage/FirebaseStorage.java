/*
 * Stand-in for firebase-storage (not served here): files kept in memory by path.
 */
package com.google.firebase.storage;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }
}
