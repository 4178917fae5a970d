/*
 * Holds one shared default Gson, which is thread-safe, for parsing every reply.
 */
package com.drarovel.demotaxiapp.utils;

import com.google.gson.Gson;

/**
 * The one Gson instance that parses every server reply.
 */
public class SingletonGson {

    private static final Gson gson = new Gson();

    public static Gson getInstance() {
        return gson;
    }
}
