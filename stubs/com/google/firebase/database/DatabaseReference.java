// In-memory stand-in for Firebase (not the real SDK): a Realtime Database location.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.firebase.StandInSupport;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, null);
    }

    /** child("a/b") is the same location as child("a").child("b"). */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.split(pathString));
        return new DatabaseReference(database, childPath);
    }

    /** A child with a new unique key; keys of later pushes sort after earlier ones. */
    public DatabaseReference push() {
        return child(FirebaseDatabase.nextPushKey());
    }

    /** The last path segment, or null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Replaces the value here with a plain value, a Map or a bean (by its public getters). */
    public Task<Void> setValue(Object value) {
        database.write(path, StandInSupport.toStored(value, false));
        return StandInSupport.succeedLater(null);
    }
}
