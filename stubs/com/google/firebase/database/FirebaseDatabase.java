// Stand-in for the Firebase Realtime Database, whose server is not at hand here: a small working
// replacement that keeps one in-memory tree of maps and plain values for the whole process. A
// listener gets the value at its path once when added and again after every write at, under or
// above that path, posted to the main thread as the real client does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** The whole tree stands under the key "", so the root is written like any other child. */
    private final Map<String, Object> top = new HashMap<>();
    private final Map<ValueEventListener, Query> listeners = new LinkedHashMap<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    static List<String> keys(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    static Object walk(Object node, String path) {
        for (String key : keys(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    void set(String path, Object value) {
        List<String> keys = keys(path);
        keys.add(0, "");
        Map<String, Object> parent = top;
        for (String key : keys.subList(0, keys.size() - 1)) {
            if (!(parent.get(key) instanceof Map)) {
                parent.put(key, new TreeMap<String, Object>());
            }
            parent = (Map<String, Object>) parent.get(key);
        }
        String last = keys.get(keys.size() - 1);
        if (value == null) {
            parent.remove(last);
        } else {
            parent.put(last, copy(value));
        }
        for (Map.Entry<ValueEventListener, Query> entry : listeners.entrySet()) {
            String listened = entry.getValue().path;
            // Every write at a related path notifies, even one that leaves the value unchanged;
            // the real client raises no event when the data stays the same.
            if (listened.startsWith(path) || path.startsWith(listened)) {
                post(entry.getValue(), entry.getKey());
            }
        }
    }

    /** Maps are copied into key-ordered maps, so later changes by the writer don't reach the tree. */
    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> copy = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            copy.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
        }
        return copy;
    }

    void listen(Query query, ValueEventListener listener) {
        // Listeners are keyed by listener, so one listener follows only one query here; the client
        // lets the same listener be added to several queries.
        listeners.put(listener, query);
        post(query, listener);
    }

    void unlisten(ValueEventListener listener) {
        listeners.remove(listener);
    }

    private void post(Query query, ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.get(listener) == query) {
                listener.onDataChange(new DataSnapshot(walk(top.get(""), query.path), query.orderBy));
            }
        });
    }
}
