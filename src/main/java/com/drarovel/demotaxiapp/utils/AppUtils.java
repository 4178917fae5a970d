/*
 * Shared input filter for phone fields.
 */
package com.drarovel.demotaxiapp.utils;

import android.text.InputFilter;

public class AppUtils {

    /**
     * Lets only digits into a phone field; everything else typed or pasted is dropped.
     */
    public static final InputFilter filter = (source, start, end, dest, dstart, dend) -> {
        StringBuilder digits = new StringBuilder();
        for (int i = start; i < end; i++) {
            if (Character.isDigit(source.charAt(i))) {
                digits.append(source.charAt(i));
            }
        }
        // Example: pasting "12-34" returns "1234", which replaces the paste; typing "5" returns
        // null, which keeps it as typed.
        return digits.length() == end - start ? null : digits;
    };
}
