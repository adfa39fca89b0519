// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which is not
// served here. The app calls none of its members.
package com.google.firebase.database;

public class DatabaseError {
    DatabaseError() {
    }
}
