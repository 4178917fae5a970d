/*
 * Ignores the result intent, unlike FirebaseUI, which reads the sign-in response from it.
 */
package com.firebase.ui.auth;

import android.content.Intent;

/**
 * Stand-in for FirebaseUI's sign-in result: with nobody signed in there is never one.
 */
public class IdpResponse {

    public static IdpResponse fromResultIntent(Intent data) {
        return null;
    }

    public int getErrorCode() {
        return 0;
    }
}
