package com.drarovel.demotaxiapp.activities;

import com.drarovel.demotaxiapp.baseClass.BaseActivity;

/**
 * Changes the user's password; opened from edit profile.
 */
public class ChangePasswordActivity extends BaseActivity {
}
