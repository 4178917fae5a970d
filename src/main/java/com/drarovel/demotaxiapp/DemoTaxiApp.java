/*
 * Application start-up that brings up the default Firebase app before any screen is created, since
 * this onCreate runs first in the process.
 */
package com.drarovel.demotaxiapp;

import android.app.Application;

import com.google.firebase.FirebaseApp;

/**
 * Initialises Firebase as its provider does on a phone, so that FirebaseInstanceId can be asked
 * for a token at sign-up.
 */
public class DemoTaxiApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
    }
}
