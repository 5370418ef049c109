/*
 * Initializes the default Firebase app when the application process starts, before any activity
 * uses Firebase.
 */
package com.example.cp1;

import android.app.Application;

import com.google.firebase.FirebaseApp;

public class MyApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
    }
}
