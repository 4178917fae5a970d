package com.drarovel.demotaxiapp.activities;

import static com.drarovel.demotaxiapp.activities.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.drarovel.demotaxiapp.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
    }

    private Intent launch() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        await(splash::isFinishing);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void launchLoadsConfigThenOpensSignUpOrEditProfile() throws Exception {
        assertEquals(NormalSignUpActivity.class.getName(), launch().getComponent().getClassName());
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertTrue(session.getAppConfig().getData().getRegister().isGender());

        session.makeUserLoggedIn();
        assertEquals(EditProfileActivity.class.getName(), launch().getComponent().getClassName());
    }
}
