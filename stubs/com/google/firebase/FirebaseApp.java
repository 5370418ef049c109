// In-memory stand-in for Firebase (not the real SDK), written for this app's tests and offline runs.
package com.google.firebase;

import android.content.Context;

/**
 * Identifies the current in-memory Firebase "process". FirebaseFirestore and FirebaseDatabase
 * keep one store per FirebaseApp, so a new FirebaseApp means new, empty stores.
 */
public class FirebaseApp {

    private static FirebaseApp current;

    private Context applicationContext;

    private FirebaseApp() {
    }

    /**
     * Same application as last time: nothing changes. A different application (under
     * Robolectric, a new test) starts a new app, so both stores start empty again.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        Context application = context.getApplicationContext();
        if (current == null
                || (current.applicationContext != null && current.applicationContext != application)) {
            current = new FirebaseApp();
        }
        current.applicationContext = application;
        return current;
    }

    /** The app of the last initializeApp; one without a context if none was made yet. */
    public static synchronized FirebaseApp getInstance() {
        if (current == null) {
            current = new FirebaseApp();
        }
        return current;
    }
}
