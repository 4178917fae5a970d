/*
 * Validates a CPF number by recomputing its two check digits.
 */
package com.drarovel.demotaxiapp.utils;

/**
 * Brazilian CPF number check.
 */
public class Cpf {

    /**
     * True when the eleven digits, typed with or without the "###.###.###-##" mask, end in the
     * two check digits that the first nine give. One digit repeated eleven times is refused.
     */
    public static boolean isValid(String cpf) {
        String digits = cpf.replaceAll("[.-]", "");
        if (!digits.matches("\\d{11}") || digits.matches("(\\d)\\1{10}")) {
            return false;
        }
        return checkDigit(digits, 9) == digits.charAt(9) - '0'
                && checkDigit(digits, 10) == digits.charAt(10) - '0';
    }

    private static int checkDigit(String digits, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            // Weights run from length+1 down to 2, so the tenth-digit check uses 10..2 and the
            // eleventh uses 11..2.
            sum += (digits.charAt(i) - '0') * (length + 1 - i);
        }
        // Example: the first nine digits 111444777 give a sum of 162, and 1620 % 11 = 3, so the
        // tenth digit must be 3; a rest of 10 maps to 0.
        int rest = sum * 10 % 11;
        return rest == 10 ? 0 : rest;
    }
}
