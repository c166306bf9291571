/*
 * Runs a one-shot ranging scan to find which stored location beacon the device is nearest to, and
 * reports the outcome over EventBus. Once the beacon SDK is ready, it starts a 30-second timeout
 * and ranges the shared region. On each discovery it tries beacons from strongest to weakest
 * signal until one has a stored location record. The first match posts a result event, cancels the
 * timeout and stops both ranging and the service; if the timeout fires first, a timeout event is
 * posted instead. A flag kept under a lock makes any later discovery callback just stop ranging.
 */
package com.dravonor.android.beacon;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.BeaconGeo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WhereAmIService extends Service {

    public static final String TAG = WhereAmIService.class.getSimpleName();

    private static final int WHERE_AM_I_TIMEOUT_MS = 30 * 1000;

    /**
     * Set to true once a result has been posted; it is read and written only while holding
     * mBeaconDiscoveredLock.
     */
    private boolean mBeaconFound = false;
    private final Object mBeaconDiscoveredLock = new Object();

    private Handler mHandler;
    private RangingTimeoutRunnable mRangingTimeoutRunnable;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // A service's onCreate runs on the main thread, so this Handler, and the timeout it runs,
        // uses the main looper.
        mHandler = new Handler();

        mRangingTimeoutRunnable = new RangingTimeoutRunnable();

        if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            getBeaconManager().connect(new BeaconManager.ServiceReadyCallback() {
                @Override
                public void onServiceReady() {
                    getBeaconManager().setRangingListener(new BeaconManager.RangingListener() {
                        @Override
                        public void onBeaconsDiscovered(Region region, List<Beacon> beacons) {

                            synchronized (mBeaconDiscoveredLock) {
                                if (mBeaconFound) {
                                    Log.d(TAG, "Beacon already found, ignoring discovery");
                                    stopRanging();
                                    return;
                                }

                                // The list is copied so that entries can be removed without
                                // changing the list handed over by the SDK.
                                List<Beacon> beaconsList = new ArrayList<>(beacons);

                                BeaconGeo beaconGeo = null;
                                // For beacons A (-50), B (-70) and C (-90) where A has no record,
                                // A is removed and B is tried next; if B matches, the loop ends.
                                // When no beacon matches, the list empties and beaconGeo stays
                                // null.
                                while (beaconsList.size() > 0 && beaconGeo == null) {
                                    Beacon nearestBeacon = EstimoteUtils.findNearestBeacon(beaconsList);
                                    if(nearestBeacon != null) {
                                        // The lookup uses both major and minor, unlike the
                                        // major-only match in EstimoteService.
                                        beaconGeo = DatabaseManager.getInstance(WhereAmIService.this).getBeaconGeo(nearestBeacon.getMajor(), nearestBeacon.getMinor());
                                        if(beaconGeo == null) {
                                            Log.d(TAG, "Nearest beacon is not a beacon geo, let's remove it");
                                            beaconsList.remove(nearestBeacon);
                                        }
                                    }
                                }

                                if (beaconGeo != null) {
                                    Log.d(TAG, "Found a beaconGeo" + beaconGeo);
                                    mBeaconFound = true;
                                    // The timeout is cancelled first, so that a timeout event does
                                    // not follow the result.
                                    mHandler.removeCallbacks(mRangingTimeoutRunnable);
                                    EventBus.getDefault().post(new WhereAmIResultEvent(beaconGeo));
                                    stopRanging();
                                } else {
                                    Log.d(TAG, "None of the found beacons is a beacon geo");
                                }
                            }
                        }
                    });

                    // Both the timeout and ranging start only after the manager is ready; on
                    // devices without BLE neither one is started.
                    mHandler.postDelayed(mRangingTimeoutRunnable, WHERE_AM_I_TIMEOUT_MS);
                    getBeaconManager().startRanging(EstimoteService.REGION_1);
                    Log.d(TAG, "Beacon ranging started");

                }
            });
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system does not recreate this service after killing it, so each lookup needs a new
        // start.
        return START_NOT_STICKY;
    }

    private BeaconManager getBeaconManager() {
        return ((ViOroApplication) getApplication()).getBeaconManager();
    }

    /**
     * This is called from the result path, the timeout and late callbacks; after ranging stops,
     * stopSelf ends the service.
     */
    private void stopRanging() {
        getBeaconManager().stopRanging(EstimoteService.REGION_1);
        stopSelf();
    }

    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================

    private class RangingTimeoutRunnable implements Runnable {

        @Override
        public void run() {
            // This runs on the main thread after WHERE_AM_I_TIMEOUT_MS unless a result removed it
            // first.
            Log.d(TAG, "Ranging timeout expired, let's stop ranging");
            EventBus.getDefault().post(new WhereAmITimeoutEvent());
            stopRanging();
        }
    }

    // ===========================================================
    // Events
    // ===========================================================

    public static class WhereAmIResultEvent {

        /**
         * The matched location record, handed to subscribers through getBeaconGeo.
         */
        BeaconGeo mBeaconGeo;

        public WhereAmIResultEvent(BeaconGeo beaconGeo) {
            mBeaconGeo = beaconGeo;
        }

        public BeaconGeo getBeaconGeo() {
            return mBeaconGeo;
        }
    }

    /**
     * Carries no data; subscribers tell it apart from a result by its type.
     */
    public static class WhereAmITimeoutEvent {}
}
