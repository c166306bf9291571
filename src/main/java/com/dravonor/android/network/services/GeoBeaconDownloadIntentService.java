/*
 * Downloads the geo beacon list in the background while a foreground notification is shown, then
 * stores the beacons and the server's feature flag. The network manager reports through a
 * ResultCallback. On success the flag is compared with the stored one and saved, the beacons are
 * written to the database, and an event carrying the new state is posted on the default EventBus
 * only if the flag changed. Both the success and the error branch end by stopping the foreground
 * notification.
 */
package com.dravonor.android.network.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.network.GeoBeaconList;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.services.NotificationsHelper;

import de.greenrobot.event.EventBus;

/**
 * Background Service for GeoBeacons download
 */
public class GeoBeaconDownloadIntentService extends IntentService {
    public static final String TAG = GeoBeaconDownloadIntentService.class.getSimpleName();

    public GeoBeaconDownloadIntentService() {
        super(TAG);
    }

    /**
     * Called on start of the IntentService. Start the download of GeoBeacons data from the network
     * @param intent Intent for this service
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        NotificationsHelper.createAndShowForegroundNotification(this, R.string.app_name);
        ViOroNetworkManager.getInstance(this).getGeoBeaconList(new ResultCallback<GeoBeaconList>() {
            @Override
            public void onSuccess(GeoBeaconList result) {
                // This is read before the setter below on purpose, because comparing after saving
                // would always give false. For example, stored false and server true gives true,
                // so the event is posted.
                boolean imHereStatusChanged = UserDataManager.isImHereFeatureEnabled(GeoBeaconDownloadIntentService.this) != result.isFeatureAvailable();
                UserDataManager.setImHereFeatureState(GeoBeaconDownloadIntentService.this, result.isFeatureAvailable());

                DatabaseManager.getInstance(GeoBeaconDownloadIntentService.this).addBeaconGeo(result.getBeaconGeoList());
                if(imHereStatusChanged) {
                    EventBus.getDefault().post(new MainActivity.EventImHereStateChanged(result.isFeatureAvailable()));
                }

                NotificationsHelper.stopForeground(GeoBeaconDownloadIntentService.this);
            }

            @Override
            public void onError(int statusCode) {
                Log.d(TAG, "Unable to download geo beacons in background");
                NotificationsHelper.stopForeground(GeoBeaconDownloadIntentService.this);
            }
        });
    }
}
