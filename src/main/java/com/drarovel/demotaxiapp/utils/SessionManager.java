/*
 * Thin typed store over one private SharedPreferences file. The app config is kept as JSON text
 * and parsed on each read, the user fields are written and read through the same key list, and the
 * logged-in flag is set separately from the user fields.
 */
package com.drarovel.demotaxiapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarovel.demotaxiapp.models.ModelAppConfig;

import java.util.HashMap;

/**
 * The signed-in user, the access token and the server's app config, kept in SharedPreferences.
 */
public class SessionManager {

    private static final String PREF_NAME = "demotaxi_session";
    private static final String KEY_APP_CONFIG = "app_config";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_COUNTRY_ID = "country_id";
    private static final String KEY_FIREBASE_NOTIFICATION = "firebase_notification";
    private static final String KEY_LOGGED_IN = "logged_in";
    /**
     * Order matters: createLoginSession pairs these keys with its arguments by position, so a key
     * added here needs a value added there in the same place.
     */
    private static final String[] USER_KEYS = {"user_id", "user_first_name", "user_last_name", "user_email",
            "user_password", "user_phone_number", "user_phone_code", "user_image", "user_gender",
            "user_smoker_type", "user_allow_smoker", "logintype"};

    private final SharedPreferences pref;

    public SessionManager(Context context) {
        // Every instance reads the same file, so writes made through one are seen by the others.
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores the app config reply as its JSON text.
     */
    public void setAppConfig(String json) {
        // apply updates memory at once and writes the file later, so a read right after already
        // sees the new value.
        pref.edit().putString(KEY_APP_CONFIG, json).apply();
    }

    public ModelAppConfig getAppConfig() {
        // Parsed afresh on every call; with nothing stored, Gson is given null and returns null,
        // so callers that run before the config arrives must handle that.
        return SingletonGson.getInstance().fromJson(pref.getString(KEY_APP_CONFIG, null), ModelAppConfig.class);
    }

    /**
     * The values are stored in the order of USER_KEYS; the last argument is not kept.
     */
    public void createLoginSession(String id, String firstName, String lastName, String email, String password,
                                   String phoneNumber, String phoneCode, String image, String gender,
                                   String smokerType, String allowSmoker, String loginType, String extra) {
        String[] values = {id, firstName, lastName, email, password, phoneNumber, phoneCode, image, gender,
                smokerType, allowSmoker, loginType};
        SharedPreferences.Editor editor = pref.edit();
        for (int i = 0; i < USER_KEYS.length; i++) {
            editor.putString(USER_KEYS[i], values[i]);
        }
        editor.apply();
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        for (String key : USER_KEYS) {
            // A key that was never stored maps to null rather than being left out.
            user.put(key, pref.getString(key, null));
        }
        return user;
    }

    public void setcountryid(int countryId) {
        pref.edit().putInt(KEY_COUNTRY_ID, countryId).apply();
    }

    public int getcountryid() {
        // Returns 0 when no country was ever stored.
        return pref.getInt(KEY_COUNTRY_ID, 0);
    }

    public void setAccessToken(String accessToken) {
        pref.edit().putString(KEY_ACCESS_TOKEN, accessToken).apply();
    }

    public String getAccessToken() {
        // Defaults to an empty string, not null, before any token is stored.
        return pref.getString(KEY_ACCESS_TOKEN, "");
    }

    public void setFirebaseNotification(boolean firebase) {
        pref.edit().putBoolean(KEY_FIREBASE_NOTIFICATION, firebase).apply();
    }

    public boolean getFirebaseNotification() {
        return pref.getBoolean(KEY_FIREBASE_NOTIFICATION, false);
    }

    public void makeUserLoggedIn() {
        // createLoginSession does not set this flag, so this call is what makes the splash open
        // edit profile on the next start.
        pref.edit().putBoolean(KEY_LOGGED_IN, true).apply();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_LOGGED_IN, false);
    }
}
