package com.drarovel.demotaxiapp.activities;

import com.drarovel.demotaxiapp.baseClass.BaseActivity;

/**
 * The taxi home screen.
 */
public class MainActivity extends BaseActivity {
}
