// In-memory stand-in for Firebase (not the real SDK): options for DocumentReference.set.
package com.google.firebase.firestore;

/** Only merging exists: DocumentReference.set(data, options) always merges. */
public final class SetOptions {

    private static final SetOptions MERGE = new SetOptions();

    private SetOptions() {
    }

    public static SetOptions merge() {
        return MERGE;
    }
}
