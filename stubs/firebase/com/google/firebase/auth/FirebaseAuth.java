/*
 * getCurrentUser always returns null, unlike Firebase after a sign-in.
 */
package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication, which Maven Central does not serve: a sign-in service
 * with nobody signed in.
 */
public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }
}
