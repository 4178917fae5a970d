/*
 * Both builders ignore their arguments, the provider list and the provider ID, whereas FirebaseUI
 * uses them to choose the sign-in methods.
 */
package com.firebase.ui.auth;

import android.content.Intent;

import java.util.List;

/**
 * Stand-in for FirebaseUI's sign-in screens, which need Firebase Authentication: the intent it
 * builds opens no sign-in screen.
 */
public class AuthUI {

    private static final AuthUI instance = new AuthUI();

    public static AuthUI getInstance() {
        return instance;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class SignInIntentBuilder {

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            return this;
        }

        public Intent build() {
            return new Intent();
        }
    }

    public static class IdpConfig {

        public static class Builder {

            public Builder(String providerId) {
            }

            public IdpConfig build() {
                return new IdpConfig();
            }
        }
    }
}
