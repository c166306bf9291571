package com.dravonor.android.map;

import static com.dravonor.android.map.MapTestSupport.awaitMap;
import static com.dravonor.android.map.MapTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.StubServerRule;
import com.dravonor.android.beacon.EstimoteService;
import com.dravonor.android.beacon.WhereAmIService;
import com.dravonor.android.map.fragments.GenericPavillionMapFragment;
import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Job 20: Where am I finds the nearest known beacon and opens its pavilion, or shows the error view. */
@RunWith(RobolectricTestRunner.class)
public class WhereAmITest {

    @Rule
    public StubServerRule rule = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void startTheAppOnADeviceWithBluetoothOn() throws Exception {
        // These are set before setup() so MainActivity is created on a device that reports
        // Bluetooth LE, Bluetooth on and location on.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Downloads started while the activity was set up are run before any test looks at the
        // screen.
        MapTestSupport.runStartedDownloads();
    }

    @After
    public void closeTheApp() {
        // Empties the beacons in range. They are held statically on BeaconManager and would
        // otherwise carry into the next test.
        BeaconManager.setBeaconsInRange();
        // The activity is taken down in lifecycle order.
        controller.pause().stop().destroy();
    }

    private WhereAmIFragment openWhereAmI() throws Exception {
        View button = main.findViewById(R.id.where_am_i);
        assertTrue(button.isShown());
        button.performClick();
        // The click's fragment change runs on the main looper, so the test waits for it rather
        // than reading the screen at once.
        StubServerRule.idleUntil(() -> shown(main) instanceof WhereAmIFragment);
        return (WhereAmIFragment) shown(main);
    }

    /** The scan the screen asked for runs as the system runs a started service. */
    private void runTheScan() {
        // This is null if the screen started no service, and the test then fails on the next line.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WhereAmIService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run a started service by itself. It is built from the same Intent
        // and given flags 0 and start id 1.
        Robolectric.buildService(WhereAmIService.class, started).create().startCommand(0, 1);
    }

    private static boolean shows(WhereAmIFragment screen, int id) {
        return screen.getView().findViewById(id).isShown();
    }

    @Test
    public void theNearestKnownBeaconOpensItsPavilionZoomedOnIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // the stronger beacon is no geo-beacon (its major is, its minor not): the next one is taken
        BeaconManager.setBeaconsInRange(new Beacon(EstimoteService.ESTIMOTE_PROXIMITY_UUID, 1001, 11, -70),
                new Beacon(EstimoteService.ESTIMOTE_PROXIMITY_UUID, 1002, 99, -40));
        WhereAmIFragment screen = openWhereAmI();
        assertTrue(shows(screen, R.id.progress));
        runTheScan();
        // Moves the main looper's clock on 4 seconds, so work the scan posted with a delay gets to
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        StubServerRule.idleUntil(() -> shown(main) instanceof GenericPavillionMapFragment);
        assertEquals("1", ((GenericPavillionMapFragment) shown(main)).getPavillionID());
        SubsamplingScaleImageView map = awaitMap(main);
        // The zoom animates, so the centre is read only once the scale is within 0.01 of the
        // maximum.
        StubServerRule.idleUntil(() -> Math.abs(map.getMaxScale() - map.getScale()) < 0.01f);
        PointF centre = map.getCenter();
        // The map must be centred within 10 px of (250, 200).
        assertTrue("centre " + centre, Math.abs(centre.x - 250) < 10 && Math.abs(centre.y - 200) < 10);
    }

    @Test
    public void withoutThePermissionOrWithNoBeaconTheErrorViewShows() throws Exception {
        // No location permission is granted here, so the error view shows straight away with no
        // progress.
        WhereAmIFragment screen = openWhereAmI();
        assertTrue(shows(screen, R.id.error));
        assertFalse(shows(screen, R.id.progress));

        // Leaves the screen so it can be opened again once the permission is granted.
        main.onBackPressed();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        screen = openWhereAmI();
        runTheScan();
        // With no beacon, progress still shows after 29 seconds and the error after 31. The scan
        // therefore gives up somewhere between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertTrue(shows(screen, R.id.progress));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shows(screen, R.id.error));
        assertFalse(shows(screen, R.id.progress));

        screen.getView().findViewById(R.id.button_open_map).performClick();
        StubServerRule.idleUntil(() -> shown(main) instanceof QuartiereMapFragment);
    }
}
