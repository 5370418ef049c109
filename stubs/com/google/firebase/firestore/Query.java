// In-memory stand-in for Firebase (not the real SDK): a Firestore query over one collection.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.StandInSupport;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** The documents of one collection whose fields equal all the given values, ordered by id. */
public class Query {

    final FirebaseFirestore firestore;
    final String collection;
    private final List<Map.Entry<String, Object>> filters;

    Query(FirebaseFirestore firestore, String collection, List<Map.Entry<String, Object>> filters) {
        this.firestore = firestore;
        this.collection = collection;
        this.filters = filters;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Map.Entry<String, Object>> more = new ArrayList<>(filters);
        more.add(new AbstractMap.SimpleImmutableEntry<>(field, StandInSupport.toStored(value, true)));
        return new Query(firestore, collection, Collections.unmodifiableList(more));
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> matches = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : firestore.documents(collection).entrySet()) {
            if (matches(document.getValue())) {
                matches.add(new QueryDocumentSnapshot(document.getKey(), document.getValue()));
            }
        }
        return StandInSupport.succeedLater(new QuerySnapshot(matches));
    }

    private boolean matches(Map<String, Object> fields) {
        for (Map.Entry<String, Object> filter : filters) {
            // Looks up the field name as one literal key and uses Objects.equals, unlike
            // Firestore, which follows dots into nested maps and matches 1 with 1.0.
            if (!fields.containsKey(filter.getKey())
                    || !Objects.equals(fields.get(filter.getKey()), filter.getValue())) {
                return false;
            }
        }
        return true;
    }
}
