// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which is not
// served here. Only the members the app calls.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike Firebase, this stub never validates the path.
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
