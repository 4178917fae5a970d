package com.drarovel.demotaxiapp.activities.securityques;

import com.drarovel.demotaxiapp.baseClass.BaseActivity;

/**
 * Asks the security questions and completes sign-up with the params it is handed as "data" and
 * the compressed picture's path as "profile_image".
 */
public class SecurityQuestion extends BaseActivity {
}
