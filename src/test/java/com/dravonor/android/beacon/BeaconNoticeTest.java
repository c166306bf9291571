/*
 * Robolectric test of beacon notices. The static BeaconManager.setBeaconsInRange sets which
 * beacons are seen, and EstimoteService is started directly. walk advances the main looper's clock
 * by 61 seconds so the service's timed work runs. The notification with id 1030 is read from the
 * shadow NotificationManager, and its content intent is replayed into a new MainActivity. The test
 * object, registered on the EventBus, records each navigation event MainActivity posts and whether
 * MainActivity was registered when it arrived. The beacon list comes from the server, so the test
 * first waits until the database holds four.
 */
package com.dravonor.android.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.dravonor.android.MainActivity;
import com.dravonor.android.StubServerRule;
import com.dravonor.android.database.DatabaseManager;
import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** Job 21: a known beacon's notice, once a day, and the screen its tap opens. */
@RunWith(RobolectricTestRunner.class)
public class BeaconNoticeTest {

    /**
     * Serves the beacon list that MainActivity stores in the database.
     */
    @Rule
    public StubServerRule rule = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    /** The navigation events MainActivity posts, each with whether MainActivity was on the bus to get it. */
    private final List<Object> delivered = new ArrayList<>();
    /**
     * Kept in step with delivered: entry i says whether the activity was registered when event i
     * arrived.
     */
    private final List<Boolean> activityRegistered = new ArrayList<>();
    /**
     * Assigned in tap before setup, so onEvent can check registration for events posted during
     * setup.
     */
    private MainActivity opened;

    /**
     * greenrobot EventBus delivers to public onEvent methods of a registered subscriber, chosen by
     * parameter type.
     */
    public void onEvent(MainActivity.EventTransactToInfoDetailFragment event) {
        delivered.add(event);
        activityRegistered.add(EventBus.getDefault().isRegistered(opened));
    }

    public void onEvent(MainActivity.EventTransactToEventsFragment event) {
        delivered.add(event);
        activityRegistered.add(EventBus.getDefault().isRegistered(opened));
    }

    @After
    public void clearTheBeacons() {
        // The in-range set is static and is not reset by the rule, so it is emptied here to keep
        // it out of the next test.
        BeaconManager.setBeaconsInRange();
    }

    private static void walk(Beacon... inRange) {
        BeaconManager.setBeaconsInRange(inRange);
        // Idles 61 seconds of looper time after each change, so the service sees the new set
        // before the test checks notices.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    }

    private static Beacon beacon(int major, int minor) {
        // All beacons share the service's proximity UUID and differ by major and minor; -60 is the
        // signal strength passed in.
        return new Beacon(EstimoteService.ESTIMOTE_PROXIMITY_UUID, major, minor, -60);
    }

    /** Taps the notice: MainActivity opens with its intent. */
    private void tap(Notification notice) {
        // A PendingIntent can hold several intents; the last one is the activity to open.
        Intent[] intents = shadowOf(notice.contentIntent).getSavedIntents();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intents[intents.length - 1]);
        opened = controller.get();
        controller.setup();
        // Runs what setup posted, so the navigation event reaches the subscribers before the
        // activity is torn down.
        shadowOf(Looper.getMainLooper()).idle();
        // The activity is destroyed before the next tap builds another.
        controller.pause().stop().destroy();
    }

    @Test
    public void aKnownBeaconNotifiesOnceADayAndItsNoticeOpensTheLinkedScreen() throws Exception {
        // Reports Bluetooth LE as present on the device.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        // Four beacons in the database shows the server's list has been saved.
        StubServerRule.idleUntil(() -> DatabaseManager.getInstance(app).getAllBeacons().size() == 4);
        // outside the fair days MainActivity stops the service; during them it runs
        assertEquals(EstimoteService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        start.pause().stop().destroy();
        // Started directly, as during the fair days, since MainActivity stopped it above.
        Robolectric.buildService(EstimoteService.class).create().startCommand(0, 1);

        // Lets the service's startup work due within three seconds run before any beacon is seen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        walk(beacon(1001, 11));
        // Both notices use id 1030, so a later one replaces an earlier one.
        Notification restaurant = shadowOf(notifications).getNotification(1030);
        assertEquals("Restaurant", restaurant.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The Hall 1 restaurant is open.", restaurant.extras.getString(Notification.EXTRA_TEXT));

        // Registered only now, so only events from the taps are recorded.
        EventBus.getDefault().register(this);
        tap(restaurant);
        assertEquals(1, delivered.size());
        // The restaurant notice opens the info detail at pager offset 0.
        assertEquals(0, ((MainActivity.EventTransactToInfoDetailFragment) delivered.get(0)).getOffsetPager());
        assertTrue("posted once MainActivity is on the bus", activityRegistered.get(0));

        // The notice is cancelled and the beacon leaves range, so its reappearance tests the daily
        // limit, not a leftover notice.
        notifications.cancelAll();
        walk();
        walk(beacon(1001, 11));
        assertNull("once a day", shadowOf(notifications).getNotification(1030));
        walk();
        // Another beacon on the same day still gets its own notice.
        walk(beacon(1003, 13));
        Notification events = shadowOf(notifications).getNotification(1030);
        assertEquals("Events", events.extras.getString(Notification.EXTRA_TITLE));

        tap(events);
        assertEquals(2, delivered.size());
        assertTrue(delivered.get(1) instanceof MainActivity.EventTransactToEventsFragment);
        assertTrue("posted once MainActivity is on the bus", activityRegistered.get(1));
    }
}
