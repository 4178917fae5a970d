package com.drarovel.demotaxiapp.activities;

import static com.drarovel.demotaxiapp.activities.AppTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on this machine, where Robolectric is its host: starts the server stand-in,
 * opens the launcher, follows each screen the app opens and prints the one it lands on. With
 * -Dsignup=first,email,phone,password it fills and sends sign-up there, then launches the app
 * again. Not part of the test run: ./start runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppTestSupport.startServer();
        Activity screen = follow(Robolectric.setupActivity(SplashActivity.class));
        String signUp = System.getProperty("signup");
        if (signUp != null && screen instanceof NormalSignUpActivity) {
            String[] values = signUp.split(",");
            NormalSignUpActivity form = (NormalSignUpActivity) screen;
            form.your_first_name_edit.setText(values[0]);
            form.email_edttt.setText(values[1]);
            form.edt_enter_phone.setText(values[2]);
            form.edt_pass_signup.setText(values[3]);
            form.edt_conf_pass_signup.setText(values[3]);
            form.terms_and_condition_checkbox.setChecked(true);
            form.llRegister.performClick();
            print(follow(form));
            screen = follow(Robolectric.setupActivity(SplashActivity.class));
        }
        print(screen);
    }

    /**
     * Lets the screen settle for a second, then opens the screen it started, if any, and goes on there.
     */
    @SuppressWarnings("unchecked")
    private static Activity follow(Activity screen) throws Exception {
        long until = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > until);
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next == null) {
            return screen;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return follow(Robolectric.buildActivity(type, next).setup().get());
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (closed)" : ""));
        print(screen.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        String id = view.getId() > 0xffffff ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(id + " [" + view.getClass().getSimpleName() + "] " + text.getText()
                    + (text.getText().length() == 0 && text.getHint() != null ? "(" + text.getHint() + ")" : "")
                    + (view instanceof Checkable && ((Checkable) view).isChecked() ? " [checked]" : ""));
        } else if (!id.isEmpty()) {
            System.out.println(id + " [" + view.getClass().getSimpleName() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
