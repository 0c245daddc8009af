// Stand-in for the Realtime Database's query: a path, and the child its children are ordered by.
package com.google.firebase.database;

public class Query {

    final FirebaseDatabase database;
    /** The keys each followed by "/", so that a path is a prefix of the paths under it. */
    final String path;
    final String orderBy;

    Query(FirebaseDatabase database, String path, String orderBy) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
    }

    /**
     * Simply replaces the key; the client throws when a query is ordered twice.
     */
    public Query orderByChild(String key) {
        return new Query(database, path, key);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener);
    }
}
