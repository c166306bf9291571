package com.dravonor.android;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of the app's activities: wraps their context so that the default font that
 * ViOroApplication sets up with Calligraphy applies to every inflated text.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The wrap has to happen as the base context is attached, since every later inflation reads
     * this context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
