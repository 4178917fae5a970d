/*
 * Thin wrapper that sends error messages to Android's log under the given tag.
 */
package com.drarovel.demotaxiapp.utils;

import android.util.Log;

public class DrarovelLog {

    public static void logE(String tag, String message) {
        Log.e(tag, message);
    }
}
