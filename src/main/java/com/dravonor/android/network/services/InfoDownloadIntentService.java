package com.dravonor.android.network.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Info;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.services.NotificationsHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * IntentService for GetInfoUtili API call
 */
public class InfoDownloadIntentService extends IntentService {
    public static final String TAG = InfoDownloadIntentService.class.getSimpleName();

    public InfoDownloadIntentService() { super(TAG); }

    /**
     * Called on start of the IntentService. Start the download of Info data from the network
     * @param intent Intent for this service
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Shown for the duration of the request and stopped in both callbacks.
        NotificationsHelper.createAndShowForegroundNotification(this, R.string.app_name);
        ViOroNetworkManager.getInstance(this).getInfoUtili(new ResultCallback<List<Info>>() {
            @Override
            public void onSuccess(List<Info> result) {
                DatabaseManager.getInstance(InfoDownloadIntentService.this).addInfo(result);
                // The refresh time is saved only on success, so a failed download leaves the last
                // successful time in place.
                UserDataManager.saveLastInfosRefresh(System.currentTimeMillis(), InfoDownloadIntentService.this);

                //Send info update complete event
                EventBus.getDefault().post(new EventInfoUpdated());

                NotificationsHelper.stopForeground(InfoDownloadIntentService.this);
            }

            @Override
            public void onError(int statusCode) {
                // No event is posted on error; listeners waiting for an update get nothing.
                Log.d(TAG, "Unable to download info in background");
                NotificationsHelper.stopForeground(InfoDownloadIntentService.this);
            }
        });
    }

    /**
     * Event for signaling end of Info update.
     */
    public static class EventInfoUpdated {
    }
}
