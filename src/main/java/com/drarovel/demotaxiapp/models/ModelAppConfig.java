/*
 * Gson-filled shape of the app config reply. Its data part groups the sign-up field switches,
 * general feature switches, the country list and the segment list, and screens read these after
 * SessionManager parses the stored reply.
 */
package com.drarovel.demotaxiapp.models;

import java.util.List;

/**
 * The server's app config: which sign-up parts show, the countries and the app's segments.
 */
public class ModelAppConfig {

    /**
     * Only data is mapped; the reply's result flag is ignored here.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Each field name is a JSON key inside data, so renaming one makes Gson leave it null; the
     * test helper edits these sections by the same keys.
     */
    public static class Data {
        private Register register;
        private GeneralConfig general_config;
        private List<Country> countries;
        private List<Segment> segments;

        public Register getRegister() {
            return register;
        }

        public GeneralConfig getGeneral_config() {
            return general_config;
        }

        public List<Country> getCountries() {
            return countries;
        }

        public List<Segment> getSegments() {
            return segments;
        }
    }

    /**
     * Switches for what sign-up shows or verifies; a key missing from the reply reads as false.
     */
    public static class Register {
        private boolean user_phone_otp;
        private boolean user_email_otp;
        private boolean gender;
        private boolean smoker;
        private boolean userImage_enable;
        private boolean email;
        private boolean phone;

        public boolean isUser_phone_otp() {
            return user_phone_otp;
        }

        public boolean isUser_email_otp() {
            return user_email_otp;
        }

        public boolean isGender() {
            return gender;
        }

        public boolean isSmoker() {
            return smoker;
        }

        public boolean isUserImage_enable() {
            return userImage_enable;
        }

        public boolean isEmail() {
            return email;
        }

        public boolean isPhone() {
            return phone;
        }
    }

    /**
     * Feature switches outside the sign-up form, false when absent.
     */
    public static class GeneralConfig {
        private boolean otp_from_firebase;
        private boolean user_cpf_number_enable;
        private boolean referral_code_mandatory_user_signup;
        private boolean security_question;
        private boolean user_document;

        public boolean isOtp_from_firebase() {
            return otp_from_firebase;
        }

        public boolean isUser_cpf_number_enable() {
            return user_cpf_number_enable;
        }

        public boolean isReferral_code_mandatory_user_signup() {
            return referral_code_mandatory_user_signup;
        }

        public boolean isSecurity_question() {
            return security_question;
        }

        public boolean isUser_document() {
            return user_document;
        }
    }

    /**
     * Only the id is read from each country; other keys in the reply are ignored.
     */
    public static class Country {
        private int id;

        public int getId() {
            return id;
        }
    }

    public static class Segment {
        /**
         * The field name slag must stay as it is, since it has to match the reply's key.
         */
        private String slag;

        public String getSlag() {
            return slag;
        }
    }
}
