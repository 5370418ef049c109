// In-memory stand-in for Firebase (not the real SDK): a Realtime Database failure.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    DatabaseException(String message) {
        super(message);
    }
}
