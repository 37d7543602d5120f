/*
 * Stand-in for firebase-database (not served here): told the value at a path, once when added
 * and after each change.
 */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
