/*
 * Stand-in for firebase-database (not served here): a node of a tree kept in memory.
 */
package com.google.firebase.database;

public class DatabaseReference {
}
