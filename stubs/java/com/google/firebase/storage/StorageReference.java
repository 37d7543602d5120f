/*
 * Stand-in for firebase-storage (not served here): a path in the store.
 */
package com.google.firebase.storage;

public class StorageReference {
}
