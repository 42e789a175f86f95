// Stand-in for Firebase Realtime Database's error: the in-memory database has no security rules and
// rejects nothing, so this is a type only.
package com.google.firebase.database;

public class DatabaseError {
}
