/*
 * Decides whether AroundVioroDetailMapFragment may enable location straight away or must first ask
 * the system for fine location. The answer comes back through the fragment's
 * onRequestPermissionsResult, which hands it here; only results for this class's own request code,
 * and only when verifyPermissions accepts them, lead to requestLocationPermission.
 */
package com.dravonor.android.around_vioro.detail;

import permissions.dispatcher.PermissionUtils;

final class AroundVioroDetailMapFragmentPermissionsDispatcher {
  private static final int REQUEST_REQUESTLOCATIONPERMISSION = 2;

  private static final String[] PERMISSION_REQUESTLOCATIONPERMISSION = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

  private AroundVioroDetailMapFragmentPermissionsDispatcher() {
  }

  static void requestLocationPermissionWithCheck(AroundVioroDetailMapFragment target) {
    // If fine location is already held, the callback runs at once without showing a dialog.
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTLOCATIONPERMISSION)) {
      target.requestLocationPermission();
    } else {
      target.requestPermissions(PERMISSION_REQUESTLOCATIONPERMISSION, REQUEST_REQUESTLOCATIONPERMISSION);
    }
  }

  static void onRequestPermissionsResult(AroundVioroDetailMapFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTLOCATIONPERMISSION:
        // Other request codes fall through to the default branch untouched.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestLocationPermission();
        }
        break;
      default:
        break;
    }
  }
}
