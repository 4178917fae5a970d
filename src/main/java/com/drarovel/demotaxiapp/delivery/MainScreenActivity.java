package com.drarovel.demotaxiapp.delivery;

import com.drarovel.demotaxiapp.baseClass.BaseActivity;

/**
 * The delivery home screen.
 */
public class MainScreenActivity extends BaseActivity {
}
