// Stand-in for the Realtime Database's snapshot: the value at a path when an event was delivered.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final Object value;
    private final String orderBy;

    DataSnapshot(Object value, String orderBy) {
        this.value = value;
        this.orderBy = orderBy;
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(FirebaseDatabase.walk(value, path), null);
    }

    /**
     * Children in key order, or by the value of the orderBy child: missing first, then numbers,
     * then strings, ties by key.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).values()) {
                children.add(new DataSnapshot(child, null));
            }
        }
        if (orderBy != null) {
            children.sort(Comparator.comparing(child -> child.child(orderBy).value, DataSnapshot::compare));
        }
        return children;
    }

    private static int compare(Object a, Object b) {
        int rank = rank(a) - rank(b);
        if (rank != 0) {
            return rank;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof String ? ((String) a).compareTo((String) b) : 0;
    }

    private static int rank(Object value) {
        // Booleans rank with maps here, after strings; the real client orders false, then true,
        // before numbers.
        return value == null ? 0 : value instanceof Number ? 1 : value instanceof String ? 2 : 3;
    }

    /**
     * The value itself when it is of the type; else a new instance whose public fields are filled
     * from a map's entries of the same names; null when neither can be done.
     */
    public <T> T getValue(Class<T> type) {
        if (type.isInstance(value)) {
            return type.cast(value);
        }
        // A string or number read as a class gives null here, where the real client throws a
        // DatabaseException.
        if (!(value instanceof Map)) {
            return null;
        }
        try {
            T object = type.getConstructor().newInstance();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                try {
                    type.getField((String) entry.getKey()).set(object, entry.getValue());
                } catch (NoSuchFieldException unknown) {
                    // The real client skips properties the class doesn't have, too.
                }
            }
            return object;
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            return null;
        }
    }
}
