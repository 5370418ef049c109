// In-memory stand-in for Firebase (not the real SDK): a failed Firestore operation.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {

    FirebaseFirestoreException(String message) {
        super(message);
    }
}
