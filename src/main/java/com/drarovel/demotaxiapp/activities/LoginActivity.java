/*
 * Login screen that publishes its most recently created instance in a static field, so another
 * screen can reach it and close it.
 */
package com.drarovel.demotaxiapp.activities;

import android.app.Activity;
import android.os.Bundle;

import com.drarovel.demotaxiapp.baseClass.BaseActivity;

/**
 * The login screen. Sign-up closes it through activity once the user is logged in.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Null until a login screen has been created; each new one replaces the previous.
     */
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }
}
