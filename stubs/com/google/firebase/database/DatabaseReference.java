// Stand-in for the Realtime Database's reference to one path of the in-memory tree.
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + pathString + "/");
    }

    /** Writes a plain value or a map of them here; null removes what is here. */
    public void setValue(Object value) {
        // Returns no Task, unlike the client's setValue.
        database.set(path, value);
    }
}
