// Stand-in for the Estimote SDK's BeaconService (no registry serves a fitting version of the SDK): not an Android service but the scan engine BeaconManager drives; it runs the in-tree CycleBluetoothScanner (foreground periods, while ranging) or NoCycleBluetoothScanner (background periods, monitoring only) over a stand-in adapter, with the scan alarm as a main-looper message.
package com.estimote.sdk.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.estimote.sdk.internal.utils.L;
import com.estimote.sdk.service.internal.BluetoothScanner;
import com.estimote.sdk.service.internal.BluetoothScannerAdapter;
import com.estimote.sdk.service.internal.CycleBluetoothScanner;
import com.estimote.sdk.service.internal.NoCycleBluetoothScanner;
import com.estimote.sdk.service.internal.ScanPeriodData;
import com.estimote.sdk.service.internal.ScannerCallback;
import com.estimote.sdk.service.internal.ThreadedHandler;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class BeaconService {

    /** What the engine reports, on the main thread. */
    public interface Callback {
        void onScanStart();

        void onScanStop();

        void onScanCycleCompleted();
    }

    private enum Mode {
        OFF,
        BACKGROUND,
        FOREGROUND
    }

    /** The engine whose scanner an alarm set with a given context ticks (weak both ways: an engine holds its context). */
    private static final Map<Context, WeakReference<BeaconService>> SERVICES = new WeakHashMap<>();

    private final Context mContext;
    private final Callback mCallback;
    private final ThreadedHandler mThreadedHandler = new ThreadedHandler();
    private final Handler mAlarmHandler = new Handler(Looper.getMainLooper());
    private final Runnable mAlarm = new Runnable() {
        @Override
        public void run() {
            if (mScanner != null) {
                mScanner.alarmTick();
            }
        }
    };
    private ScanPeriodData mForegroundPeriods;
    private ScanPeriodData mBackgroundPeriods;
    private Mode mMode = Mode.OFF;
    private BluetoothScanner mScanner;

    public BeaconService(Context context, ScanPeriodData foreground, ScanPeriodData background, Callback callback) {
        mContext = context;
        mForegroundPeriods = foreground;
        mBackgroundPeriods = background;
        mCallback = callback;
        synchronized (SERVICES) {
            SERVICES.put(context, new WeakReference<>(this));
        }
    }

    public void setScanPeriods(ScanPeriodData foreground, ScanPeriodData background) {
        mForegroundPeriods = foreground;
        mBackgroundPeriods = background;
        if (mScanner != null) {
            mScanner.setScanPeriods(mMode == Mode.FOREGROUND ? foreground : background);
        }
    }

    /** Scans with the foreground periods while ranging, else with the background ones while monitoring, else not at all. */
    public void scan(boolean ranging, boolean monitoring) {
        Mode mode = ranging ? Mode.FOREGROUND : monitoring ? Mode.BACKGROUND : Mode.OFF;
        if (mode == mMode) {
            return;
        }
        if (mScanner != null) {
            mScanner.stop();
            mScanner.destroy();
            mScanner = null;
            ScanAlarmBroadcastReceiver.cancelAlarm(mContext);
        }
        mMode = mode;
        L.d("Scan mode " + mode);
        if (mode == Mode.FOREGROUND) {
            mScanner = new CycleBluetoothScanner(mContext, mThreadedHandler, mForegroundPeriods, mAdapter, mScannerCallback);
        } else if (mode == Mode.BACKGROUND) {
            mScanner = new NoCycleBluetoothScanner(mContext, mThreadedHandler, mBackgroundPeriods, mAdapter, mScannerCallback);
        }
        if (mScanner != null) {
            mScanner.start();
        }
    }

    private final ScannerCallback mScannerCallback = new ScannerCallback() {
        @Override
        public void onScanCycleCompleted() {
            mCallback.onScanCycleCompleted();
        }
    };

    /** The radio: always starts; what it "sees" is the beacons in range that a test set on BeaconManager. */
    private final BluetoothScannerAdapter mAdapter = new BluetoothScannerAdapter() {
        private boolean mScanning;

        @Override
        public boolean start() {
            if (!mScanning) {
                mScanning = true;
                mCallback.onScanStart();
            }
            return true;
        }

        @Override
        public void stop() {
            if (mScanning) {
                mScanning = false;
                mCallback.onScanStop();
            }
        }

        @Override
        public void destroy() {
            stop();
        }
    };

    /** The scan alarm: one pending alarm per engine, a delayed message on the main looper that ticks the engine's scanner. */
    public static class ScanAlarmBroadcastReceiver {

        private static BeaconService serviceOf(Context context) {
            synchronized (SERVICES) {
                WeakReference<BeaconService> service = SERVICES.get(context);
                return service == null ? null : service.get();
            }
        }

        /** Replaces the pending alarm with one going off in delayMillis. */
        public static void setAlarm(Context context, long delayMillis) {
            BeaconService service = serviceOf(context);
            if (service != null) {
                service.mAlarmHandler.removeCallbacks(service.mAlarm);
                service.mAlarmHandler.postDelayed(service.mAlarm, delayMillis);
            }
        }

        public static void cancelAlarm(Context context) {
            BeaconService service = serviceOf(context);
            if (service != null) {
                service.mAlarmHandler.removeCallbacks(service.mAlarm);
            }
        }
    }
}
