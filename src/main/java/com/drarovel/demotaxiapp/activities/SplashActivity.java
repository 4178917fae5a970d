/*
 * Start screen that posts for the app config without an access token, stores the whole reply text
 * in the session, then opens edit profile when the session is marked logged in and sign-up
 * otherwise, closing itself.
 */
package com.drarovel.demotaxiapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.drarovel.demotaxiapp.baseClass.BaseActivity;
import com.drarovel.demotaxiapp.utils.ApiManagerNew;
import com.drarovel.demotaxiapp.utils.SessionManager;

import java.util.HashMap;

/**
 * The app's start: loads the server's app config into the session, then opens edit profile for a
 * logged-in user and sign-up for anyone else.
 */
public class SplashActivity extends BaseActivity implements ApiManagerNew.APIFETCHER {

    SessionManager sessionmanager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionmanager = new SessionManager(this);
        // The params are empty; the reply comes back through the three callbacks below, on the
        // main thread.
        new ApiManagerNew(this, this)._post_with_secreteonly("APP_CONFIG", "https://api.ridebooking.example/public/api/app-config", new HashMap<>(), sessionmanager);
    }

    @Override
    public void onAPIRunningState(int state, String tag) {
    }

    @Override
    public void onFetchComplete(Object response, String tag) {
        // Stored as the full reply with its result flag included; ModelAppConfig maps only the
        // data part when the session parses it.
        sessionmanager.setAppConfig("" + response);
        startActivity(new Intent(this, sessionmanager.isLoggedIn() ? EditProfileActivity.class : NormalSignUpActivity.class));
        finish();
    }

    @Override
    public void onFetchResultZero(String message, String tag) {
        // A result of "0" shows the message and leaves this screen open with no retry; a failed
        // request calls only onAPIRunningState, so nothing visible happens.
        Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
    }
}
