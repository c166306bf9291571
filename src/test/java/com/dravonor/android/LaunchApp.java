/*
 * Drives the real start-up chain in a single Robolectric test by following the intent each
 * activity starts, not by navigating. If the banner appears, the main looper is advanced by the
 * banner's configured delay to get past it. The test then waits until the database holds info rows
 * before inspecting the window. It prints the visible, non-empty TextViews in tree order and draws
 * the decor view into a PNG.
 */
package com.dravonor.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravonor.android.adv.FullscreenBannerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as its launcher would, with Robolectric as the host and the stand-in server
 * running: splash, banner, home; lets the start-up downloads finish, prints what the home screen
 * shows and saves it as target/home.png. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Rule
    public StubServerRule rule = new StubServerRule();

    @Test
    public void launch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The splash may go straight to Home or pass through the banner, and only the banner needs
        // the extra steps. next must not be null, or this line throws.
        if (FullscreenBannerActivity.class.getName().equals(next.getComponent().getClassName())) {
            FullscreenBannerActivity banner = Robolectric.buildActivity(FullscreenBannerActivity.class, next).setup().get();
            // Advancing the main looper by exactly adv_startup_delay lets the banner's delayed
            // move to Home run, so its started intent can be read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(banner.getResources().getInteger(R.integer.adv_startup_delay)));
            next = shadowOf(banner).getNextStartedActivity();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        // Robolectric does not run started services by itself, so they are run here. The wait then
        // polls until the info table has rows.
        StubServerRule.runStartedServices();
        StubServerRule.idleUntil(() -> !com.dravonor.android.database.DatabaseManager.getInstance(main).getInfo().isEmpty());

        View root = main.getWindow().getDecorView();
        System.out.println("Home screen:");
        print(root);
        // The bitmap takes the decor view's laid-out size, and a zero width or height would make
        // createBitmap throw. NATIVE graphics mode is what lets draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is resolved against the working directory, and the target folder must already
        // exist or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/home.png");
    }

    private static void print(View view) {
        // isShown also checks every ancestor's visibility, so text on hidden screens is left out.
        // Newlines are replaced so each text prints on one line.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        // The walk is depth-first in child order, so the texts come out in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
