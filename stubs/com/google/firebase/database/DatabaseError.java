// Stand-in for the Firebase Realtime Database client (not served): the in-process database never
// cancels a read, so no error is ever made; the listener's type needs the class.
package com.google.firebase.database;

public class DatabaseError {
    /**
     * This is always null, unlike the real client's message.
     */
    public String getMessage() {
        return null;
    }
}
