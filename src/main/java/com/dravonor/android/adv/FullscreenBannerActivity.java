/*
 * Shows a full-screen banner image from a bundled drawable, then moves on to MainActivity. The
 * switch happens after a delay read from the adv_startup_delay integer resource, or sooner when
 * the close button is tapped. onResume schedules the switch on a fresh Handler and onPause cancels
 * it, so the timer restarts from zero each time the screen comes back to the foreground.
 */
package com.dravonor.android.adv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dravonor.android.BaseActivity;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;

public class FullscreenBannerActivity extends BaseActivity {
    @BindView(R.id.banner)
    SimpleDraweeView mBanner;

    private Runnable mRunnable;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_banner);
        ButterKnife.bind(this);
        initUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                openMainActivity();
            }
        };
        mHandler.postDelayed(mRunnable, getResources().getInteger(R.integer.adv_startup_delay));
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mRunnable);
    }

    private void initUi() {
        ImageRequest req = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.adv_startup).build();
        // Fresco's view loads by URI, so the drawable id is turned into a resource URI through an
        // ImageRequest.
        mBanner.setImageURI(req.getSourceUri());
    }

    @OnClick(R.id.close_button)
    public void onCloseClick() {
        // Removing the pending runnable first stops the delayed callback from opening MainActivity
        // a second time after this tap.
        mHandler.removeCallbacks(mRunnable);
        openMainActivity();
    }

    private void openMainActivity() {
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        // finish takes the banner off the back stack, so Back from MainActivity does not return
        // here.
        finish();
    }
}
