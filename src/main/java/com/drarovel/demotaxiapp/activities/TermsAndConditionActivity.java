package com.drarovel.demotaxiapp.activities;

import com.drarovel.demotaxiapp.baseClass.BaseActivity;

/**
 * Shows the terms and conditions of the user's country; opened from sign-up.
 */
public class TermsAndConditionActivity extends BaseActivity {
}
