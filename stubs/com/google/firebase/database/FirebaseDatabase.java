// In-memory stand-in for Firebase (not the real SDK): the Realtime Database kept in process memory.
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;
import com.google.firebase.StandInSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * One tree of nested sorted maps per FirebaseApp, empty at start. Maps on a written path are
 * copied, never changed in place, so snapshots can share subtrees. Writes happen at once;
 * results and value listeners are delivered later on the main looper.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;
    private static long lastPushNumber;

    private final FirebaseApp app;
    private final List<Watcher> watchers = new ArrayList<>();
    private Object root;

    private FirebaseDatabase(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseDatabase getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseDatabase(app);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** Unique keys of fixed width that sort in creation order: time in microseconds, kept increasing. */
    static synchronized String nextPushKey() {
        lastPushNumber = Math.max(System.currentTimeMillis() * 1000, lastPushNumber + 1);
        return String.format(Locale.ROOT, "-%019d", lastPushNumber);
    }

    /** "a/b//c" -> [a, b, c]. */
    static List<String> split(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments;
    }

    /** The value under node at path, or null. */
    static Object valueAt(Object node, List<String> path) {
        for (String segment : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
        }
        return node;
    }

    synchronized Object read(List<String> path) {
        return valueAt(root, path);
    }

    /** Replaces the value at path (null removes it) and tells the listeners whose result changed. */
    synchronized void write(List<String> path, Object value) {
        root = replace(root, path, 0, value);
        for (Watcher watcher : watchers) {
            DataSnapshot now = watcher.query.snapshot();
            if (!Objects.equals(now.value(), watcher.lastValue)) {
                deliver(watcher, now);
            }
        }
    }

    synchronized void watch(Query query, ValueEventListener listener) {
        Watcher watcher = new Watcher(query, listener);
        watchers.add(watcher);
        deliver(watcher, query.snapshot());
    }

    synchronized void unwatch(ValueEventListener listener) {
        watchers.removeIf(watcher -> watcher.listener == listener);
    }

    private void deliver(Watcher watcher, DataSnapshot snapshot) {
        watcher.lastValue = snapshot.value();
        StandInSupport.post(() -> watcher.listener.onDataChange(snapshot));
    }

    /** A copy of node with path[index..] set to value; maps left empty disappear. */
    private static Object replace(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        Map<String, Object> map = new TreeMap<>();
        if (node instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> existing = (Map<String, Object>) node;
            map.putAll(existing);
        }
        String key = path.get(index);
        Object child = replace(map.get(key), path, index + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    private static final class Watcher {
        final Query query;
        final ValueEventListener listener;
        Object lastValue;

        Watcher(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
