/*
 * Gson shape of the edit-profile reply, reusing ModelUserDetails.Data for the updated user so both
 * replies parse alike.
 */
package com.drarovel.demotaxiapp.models;

/**
 * The edit-profile reply: its message and the updated user, in the user-details shape.
 */
public class ModelEditProfile {

    private String message;
    private ModelUserDetails.Data data;

    public String getMessage() {
        return message;
    }

    public ModelUserDetails.Data getData() {
        return data;
    }
}
