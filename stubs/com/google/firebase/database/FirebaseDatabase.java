/*
 * Stand-in for the Firebase Realtime Database client, a server that can't be had here: a small
 * in-memory database with only the members the app calls, plus DatabaseReference.child and setValue
 * to put data in. Its tree is read at first use from the JSON file that the system property
 * firebase.database.json names; naming another file gives another database.
 */
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final String file;
    /** Holds the root of the tree under the key "", so that every path starts from a map. */
    private final Map<String, Object> top = new HashMap<>();
    private final Map<ValueEventListener, Query> listeners = new LinkedHashMap<>();
    private String error;

    private FirebaseDatabase(String file) {
        this.file = file;
        try {
            top.put("", plain(new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8))));
        } catch (Exception e) {
            error = "Can't read the database file " + file + ": " + e;
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        String file = System.getProperty("firebase.database.json");
        if (instance == null || !Objects.equals(instance.file, file)) {
            instance = new FirebaseDatabase(file);
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    static List<String> split(String path) {
        List<String> keys = new ArrayList<>(Arrays.asList(path.split("/")));
        keys.removeIf(String::isEmpty);
        return keys;
    }

    private static Object plain(Object json) throws JSONException {
        if (!(json instanceof JSONObject)) {
            return json;
        }
        JSONObject object = (JSONObject) json;
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, plain(object.get(key)));
        }
        return map;
    }

    synchronized void listen(Query query, ValueEventListener listener) {
        listeners.put(listener, query);
        // The first onDataChange or onCancelled arrives inside this call on the caller's thread,
        // whereas Firebase delivers it later on the main thread.
        fire(query, listener);
    }

    synchronized void unlisten(ValueEventListener listener) {
        listeners.remove(listener);
    }

    private void fire(Query query, ValueEventListener listener) {
        if (error != null) {
            listener.onCancelled(new DatabaseError(error));
            return;
        }
        Object node = top.get("");
        for (String key : query.path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        listener.onDataChange(new DataSnapshot(node, query.orderBy));
    }

    /** Writes value (null removes) and tells every listener at, above or below the path. */
    @SuppressWarnings("unchecked")
    synchronized void set(List<String> path, Object value) {
        Map<String, Object> node = top;
        String key = "";
        for (String next : path) {
            Object child = node.get(key);
            if (!(child instanceof Map)) {
                node.put(key, child = new HashMap<String, Object>());
            }
            node = (Map<String, Object>) child;
            key = next;
        }
        if (value == null) {
            node.remove(key);
        } else {
            node.put(key, value);
        }
        // Every listener whose path overlaps is called, even when its data is unchanged, whereas
        // Firebase calls a value listener only when the data at its location changes.
        for (Map.Entry<ValueEventListener, Query> entry : new ArrayList<>(listeners.entrySet())) {
            List<String> at = entry.getValue().path;
            int shared = Math.min(at.size(), path.size());
            if (at.subList(0, shared).equals(path.subList(0, shared))) {
                fire(entry.getValue(), entry.getKey());
            }
        }
    }
}
