// Stand-in for the Estimote SDK's BeaconManager (no registry serves a fitting version of the SDK): no radio; its engine (service.BeaconService) runs the in-tree scanners, and each scan cycle reports the beacons a test put in range with setBeaconsInRange. Callbacks arrive on the main thread.
package com.estimote.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.estimote.sdk.service.BeaconService;
import com.estimote.sdk.service.internal.ScanPeriodData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BeaconManager {

    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    public interface ScanStatusListener {
        void onScanStart();

        void onScanStop();
    }

    public interface MonitoringListener {
        void onEnteredRegion(Region region, List<Beacon> beacons);

        void onExitedRegion(Region region);
    }

    public interface RangingListener {
        void onBeaconsDiscovered(Region region, List<Beacon> beacons);
    }

    /** The beacons a scan sees, whoever scans. */
    private static volatile List<Beacon> sBeaconsInRange = Collections.emptyList();

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ScanPeriodData mForegroundPeriods = new ScanPeriodData(1000, 0);
    private ScanPeriodData mBackgroundPeriods = new ScanPeriodData(5000, 25000);
    private BeaconService mService;
    private ScanStatusListener mScanStatusListener;
    private MonitoringListener mMonitoringListener;
    private RangingListener mRangingListener;
    /** Monitored regions by identifier, with whether the last cycle found the device inside. */
    private final Map<String, Region> mMonitored = new LinkedHashMap<>();
    private final Set<String> mInside = new HashSet<>();
    private final Map<String, Region> mRanged = new LinkedHashMap<>();

    public BeaconManager(Context context) {
        Context application = context.getApplicationContext();
        mContext = application != null ? application : context;
    }

    /** Test hook (not in the real API): the beacons every scan sees from now on (none: nothing in range). */
    public static void setBeaconsInRange(Beacon... beacons) {
        sBeaconsInRange = Collections.unmodifiableList(new ArrayList<>(Arrays.asList(beacons)));
    }

    public void setForegroundScanPeriod(long scanPeriodMillis, long waitTimeMillis) {
        mForegroundPeriods = new ScanPeriodData(scanPeriodMillis, waitTimeMillis);
        if (mService != null) {
            mService.setScanPeriods(mForegroundPeriods, mBackgroundPeriods);
        }
    }

    public void setBackgroundScanPeriod(long scanPeriodMillis, long waitTimeMillis) {
        mBackgroundPeriods = new ScanPeriodData(scanPeriodMillis, waitTimeMillis);
        if (mService != null) {
            mService.setScanPeriods(mForegroundPeriods, mBackgroundPeriods);
        }
    }

    /** The callback runs later on the main thread, also when already connected (each caller gets its own call). */
    public void connect(final ServiceReadyCallback callback) {
        if (mService == null) {
            mService = new BeaconService(mContext, mForegroundPeriods, mBackgroundPeriods, mEngineCallback);
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onServiceReady();
            }
        });
    }

    public void setScanStatusListener(ScanStatusListener listener) {
        mScanStatusListener = listener;
    }

    public void setMonitoringListener(MonitoringListener listener) {
        mMonitoringListener = listener;
    }

    public void setRangingListener(RangingListener listener) {
        mRangingListener = listener;
    }

    /** The region counts as outside until a scan cycle finds one of its beacons. */
    public void startMonitoring(Region region) {
        mMonitored.put(region.identifier, region);
        mInside.remove(region.identifier);
        updateScanning();
    }

    public void stopMonitoring(Region region) {
        mMonitored.remove(region.identifier);
        mInside.remove(region.identifier);
        updateScanning();
    }

    public void startRanging(Region region) {
        mRanged.put(region.identifier, region);
        updateScanning();
    }

    public void stopRanging(Region region) {
        mRanged.remove(region.identifier);
        updateScanning();
    }

    /** Applied after the current callback returns, so a listener may stop ranging from inside a scan cycle. */
    private void updateScanning() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mService != null) {
                    mService.scan(!mRanged.isEmpty(), !mMonitored.isEmpty());
                }
            }
        });
    }

    private final BeaconService.Callback mEngineCallback = new BeaconService.Callback() {
        @Override
        public void onScanStart() {
            if (mScanStatusListener != null) {
                mScanStatusListener.onScanStart();
            }
        }

        @Override
        public void onScanStop() {
            if (mScanStatusListener != null) {
                mScanStatusListener.onScanStop();
            }
        }

        /** Ranging gets the region's beacons in range every cycle (maybe none); monitoring reports entry with them, and exit when none is left. */
        @Override
        public void onScanCycleCompleted() {
            List<Beacon> inRange = sBeaconsInRange;
            for (Region region : new ArrayList<>(mRanged.values())) {
                if (mRangingListener != null) {
                    mRangingListener.onBeaconsDiscovered(region, region.filter(inRange));
                }
            }
            for (Region region : new ArrayList<>(mMonitored.values())) {
                List<Beacon> beacons = region.filter(inRange);
                boolean wasInside = mInside.contains(region.identifier);
                if (!beacons.isEmpty() && !wasInside) {
                    mInside.add(region.identifier);
                    if (mMonitoringListener != null) {
                        mMonitoringListener.onEnteredRegion(region, beacons);
                    }
                } else if (beacons.isEmpty() && wasInside) {
                    mInside.remove(region.identifier);
                    if (mMonitoringListener != null) {
                        mMonitoringListener.onExitedRegion(region);
                    }
                }
            }
        }
    };
}
