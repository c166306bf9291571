/*
 * Sends the user at once to either the full-screen advertising banner or MainActivity, as the
 * adv_startup_enabled flag decides, then closes itself.
 */
package com.dravonor.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dravonor.android.adv.FullscreenBannerActivity;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getResources().getBoolean(R.bool.adv_startup_enabled))
            startActivity(new Intent(this, FullscreenBannerActivity.class));
        else
            startActivity(new Intent(this, MainActivity.class));

        // finish removes the splash from the back stack, so pressing Back on the next screen does
        // not return here.
        finish();
    }
}
