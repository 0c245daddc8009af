// Stand-in for the Realtime Database's error. The in-memory tree never fails, so none is made.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Gives a plain RuntimeException here; the client returns a DatabaseException.
     */
    public RuntimeException toException() {
        return new RuntimeException(message);
    }
}
