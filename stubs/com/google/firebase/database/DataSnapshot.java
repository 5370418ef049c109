// In-memory stand-in for Firebase (not the real SDK): a Realtime Database value at one moment.
package com.google.firebase.database;

import com.google.firebase.StandInSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Whole numbers read back as Long, other numbers as Double. */
public class DataSnapshot {

    private final String key;
    private final Object value;

    /** value is null when nothing is there; it is shared, never changed. */
    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    Object value() {
        return value;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return key;
    }

    public DataSnapshot child(String path) {
        List<String> segments = FirebaseDatabase.split(path);
        if (segments.isEmpty()) {
            return this;
        }
        return new DataSnapshot(segments.get(segments.size() - 1), FirebaseDatabase.valueAt(value, segments));
    }

    /** In key order, or in the query's order when ordered by a child. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) child.getKey(), child.getValue()));
            }
        }
        return children;
    }

    /** String, Integer, Long, Double, Boolean or a bean (mapped as toObject maps); null if nothing is there. */
    public <T> T getValue(Class<T> valueType) {
        return StandInSupport.convert(value, valueType);
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }
}
