// In-memory stand-in for Firebase (not the real SDK): a Firestore snapshot listener.
package com.google.firebase.firestore;

/** Called on the main looper with a snapshot and no error (the stand-in never fails a listen). */
public interface EventListener<T> {

    void onEvent(T value, FirebaseFirestoreException error);
}
