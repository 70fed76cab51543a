/* Part of the in-memory Firebase Realtime Database stand-in (see FirebaseDatabase). */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null);
    }

    public DatabaseReference child(String key) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.split(key));
        return new DatabaseReference(database, childPath);
    }

    public void setValue(Object value) {
        // Returns void here, whereas Firebase's setValue returns a Task.
        database.set(path, value);
    }
}
