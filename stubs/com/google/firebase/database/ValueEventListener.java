// In-memory stand-in for Firebase (not the real SDK): a Realtime Database value listener.
package com.google.firebase.database;

/** onDataChange is called on the main looper; the stand-in never cancels, so onCancelled is not called. */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
