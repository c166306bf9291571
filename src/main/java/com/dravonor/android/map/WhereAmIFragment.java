package com.dravonor.android.map;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.estimote.sdk.SystemRequirementsChecker;
import com.estimote.sdk.SystemRequirementsHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.beacon.WhereAmIService;
import com.dravonor.android.views.dialog.CustomDialog;

import de.greenrobot.event.EventBus;

import java.util.EnumSet;

import permissions.dispatcher.PermissionRequest;

/**
 * Controls the UI for the Where Am I functionality
 * if Bluetooth is available.
 */
public class WhereAmIFragment extends CustomActionBarFragment {

    // Tag for logging
    public static final String TAG = WhereAmIFragment.class.getSimpleName();

    /**
     * Request code sent with the system request to turn on Bluetooth.
     */
    private static final int REQUEST_ENABLE_BT = 1001;

    // Layout elements
    private CoordinatorLayout mCoordinatorLayout;
    private View mProgress;
    private View mError;

    /**
     * True only while this instance has bound its views on a fresh creation; onResume does nothing
     * else unless it is set.
     */
    protected boolean mAlreadyLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_where_am_i, container, false);

        // Views are bound only on a fresh first creation. A restored or repeated creation clears
        // the flag and pops the back stack, so the screen closes instead of scanning with unbound
        // views.
        if (savedInstanceState == null && !mAlreadyLoaded) {
            mAlreadyLoaded = true;

            mCoordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinator_layout);

            mProgress = rootView.findViewById(R.id.progress);
            mError = rootView.findViewById(R.id.error);

            rootView.findViewById(R.id.button_open_map).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The main activity switches to the map when it receives this event.
                    EventBus.getDefault().post(new MainActivity.EventTransactToMapFragment());
                }
            });
        } else {
            mAlreadyLoaded = false;
            getActivity().getSupportFragmentManager().popBackStack();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered here and unregistered in onPause, so the onEvent methods never touch views
        // while the fragment is paused; events posted in that window are not delivered.
        EventBus.getDefault().register(this);

        if (mAlreadyLoaded) {
            boolean canStartScanning = false;

            if (!SystemRequirementsHelper.isBluetoothLeAvailable(getActivity())) {
                showBluetoothLeNotAvailable();
            } else {
                // check returns true only when every requirement is met; otherwise the callback
                // receives the missing ones.
                canStartScanning = SystemRequirementsChecker.check(getActivity(), new SystemRequirementsChecker.Callback() {
                    @Override
                    public void onRequirementsMissing(EnumSet<SystemRequirementsChecker.Requirement> requirements) {
                        // Only the first missing requirement in enum order is handled, and values
                        // outside these three cases are ignored; the rest are checked again on the
                        // next resume.
                        if(requirements.iterator().hasNext()) {
                            SystemRequirementsChecker.Requirement req = requirements.iterator().next();
                            Log.d(TAG, "Missing requirement: " + req.name());
                            switch (req) {
                                case LOCATION_PERMISSION: {
                                    showDeniedForLocation();
                                } break;

                                case LOCATION_DISABLED: {
                                    showLocationNotEnabled();
                                } break;

                                case BLUETOOTH_DISABLED: {
                                    showBluetoohtNotEnabled();
                                } break;
                            }
                        }
                    }
                });
            }

            // Start your app's service.
            if (canStartScanning) {
                // From Android M location is a runtime permission and goes through the dispatcher;
                // older versions grant it at install, so scanning starts directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    WhereAmIFragmentPermissionsDispatcher.startScanningWithCheck(this);
                } else {
                    startScanning();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handle permission requests.
     *
     * @param requestCode  The request code passed in requestPermissions(android.app.Activity, String[], int)
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions which is either PackageManager.PERMISSION_GRANTED or PackageManager.PERMISSION_DENIED. Never null.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The dispatcher ignores request codes it did not issue.
        WhereAmIFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Public because the dispatcher calls it once the permission is confirmed.
     */
    public void startScanning() {
        getActivity().startService(new Intent(getActivity(), WhereAmIService.class));
    }

    /**
     * Called by the dispatcher when a rationale is due: OK asks for the permission again through
     * the request, Cancel leads to showDeniedForLocation.
     */
    public void showRationaleForLocation(final PermissionRequest request) {
        new CustomDialog(getActivity(),
                getString(R.string.location_permission_rationale_title),
                getString(R.string.location_permission_rationale_subtitle),
                true, true,
                new CustomDialog.DialogCallback() {
                    @Override
                    public void onOkClick(Dialog dialog) {
                        request.proceed();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        request.cancel();
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Posting the timeout event makes onEvent swap the progress view for the error view, just as a
     * real scan timeout does.
     */
    public void showDeniedForLocation() {
        Snackbar.make(mCoordinatorLayout, R.string.location_permission_denied_text, Snackbar.LENGTH_LONG).show();
        EventBus.getDefault().post(new WhereAmIService.WhereAmITimeoutEvent());
    }

    private void showBluetoothLeNotAvailable() {
        Snackbar.make(mCoordinatorLayout, R.string.bt_le_not_available, Snackbar.LENGTH_LONG).show();
        EventBus.getDefault().post(new WhereAmIService.WhereAmITimeoutEvent());
    }

    /**
     * OK opens the system location settings; coming back resumes the fragment, and onResume runs
     * the checks again.
     */
    private void showLocationNotEnabled() {
        new CustomDialog(getActivity(),
                getString(R.string.location_disabled_title),
                getString(R.string.location_disabled_subtitle),
                true, true,
                new CustomDialog.DialogCallback() {
                    @Override
                    public void onOkClick(Dialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                        showLocationNotEnabledError();
                    }
                }).show();
    }

    private void showLocationNotEnabledError() {
        Snackbar.make(mCoordinatorLayout, R.string.location_disabled_error, Snackbar.LENGTH_LONG).show();
        EventBus.getDefault().post(new WhereAmIService.WhereAmITimeoutEvent());
    }

    /**
     * OK asks the system to turn on Bluetooth; Cancel ends on the error view like the other
     * failures.
     */
    private void showBluetoohtNotEnabled() {
        new CustomDialog(getActivity(),
                getString(R.string.bluetooth_disabled_title),
                getString(R.string.bluetooth_disabled_subtitle),
                true, true,
                new CustomDialog.DialogCallback() {
                    @Override
                    public void onOkClick(Dialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(intent, REQUEST_ENABLE_BT);
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                        showBluetoohtNotEnabledError();
                    }
                }).show();
    }

    private void showBluetoohtNotEnabledError() {
        Snackbar.make(mCoordinatorLayout, R.string.bluetooth_disabled_error, Snackbar.LENGTH_LONG).show();
        EventBus.getDefault().post(new WhereAmIService.WhereAmITimeoutEvent());
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.where_am_i_title);
    }

    /**
     * React to the result event of the beacon service.
     *
     * @param result The event carrying the beacon that was found
     */
    @SuppressWarnings("unused")
    public void onEvent(WhereAmIService.WhereAmIResultEvent result) {
        // The pavilion code read from the beacon is used for the logs, both analytics events and
        // the navigation event, which also carries the whole beacon.
        Log.d(TAG, "Beacon found, opening fragment for pavilion with id: " + result.getBeaconGeo().getCodicePadiglione());

        ((ViOroApplication) getActivity().getApplication())
                .getDefaultTracker()
                .send(new HitBuilders.EventBuilder()
                        .setCategory("Mappa")
                        .setAction("Dove sono")
                        .setLabel("codicePadiglione=" + result.getBeaconGeo().getCodicePadiglione())
                        .build());

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "codicePadiglione=" + result.getBeaconGeo().getCodicePadiglione());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Mappa / Dove sono");
        ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        EventBus.getDefault().post(new MainActivity.EventTransactToPavillion(result.getBeaconGeo().getCodicePadiglione(), result.getBeaconGeo()));
    }

    /**
     * React to the timeout event of the beacon service.
     *
     * @param timeout The timeout event
     */
    @SuppressWarnings("unused")
    public void onEvent(WhereAmIService.WhereAmITimeoutEvent timeout) {
        // Stops the progress display and shows the error view, whether the timeout came from the
        // service or from a failed check here.
        mProgress.setVisibility(View.GONE);
        mError.setVisibility(View.VISIBLE);
    }
}
