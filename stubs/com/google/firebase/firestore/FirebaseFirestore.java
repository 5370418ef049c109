// In-memory stand-in for Firebase (not the real SDK): Cloud Firestore kept in process memory.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseApp;
import com.google.firebase.StandInSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;

/**
 * One store per FirebaseApp, empty at start: collection name -> document id -> fields. Writes
 * happen at once; results and snapshot listeners are delivered later on the main looper.
 */
public class FirebaseFirestore {

    private static final String ID_CHARACTERS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random RANDOM = new Random();
    private static FirebaseFirestore instance;

    private final FirebaseApp app;
    private final Map<String, TreeMap<String, Map<String, Object>>> collections = new HashMap<>();
    private final List<Watcher> watchers = new ArrayList<>();

    private FirebaseFirestore(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseFirestore getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseFirestore(app);
        }
        return instance;
    }

    /**
     * Any string is taken here as one collection name, so "a/b/c" is no subcollection and "a/b" is
     * not rejected, unlike Firestore, which splits paths on slashes and throws when the count of
     * segments is even.
     */
    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    static String newId() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(ID_CHARACTERS.charAt(RANDOM.nextInt(ID_CHARACTERS.length())));
        }
        return id.toString();
    }

    /** A copy of the collection's documents, ordered by id. Stored field maps are never changed in place. */
    synchronized TreeMap<String, Map<String, Object>> documents(String collection) {
        TreeMap<String, Map<String, Object>> documents = collections.get(collection);
        return documents == null ? new TreeMap<>() : new TreeMap<>(documents);
    }

    synchronized DocumentSnapshot snapshot(DocumentReference document) {
        TreeMap<String, Map<String, Object>> documents = collections.get(document.collection);
        return new DocumentSnapshot(document.getId(), documents == null ? null : documents.get(document.getId()));
    }

    /** Replaces the document's fields (null deletes it) and tells the listeners whose document changed. */
    synchronized void write(DocumentReference document, Map<String, Object> fields) {
        TreeMap<String, Map<String, Object>> documents =
                collections.computeIfAbsent(document.collection, c -> new TreeMap<>());
        if (fields == null) {
            documents.remove(document.getId());
        } else {
            documents.put(document.getId(), fields);
        }
        for (Watcher watcher : watchers) {
            DocumentSnapshot now = snapshot(watcher.document);
            if (!Objects.equals(now.data(), watcher.lastData)) {
                deliver(watcher, now);
            }
        }
    }

    synchronized ListenerRegistration watch(DocumentReference document, EventListener<DocumentSnapshot> listener) {
        Watcher watcher = new Watcher(document, listener);
        watchers.add(watcher);
        deliver(watcher, snapshot(document));
        return () -> unwatch(watcher);
    }

    private synchronized void unwatch(Watcher watcher) {
        watcher.active = false;
        watchers.remove(watcher);
    }

    private void deliver(Watcher watcher, DocumentSnapshot snapshot) {
        watcher.lastData = snapshot.data();
        StandInSupport.post(() -> {
            if (watcher.active) {
                watcher.listener.onEvent(snapshot, null);
            }
        });
    }

    private static final class Watcher {
        final DocumentReference document;
        final EventListener<DocumentSnapshot> listener;
        Map<String, Object> lastData;
        boolean active = true;

        Watcher(DocumentReference document, EventListener<DocumentSnapshot> listener) {
            this.document = document;
            this.listener = listener;
        }
    }
}
