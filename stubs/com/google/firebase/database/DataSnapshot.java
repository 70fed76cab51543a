/* Part of the in-memory Firebase Realtime Database stand-in (see FirebaseDatabase). */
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

    /** Objects come back as Map<String, Object>. */
    public Object getValue() {
        return value;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    /** Ordered by the orderBy child (missing first, numbers ascending, then strings), ties by key. */
    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<Map.Entry<String, Object>> entries = new ArrayList<>();
        if (value instanceof Map) {
            entries.addAll(((Map<String, Object>) value).entrySet());
        }
        entries.sort(Comparator.comparing((Map.Entry<String, Object> entry) -> entry.getValue(), this::compareOrder)
                .thenComparing(Map.Entry::getKey));
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<String, Object> entry : entries) {
            children.add(new DataSnapshot(entry.getValue(), null));
        }
        return children;
    }

    private int compareOrder(Object a, Object b) {
        Object x = orderValue(a), y = orderValue(b);
        int rank = Integer.compare(rank(x), rank(y));
        if (rank != 0 || x == null) {
            return rank;
        }
        if (x instanceof Number && y instanceof Number) {
            return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
        }
        return x instanceof String && y instanceof String ? ((String) x).compareTo((String) y) : 0;
    }

    private Object orderValue(Object child) {
        return orderBy != null && child instanceof Map ? ((Map<?, ?>) child).get(orderBy) : null;
    }

    private static int rank(Object v) {
        // Booleans rank 3 here, after strings and level with objects, whereas Firebase orders
        // false and then true right after missing values.
        return v == null ? 0 : v instanceof Number ? 1 : v instanceof String ? 2 : 3;
    }
}
