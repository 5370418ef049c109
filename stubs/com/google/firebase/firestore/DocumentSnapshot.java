// In-memory stand-in for Firebase (not the real SDK): the fields of a Firestore document at one moment.
package com.google.firebase.firestore;

import com.google.firebase.StandInSupport;

import java.util.Map;

/** Whole numbers read back as Long, other numbers as Double, arrays as Lists. */
public class DocumentSnapshot {

    private final String id;
    private final Map<String, Object> data;

    /** data is null when the document does not exist; it is shared, never changed. */
    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    Map<String, Object> data() {
        return data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return id;
    }

    public boolean contains(String field) {
        return data != null && data.containsKey(field);
    }

    public Object get(String field) {
        return data == null ? null : data.get(field);
    }

    public String getString(String field) {
        return (String) get(field);
    }

    public Boolean getBoolean(String field) {
        return (Boolean) get(field);
    }

    public Long getLong(String field) {
        Number value = (Number) get(field);
        return value == null ? null : value.longValue();
    }

    public Double getDouble(String field) {
        Number value = (Number) get(field);
        return value == null ? null : value.doubleValue();
    }

    /** Maps the fields onto a bean, as DataSnapshot.getValue does; null when the document is missing. */
    public <T> T toObject(Class<T> valueType) {
        return StandInSupport.convert(data, valueType);
    }
}
