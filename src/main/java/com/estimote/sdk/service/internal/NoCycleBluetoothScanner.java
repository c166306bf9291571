package com.estimote.sdk.service.internal;

import android.content.Context;

import com.estimote.sdk.internal.Preconditions;
import com.estimote.sdk.internal.utils.L;
import com.estimote.sdk.service.BeaconService;

/**
 * Scans periodically for Bluetooth devices, but does not cycle every @scanTime, making pauses
 * @waitTime.
 */
public class NoCycleBluetoothScanner implements BluetoothScanner {

  private enum State {
    INITIALIZED,
    SCANNING,
    WAITING
  }

  private final ThreadedHandler handler;
  private final Context context;
  private final BluetoothScannerAdapter bluetoothScanner;
  private final ScannerCallback callback;
  private ScanPeriodData scanPeriods;
  private State state;

  public NoCycleBluetoothScanner(Context context,
                                 ThreadedHandler handler,
                                 ScanPeriodData scanPeriods,
                                 BluetoothScannerAdapter bluetoothScanner,
                                 ScannerCallback callback) {
    this.handler = Preconditions.checkNotNull(handler, "handler == null");
    this.context = Preconditions.checkNotNull(context, "context == null");
    this.scanPeriods = Preconditions.checkNotNull(scanPeriods, "scanPeriods == null");
    this.callback = Preconditions.checkNotNull(callback, "callback != null");
    this.bluetoothScanner = bluetoothScanner;
    this.state = State.INITIALIZED;
  }

  @Override
  public void setScanPeriods(ScanPeriodData scanPeriodData) {
    this.scanPeriods = scanPeriodData;
  }

  @Override
  public boolean start() {
    if (state == State.SCANNING) {
      return true; // already scanning
    }

    // Armed before the adapter starts, so a failed start still leaves an alarm pending.
    BeaconService.ScanAlarmBroadcastReceiver.setAlarm(context, scanPeriods.scanPeriodMillis);

    boolean success = bluetoothScanner.start();
    if (!success) {
      L.d("Could not start Bluetooth scanning");
      return false; // Could not start scanning
    }
    state = State.SCANNING;
    return true;
  }

  @Override
  public void stop() {
    if (state == State.INITIALIZED) {
      return; // already stopped
    }

    BeaconService.ScanAlarmBroadcastReceiver.cancelAlarm(context);
    state = State.INITIALIZED;

    bluetoothScanner.stop();
  }

  @Override
  public void destroy() {
    BeaconService.ScanAlarmBroadcastReceiver.cancelAlarm(context);

    bluetoothScanner.destroy();
  }

  @Override
  public void alarmTick() {
    handler.post(new Runnable() {
      @Override
      public void run() {
        // The scan is restarted in place instead of pausing, so state stays SCANNING across ticks.
        if (state == State.SCANNING) {
          bluetoothScanner.stop();
          bluetoothScanner.start();
        }

        // Reported on every tick, even when not scanning, e.g. after a failed start().
        callback.onScanCycleCompleted();

        // how long to wait before next update,
        // if scanTime is not smaller than waitTime, just wait 2x scanTime
        long waitTime = scanPeriods.waitTimeMillis > scanPeriods.scanPeriodMillis ?
                        scanPeriods.waitTimeMillis : scanPeriods.scanPeriodMillis * 2;

        // The alarm is rescheduled on every tick, so ticks continue until stop() or destroy()
        // cancels it.
        BeaconService.ScanAlarmBroadcastReceiver.setAlarm(context, waitTime);

      }
    });
  }
}
