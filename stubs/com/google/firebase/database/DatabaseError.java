// Stand-in for the Firebase Realtime Database client and server: it serves the local JSON file
// database.json (stubs/, on the class path) instead of a remote database.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public Exception toException() {
        // Gives a plain RuntimeException, where Firebase gives a DatabaseException.
        return new RuntimeException(message);
    }
}
