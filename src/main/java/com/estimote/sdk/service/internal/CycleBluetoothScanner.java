/*
 * Alternates Bluetooth scanning with pauses using a three-value state. start arms an alarm for
 * scanPeriodMillis and starts the adapter. alarmTick runs on the handler: while scanning it stops
 * the scan, reports onScanCycleCompleted and arms an alarm for waitTimeMillis, and while waiting
 * it starts scanning again. With scan 1000 ms and wait 3000 ms, start arms 1000 ms, a tick while
 * scanning arms 3000 ms, and a tick while waiting scans again.
 */
package com.estimote.sdk.service.internal;

import android.content.Context;

import com.estimote.sdk.internal.Preconditions;
import com.estimote.sdk.internal.utils.L;
import com.estimote.sdk.service.BeaconService;

/** Scans periodically for Bluetooth devices. */
public class CycleBluetoothScanner implements BluetoothScanner {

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

  public CycleBluetoothScanner(Context context,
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
    // New periods apply the next time an alarm is armed; an alarm that is already armed keeps its
    // length.
    this.scanPeriods = scanPeriodData;
  }

  @Override
  public boolean start() {
    if (state == State.SCANNING) {
      return true; // already scanning
    }

    // The alarm is armed before the adapter starts, so if the adapter fails the alarm stays armed
    // and the state is left as it was.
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
    // Stopping from WAITING still goes ahead, which cancels the pending wait alarm.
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
        if (state == State.SCANNING) {
          // stop() resets the state to INITIALIZED, so WAITING must be assigned after it;
          // otherwise the next tick would match neither branch.
          stop();
          callback.onScanCycleCompleted();

          // Begin waiting
          state = State.WAITING;
          // A zero wait posts another tick at once, which finds WAITING and restarts scanning with
          // no alarm in between.
          if (scanPeriods.waitTimeMillis == 0) {
            // if wait time is 0, start the next scan cycle right away.
            alarmTick();
          } else {
            BeaconService.ScanAlarmBroadcastReceiver.setAlarm(context, scanPeriods.waitTimeMillis);
          }
        } else if (state == State.WAITING) {
          start();
        }
      }
    });
  }
}
