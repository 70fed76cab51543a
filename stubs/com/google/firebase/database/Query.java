/* Part of the in-memory Firebase Realtime Database stand-in (see FirebaseDatabase). */
package com.google.firebase.database;

import java.util.List;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    final String orderBy;

    Query(FirebaseDatabase database, List<String> path, String orderBy) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
    }

    /**
     * A second ordering call here replaces the first, unlike Firebase, which throws when orderBy
     * calls are combined.
     */
    public Query orderByChild(String key) {
        return new Query(database, path, key);
    }

    /** Calls the listener with the current data now, and again after every change that touches it. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener);
    }
}
