/*
 * Gates the vcard capture screen behind the camera permission. The fragment calls
 * openCaptureActivityWithCheck, and when a prompt is needed, its answer returns through
 * onRequestPermissionsResult under request code 5.
 */
package com.dravonor.android.vcard;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

final class MyVcardFragmentPermissionsDispatcher {
  private static final int REQUEST_OPENCAPTUREACTIVITY = 5;

  private static final String[] PERMISSION_OPENCAPTUREACTIVITY = new String[] {Manifest.permission.CAMERA};


  private MyVcardFragmentPermissionsDispatcher() {
  }

  static void openCaptureActivityWithCheck(MyVcardFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_OPENCAPTUREACTIVITY)) {
      target.openCaptureActivity();
    } else {
      target.requestPermissions(PERMISSION_OPENCAPTUREACTIVITY, REQUEST_OPENCAPTUREACTIVITY);
    }
  }

  static void onRequestPermissionsResult(MyVcardFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_OPENCAPTUREACTIVITY:
      // Only a granted request opens the capture screen; a denial does nothing.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.openCaptureActivity();
      }
      break;
      default:
      break;
    }
  }
}
