/*
 * Runs as a started foreground service that watches one beacon region and turns a recognised
 * beacon into a user notification. Once the beacon SDK reports ready, it installs scan and
 * monitoring listeners and starts monitoring. On each region entry it picks the beacon with the
 * strongest signal and looks for a stored beacon whose id equals that beacon's major number. It
 * notifies at most once every 24 hours per stored beacon. The beacon manager comes from the
 * application object and is also used by WhereAmIService, which ranges the same region.
 */
package com.dravonor.android.beacon;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.services.NotificationsHelper;

import java.util.List;
import java.util.UUID;

public class EstimoteService extends Service {

    private static final String TAG = EstimoteService.class.getSimpleName();

    public static final UUID ESTIMOTE_PROXIMITY_UUID = UUID.fromString("B9407F30-F5F8-466E-AFF9-25556B57FE6D");
    /**
     * Major and minor are null, so the region covers every beacon with this proximity UUID;
     * WhereAmIService ranges this same region object.
     */
    public static final Region REGION_1 = new Region("region_1", ESTIMOTE_PROXIMITY_UUID, null, null);

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it only runs when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // This runs before the BLE check, so the service enters the foreground even on devices
        // without BLE, where nothing else is set up.
        NotificationsHelper.createAndShowForegroundNotification(this, R.string.app_name);

        if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Log.d(TAG, "Starting beacon monitoring");
            // Listeners and monitoring are set only inside the ready callback, after the manager
            // has finished connecting.
            getBeaconManager().connect(new BeaconManager.ServiceReadyCallback() {
                @Override
                public void onServiceReady() {
                    getBeaconManager().setScanStatusListener(new BeaconManager.ScanStatusListener() {
                        @Override
                        public void onScanStart() {
                            Log.d(TAG, "scan start");
                        }

                        @Override
                        public void onScanStop() {
                            Log.d(TAG, "scan stop");
                        }
                    });
                    getBeaconManager().setMonitoringListener(new BeaconManager.MonitoringListener() {
                        @Override
                        public void onEnteredRegion(Region region, List<Beacon> beacons) {

                            // An empty beacon list gives null, and the entry is then ignored.
                            Beacon nearestBeacon = EstimoteUtils.findNearestBeacon(beacons);
                            if(nearestBeacon == null) {
                                return;
                            }

                            Log.d(TAG, "Found a beacon: " + nearestBeacon.getMajor());

                            // Only the major number is compared, and a stored id must parse as an
                            // integer to match. The loop stops at the first match, so a later
                            // stored beacon with the same id is never used.
                            List<com.dravonor.android.database.bean.Beacon> allBeacons = DatabaseManager.getInstance(EstimoteService.this).getAllBeacons();
                            for(com.dravonor.android.database.bean.Beacon beacon : allBeacons) {
                                try {
                                    int beaconMajor = Integer.parseInt(beacon.getBeaconId());
                                    if(beaconMajor == nearestBeacon.getMajor()) {
                                        Log.d(TAG, "Beacon matched: " + beacon.getBeaconId() + " with text: " + beacon.getMessaggio());
                                        // The timestamp is saved before the notification is sent,
                                        // so the next entry within 24 hours is suppressed.
                                        if(!hasBeaconAlreadyNotified(beacon)) {
                                            UserDataManager.saveLastTimeBeaconHasNotified(EstimoteService.this, beacon);
                                            sendNotificationWithBackstack(beacon);
                                        }
                                        break;
                                    }
                                } catch (NumberFormatException e) {
                                    // A non-numeric stored id only skips that row; the loop goes
                                    // on to the next one.
                                    Log.e(TAG, "Found beacon with invalid id: " + beacon.getBeaconId() + ". Ignoring...", e);
                                }
                            }
                        }

                        @Override
                        public void onExitedRegion(Region region) {}
                    });

                    getBeaconManager().startMonitoring(REGION_1);
                }
            });
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and its setup again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The same region object passed to startMonitoring is passed here to stop it.
        getBeaconManager().stopMonitoring(REGION_1);
        NotificationsHelper.stopForeground(this);
    }

    /**
     * Returns true when the stored time is 86,400,000 ms (24 h) or less before now, with the bound
     * included. For example, a beacon notified 23 h ago gives true and is skipped, while one
     * notified 25 h ago gives false and notifies again.
     */
    private boolean hasBeaconAlreadyNotified(com.dravonor.android.database.bean.Beacon beacon) {
        long lastTimeBeaconHasNotified = UserDataManager.getLastTimeBeaconHasNotified(this, beacon);
        long now = System.currentTimeMillis();
        long oneDayInMillis = 86400000;
        return (now - lastTimeBeaconHasNotified <= oneDayInMillis);
    }

    private void sendNotificationWithBackstack(com.dravonor.android.database.bean.Beacon beacon) {
        NotificationCompat.Builder notificationBuilder;
        // The message is split on '|'. "Title|Body" gives title "Title" and content "Body", and
        // segments after the second are ignored. "Body" keeps the app name as the title. A message
        // made only of separators splits into zero parts and keeps both defaults.
        String[] splitText = beacon.getMessaggio().split("\\|");
        String title = getString(R.string.app_name);
        String content = "";
        if(splitText.length > 1) {
            title = splitText[0];
            content = splitText[1];
        } else if(splitText.length != 0) {
            content = splitText[0];
        }
        notificationBuilder = NotificationsHelper.getDefaultNotificationBuilder(EstimoteService.this)
                .setSmallIcon(R.drawable.notif_icon)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setLights(getResources().getColor(R.color.red_events), 1000, 1000)
                .setAutoCancel(true)
                .setTicker(title)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(content))
                .setContentTitle(title)
                .setContentText(content)
        ;

        Intent resultIntent = new Intent(this, MainActivity.class);
        // The beacon's community travels as an extra so that MainActivity can open its detail.
        resultIntent.putExtra(MainActivity.KEY_TRANSACT_TO_ICON_DETAIL, beacon.getCommunity());
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // The parent stack is added so that Back from MainActivity follows the declared parent
        // activities instead of leaving the app.
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with those of the newest beacon.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        notificationBuilder.setContentIntent(resultPendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification = notificationBuilder.build();
        // Sound and vibration defaults are OR-ed into the built notification, on top of any
        // defaults the builder already set.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // The id is fixed, so each beacon notification replaces any earlier one still on screen.
        notificationManager.notify(1030, notification);
    }

    private BeaconManager getBeaconManager() {
        // The cast needs the application class to be ViOroApplication.
        return ((ViOroApplication) getApplication()).getBeaconManager();
    }
}
