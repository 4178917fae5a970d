/*
 * Gson shape of the user-details reply; its Data class is shared with the edit-profile reply and
 * holds the profile fields a session stores.
 */
package com.drarovel.demotaxiapp.models;

/**
 * The user-details reply: the signed-in user as the server keeps it.
 */
public class ModelUserDetails {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Field names match the reply's keys exactly, mixed case included, so UserPhone,
     * UserProfileImage and UserSignupType must keep their capitals.
     */
    public static class Data {
        /**
         * A missing id reads as 0, and missing strings read as null.
         */
        private int id;
        private String first_name;
        private String last_name;
        private String email;
        private String password;
        private String UserPhone;
        private String phone_code;
        private String UserProfileImage;
        private String user_gender;
        private String smoker_type;
        private String allow_other_smoker;
        private String UserSignupType;
        /**
         * A string here, while SessionManager keeps the country id as an int, so moving it between
         * them needs a conversion.
         */
        private String country_id;

        public int getId() {
            return id;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getEmail() {
            return email;
        }

        public String getPassword() {
            return password;
        }

        public String getUserPhone() {
            return UserPhone;
        }

        public String getPhone_code() {
            return phone_code;
        }

        public String getUserProfileImage() {
            return UserProfileImage;
        }

        public String getUser_gender() {
            return user_gender;
        }

        public String getSmoker_type() {
            return smoker_type;
        }

        public String getAllow_other_smoker() {
            return allow_other_smoker;
        }

        public String getUserSignupType() {
            return UserSignupType;
        }

        public String getCountry_id() {
            return country_id;
        }
    }
}
