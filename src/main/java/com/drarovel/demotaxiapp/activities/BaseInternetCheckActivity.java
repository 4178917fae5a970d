/*
 * Screen base that, once its parent setup has run, stores the activity itself in mContext so
 * subclasses can use it as a Context.
 */
package com.drarovel.demotaxiapp.activities;

import android.content.Context;
import android.os.Bundle;

import com.drarovel.demotaxiapp.baseClass.BaseActivity;

/**
 * Screen base that keeps its own context in mContext for toasts.
 */
public class BaseInternetCheckActivity extends BaseActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null until onCreate runs, so subclasses must not read it earlier.
        mContext = this;
    }
}
