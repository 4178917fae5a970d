package com.drarovel.demotaxiapp.activities.securityques;

import com.drarovel.demotaxiapp.baseClass.BaseActivity;

/**
 * Asks the security questions and completes sign-up with the params it is handed as "data".
 */
public class SecurityQuestion extends BaseActivity {
}
