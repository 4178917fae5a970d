/*
 * Text watcher factory that rewrites an EditText's content into a pattern as the user types.
 */
package com.drarovel.demotaxiapp.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Lays the digits typed into an EditText into a mask where each '#' takes one digit.
 */
public class Mask {

    public static TextWatcher insert(final String mask, final EditText editText) {
        return new TextWatcher() {
            // Set while this watcher calls setText, because setText fires onTextChanged again and
            // would otherwise recurse.
            boolean isUpdating;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isUpdating) {
                    return;
                }
                String digits = s.toString().replaceAll("[^0-9]", "");
                StringBuilder masked = new StringBuilder();
                int next = 0;
                // Stops once the digits run out, so literals after the last digit are not added
                // yet: with mask "###.###", "1234" becomes "123.4" and "123" stays "123". Digits
                // beyond the mask's '#' count are dropped.
                for (int i = 0; i < mask.length() && next < digits.length(); i++) {
                    masked.append(mask.charAt(i) == '#' ? digits.charAt(next++) : mask.charAt(i));
                }
                isUpdating = true;
                editText.setText(masked);
                // The cursor always goes to the end, even after an edit in the middle.
                editText.setSelection(masked.length());
                isUpdating = false;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }
}
