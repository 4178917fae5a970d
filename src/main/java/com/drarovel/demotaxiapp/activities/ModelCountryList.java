/*
 * Gson-filled reply of the country lookup for a dialing code, carrying a result flag and the
 * country's id, code and allowed phone number lengths.
 */
package com.drarovel.demotaxiapp.activities;

/**
 * The country-list reply: the country of a dialing code and its phone number lengths.
 */
public class ModelCountryList {

    /**
     * Field names are the JSON keys, so renaming one leaves it empty after parsing; missing
     * numbers read as 0.
     */
    private String result;
    private Data data;

    public String getResult() {
        return result;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private int id;
        private String phonecode;
        private int maxNumPhone;
        private int minNumPhone;

        public int getId() {
            return id;
        }

        public String getPhonecode() {
            return phonecode;
        }

        public int getMaxNumPhone() {
            return maxNumPhone;
        }

        public int getMinNumPhone() {
            return minNumPhone;
        }
    }
}
