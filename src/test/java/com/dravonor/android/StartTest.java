/*
 * Robolectric tests of the launch path and of a database upgrade. The first test builds each next
 * activity from the intent the previous one started: splash to banner, then banner to MainActivity
 * once the app's own delay has passed. It then checks the home screen's state. Another test checks
 * that the banner's close button skips the wait. The last one writes a version-7 database file
 * under the app's name before DatabaseManager first opens it.
 */
package com.dravonor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dravonor.android.adv.FullscreenBannerActivity;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.VCard;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Job 1: the launcher's splash, the sponsor banner and the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Resets DatabaseManager's singleton after each test, so the upgrade test's getInstance opens
     * the file it just wrote.
     */
    @Rule
    public StubServerRule rule = new StubServerRule();

    @Test
    public void splashShowsTheBannerThenTheHomeScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The shadow records started activities instead of launching them; the splash must start
        // the banner and finish itself.
        Intent toBanner = shadowOf(splash).getNextStartedActivity();
        assertEquals(FullscreenBannerActivity.class.getName(), toBanner.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        FullscreenBannerActivity banner = Robolectric.buildActivity(FullscreenBannerActivity.class, toBanner).setup().get();
        assertTrue(banner.findViewById(R.id.banner).isShown());
        // Advances the looper clock by the app's own delay resource, so the test follows any
        // change to that value; the banner's start of MainActivity must be due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(splash.getResources().getInteger(R.integer.adv_startup_delay)));
        Intent toMain = shadowOf(banner).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainFragment);
        assertTrue(main.findViewById(R.id.button_espositori).isShown());
        // The home screen keeps the action bar hidden.
        assertFalse(main.getSupportActionBar().isShowing());
        // Where am I: on two lines at Home, on one in the drawer
        assertEquals("WHERE \nAM I?", ((TextView) main.findViewById(R.id.fragment_container).findViewById(R.id.where_am_i)).getText().toString());
        // The same view id exists in the home fragment and in the drawer, so each lookup is scoped
        // to its parent view.
        assertEquals("WHERE AM I?", ((TextView) main.findViewById(R.id.navigation_drawer).findViewById(R.id.where_am_i)).getText().toString());
        // hidden until the server turns the feature on
        assertFalse(main.findViewById(R.id.fragment_container).findViewById(R.id.where_am_i).isShown());
    }

    @Test
    public void theBannerClosesAtOnceOnItsButton() {
        // Built without the splash's intent, so closing must work even when the banner is opened
        // on its own.
        FullscreenBannerActivity banner = Robolectric.buildActivity(FullscreenBannerActivity.class).setup().get();
        View close = banner.findViewById(R.id.close_button);
        // No looper idling between tap and check, so the close button must start MainActivity at
        // once, not after the delay.
        close.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(banner).getNextStartedActivity().getComponent().getClassName());
    }

    /** An install at database version 7: its tables that later versions alter, and no newer ones. */
    @Test
    public void anOlderInstallsDatabaseIsUpgradedWhenTheAppOpensIt() {
        Context app = RuntimeEnvironment.getApplication();
        // Created under the name the app opens, before any DatabaseManager exists, so the app
        // finds an existing version-7 database rather than an empty file.
        SQLiteDatabase old = app.openOrCreateDatabase("dravonor.sqlite", 0, null);
        for (String table : new String[]{"ExhibitorSmall", "ExhibitorFull", "Merchandise"}) {
            // Each old table gets only an id column.
            old.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY)");
        }
        // Stores 7 as the SQLite user_version, the number an opening helper compares with its
        // current version.
        old.setVersion(7);
        old.close();

        DatabaseManager db = DatabaseManager.getInstance(app);
        // The old file has no table for vCards, so adding one and reading it back passes only if
        // the upgrade created what the newer versions need.
        db.addVcard(new VCard());
        assertEquals(1, db.getAllMyVCards().size());
    }
}
