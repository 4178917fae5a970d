package com.drarovel.demotaxiapp.activities;

import com.drarovel.demotaxiapp.baseClass.BaseActivity;

/**
 * Lets the user pick one of the app's segments.
 */
public class ModuleSelectionScreen extends BaseActivity {
}
