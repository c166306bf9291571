/*
 * Gates startScanning behind the ACCESS_COARSE_LOCATION runtime permission. If the permission is
 * held, scanning starts at once; if a rationale is due, the fragment shows it with a
 * PermissionRequest; otherwise the permission is requested with code 4. The answer returns through
 * the fragment's onRequestPermissionsResult, which either starts scanning or shows the denied
 * message. The request keeps only a weak reference, so a dialog that outlives the fragment does
 * not keep it alive, and its methods do nothing once the fragment is gone.
 */
package com.dravonor.android.map;

import android.support.v4.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class WhereAmIFragmentPermissionsDispatcher {
  private static final String[] PERMISSION_STARTSCANNING = new String[] {"android.permission.ACCESS_COARSE_LOCATION"};
  /**
   * Lets onRequestPermissionsResult tell this request apart from any other the fragment makes.
   */
  private static final int REQUEST_STARTSCANNING = 4;

  private WhereAmIFragmentPermissionsDispatcher() {
  }

  static void startScanningWithCheck(WhereAmIFragment target) {
    FragmentActivity activity = target.getActivity();
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_STARTSCANNING)) {
      target.startScanning();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSION_STARTSCANNING)) {
        target.showRationaleForLocation(new StartScanningPermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_STARTSCANNING, REQUEST_STARTSCANNING);
      }
    }
  }

  static void onRequestPermissionsResult(WhereAmIFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTSCANNING:
        // verifyPermissions checks the grant results, and scanning starts only if they show the
        // permission granted.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.startScanning();
        } else {
          target.showDeniedForLocation();
        }
        break;
      default:
        break;
    }
  }

  private static final class StartScanningPermissionRequest implements PermissionRequest {
    /**
     * Weak, so a rationale dialog still showing does not keep a destroyed fragment in memory;
     * proceed and cancel return early once it has been collected.
     */
    private final WeakReference<WhereAmIFragment> weakTarget;

    private StartScanningPermissionRequest(WhereAmIFragment target) {
      this.weakTarget = new WeakReference<WhereAmIFragment>(target);
    }

    @Override
    public void proceed() {
      WhereAmIFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_STARTSCANNING, REQUEST_STARTSCANNING);
    }

    @Override
    public void cancel() {
      WhereAmIFragment target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForLocation();
    }
  }
}
