/*
 * Runs MainActivity.requestBackgroundLocationPermission() only once coarse location is granted.
 * The check runs it at once when the permission is held; otherwise it either hands a
 * PermissionRequest to the activity's rationale dialog or asks the system directly. The activity
 * must forward the system's answer to onRequestPermissionsResult, which runs the method only on a
 * grant.
 */
package com.dravonor.android;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Runs requestBackgroundLocationPermission() only once ACCESS_COARSE_LOCATION has been granted,
 * showing the rationale dialog first when the system asks for it.
 */
final class MainActivityPermissionsDispatcher {
  private static final String[] PERMISSION_REQUESTBACKGROUNDLOCATIONPERMISSION = new String[] {"android.permission.ACCESS_COARSE_LOCATION"};

  /**
   * The request code matched in onRequestPermissionsResult; results for any other code are
   * ignored.
   */
  private static final int REQUEST_REQUESTBACKGROUNDLOCATIONPERMISSION = 0;

  private MainActivityPermissionsDispatcher() {
  }

  static void requestBackgroundLocationPermissionWithCheck(MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTBACKGROUNDLOCATIONPERMISSION)) {
      target.requestBackgroundLocationPermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTBACKGROUNDLOCATIONPERMISSION)) {
        target.showRationaleForLocation(new RequestBackgroundLocationPermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_REQUESTBACKGROUNDLOCATIONPERMISSION, REQUEST_REQUESTBACKGROUNDLOCATIONPERMISSION);
      }
    }
  }

  static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTBACKGROUNDLOCATIONPERMISSION:
        // A denial does nothing further; the method is not run.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestBackgroundLocationPermission();
        }
        break;
      default:
        break;
    }
  }

  private static final class RequestBackgroundLocationPermissionPermissionRequest implements PermissionRequest {
    /**
     * Weak, so a pending rationale does not keep a destroyed activity alive; proceed() then does
     * nothing.
     */
    private final WeakReference<MainActivity> weakTarget;

    private RequestBackgroundLocationPermissionPermissionRequest(MainActivity target) {
      this.weakTarget = new WeakReference<MainActivity>(target);
    }

    @Override
    public void proceed() {
      MainActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTBACKGROUNDLOCATIONPERMISSION, REQUEST_REQUESTBACKGROUNDLOCATIONPERMISSION);
    }

    /**
     * Declining the rationale takes no action, so the method is not run.
     */
    @Override
    public void cancel() {
    }
  }
}
