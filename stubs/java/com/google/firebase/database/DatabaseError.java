/*
 * Stand-in for firebase-database (not served here): a read that was refused. The in-memory tree
 * refuses none.
 */
package com.google.firebase.database;

public class DatabaseError {
}
