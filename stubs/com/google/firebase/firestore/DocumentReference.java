// In-memory stand-in for Firebase (not the real SDK): a Firestore document.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.StandInSupport;

import java.util.Map;
import java.util.TreeMap;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collection, String id) {
        this.firestore = firestore;
        this.collection = collection;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** Replaces the whole document with the fields of a Map or a bean (by its public getters). */
    public Task<Void> set(Object data) {
        firestore.write(this, toFields(data));
        return StandInSupport.succeedLater(null);
    }

    /** With SetOptions.merge(): the given fields replace those of the same name, others stay. */
    public Task<Void> set(Object data, SetOptions options) {
        Map<String, Object> existing = firestore.snapshot(this).data();
        Map<String, Object> fields = existing == null ? new TreeMap<>() : new TreeMap<>(existing);
        fields.putAll(toFields(data));
        firestore.write(this, fields);
        return StandInSupport.succeedLater(null);
    }

    /** Changes the named fields; fails with a FirebaseFirestoreException when the document is missing. */
    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        if (moreFieldsAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Fields and values must come in pairs");
        }
        Map<String, Object> existing = firestore.snapshot(this).data();
        if (existing == null) {
            return StandInSupport.failLater(
                    new FirebaseFirestoreException("No document to update: " + collection + "/" + id));
        }
        Map<String, Object> fields = new TreeMap<>(existing);
        fields.put(field, StandInSupport.toStored(value, true));
        for (int i = 0; i < moreFieldsAndValues.length; i += 2) {
            fields.put((String) moreFieldsAndValues[i], StandInSupport.toStored(moreFieldsAndValues[i + 1], true));
        }
        firestore.write(this, fields);
        return StandInSupport.succeedLater(null);
    }

    public Task<Void> delete() {
        firestore.write(this, null);
        return StandInSupport.succeedLater(null);
    }

    public Task<DocumentSnapshot> get() {
        return StandInSupport.succeedLater(firestore.snapshot(this));
    }

    /** Delivers the current snapshot, then one after each change to this document, until removed. */
    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return firestore.watch(this, listener);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> toFields(Object data) {
        Object stored = StandInSupport.toStored(data, true);
        if (!(stored instanceof Map)) {
            throw new IllegalArgumentException("A document must be a Map or a bean, not " + data);
        }
        return (Map<String, Object>) stored;
    }
}
