// Stand-in for the Firebase Realtime Database client and server: it serves the local JSON file
// database.json (stubs/, on the class path) instead of a remote database.
package com.google.firebase.database;

public class FirebaseDatabase {

    static final String FILE = "/database.json";

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /**
     * Needs no initialized FirebaseApp, unlike Firebase, which throws without one.
     */
    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
