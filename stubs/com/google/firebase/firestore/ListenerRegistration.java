// In-memory stand-in for Firebase (not the real SDK): the handle of a Firestore snapshot listener.
package com.google.firebase.firestore;

public interface ListenerRegistration {

    /** Stops the listener; snapshots not yet delivered are dropped. */
    void remove();
}
