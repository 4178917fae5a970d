/*
 * Gson shape of the sign-up reply, whose data carries the access token to store and the push
 * service the server uses.
 */
package com.drarovel.demotaxiapp.models;

/**
 * The sign-up reply: its message, the new access token and the push service in use.
 */
public class ModelSignupLogin {

    private String message;
    private Data data;

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String access_token;
        private PushNotification push_notification;

        public String getAccess_token() {
            return access_token;
        }

        public PushNotification getPush_notification() {
            return push_notification;
        }
    }

    public static class PushNotification {
        /**
         * False both when the server says so and when the key is absent.
         */
        private boolean fire_base;

        public boolean isFire_base() {
            return fire_base;
        }
    }
}
