package com.drarovel.demotaxiapp.activities.docpackage;

import com.drarovel.demotaxiapp.baseClass.BaseActivity;

/**
 * Takes the user's documents after sign-up when the app config asks for them.
 */
public class DocumentActivity extends BaseActivity {
}
