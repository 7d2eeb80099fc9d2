// Stand-in for the Firebase Realtime Database client and server: it serves the local JSON file
// database.json (stubs/, on the class path) instead of a remote database.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
