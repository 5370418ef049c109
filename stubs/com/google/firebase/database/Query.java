// In-memory stand-in for Firebase (not the real SDK): a Realtime Database location, optionally
// ordered by a child and filtered on it.
package com.google.firebase.database;

import com.google.firebase.StandInSupport;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final String orderByChild;
    private final String equalTo;

    Query(FirebaseDatabase database, List<String> path, String orderByChild, String equalTo) {
        this.database = database;
        this.path = path;
        this.orderByChild = orderByChild;
        this.equalTo = equalTo;
    }

    /** Children sorted by this child's value: missing first, then booleans, numbers, strings, others; ties by key. */
    public Query orderByChild(String child) {
        return new Query(database, path, child, equalTo);
    }

    /** After orderByChild: only the children whose child equals the value. */
    public Query equalTo(String value) {
        return new Query(database, path, orderByChild, value);
    }

    /** Delivers the current snapshot once, later on the main looper. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DataSnapshot snapshot = snapshot();
        StandInSupport.post(() -> listener.onDataChange(snapshot));
    }

    /** Delivers the current snapshot, then a new one after every change to it. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.watch(this, listener);
        return listener;
    }

    /** Stops a listener that addValueEventListener added. */
    public void removeEventListener(ValueEventListener listener) {
        database.unwatch(listener);
    }

    DataSnapshot snapshot() {
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        Object value = database.read(path);
        if (orderByChild == null || !(value instanceof Map)) {
            return new DataSnapshot(key, value);
        }
        List<String> childPath = FirebaseDatabase.split(orderByChild);
        @SuppressWarnings("unchecked")
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) value).entrySet());
        if (equalTo != null) {
            children.removeIf(c -> !equalTo.equals(FirebaseDatabase.valueAt(c.getValue(), childPath)));
        }
        children.sort((a, b) -> compare(FirebaseDatabase.valueAt(a.getValue(), childPath),
                FirebaseDatabase.valueAt(b.getValue(), childPath)));
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) {
            result.put(child.getKey(), child.getValue());
        }
        return new DataSnapshot(key, result.isEmpty() ? null : result);
    }

    private static int compare(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return Integer.compare(rankA, rankB);
        } else if (a instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        } else if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        } else if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        return value == null ? 0 : value instanceof Boolean ? 1 : value instanceof Number ? 2
                : value instanceof String ? 3 : 4;
    }
}
