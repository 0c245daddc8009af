// Stand-in for Firebase Authentication, a sign-in service that is not rebuilt here. It starts
// signed out and the app never signs anyone in; only a test's own call to signInForTest does.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Only clears the user; the real signOut also notifies auth-state listeners.
     */
    public void signOut() {
        currentUser = null;
    }

    /** Stand-in only, for tests: makes the user with this uid the signed-in one. */
    public void signInForTest(String uid) {
        currentUser = new FirebaseUser(uid);
    }
}
