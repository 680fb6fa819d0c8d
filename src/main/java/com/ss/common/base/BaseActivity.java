package com.ss.common.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's own (non-plugin) activities.
 */
public class BaseActivity extends AppCompatActivity {
}
