/*
 * Downloads the merchandise list in the background while a foreground notification is shown, and
 * writes the whole result to the database through addAllMerchandise. Success and failure are
 * reported through a ResultCallback, and both branches end by stopping the foreground
 * notification.
 */
package com.dravonor.android.network.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Merchandise;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.services.NotificationsHelper;

import java.util.List;

/**
 * IntentService for merch list download
 */
public class MerchandiseDownloadIntentService extends IntentService {
    public static final String TAG = MerchandiseDownloadIntentService.class.getSimpleName();

    public MerchandiseDownloadIntentService() {
        super(TAG);
    }

    /**
     * Called on start of the IntentService. Start the download of Merchandise data from the network
     * @param intent Intent for this service
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // The notification is shown before the request so it is up for the whole download; each
        // callback branch removes it.
        NotificationsHelper.createAndShowForegroundNotification(this, R.string.app_name);
        ViOroNetworkManager.getInstance(this).getMerchandiseList(new ResultCallback<List<Merchandise>>() {
            @Override
            public void onSuccess(List<Merchandise> result) {
                DatabaseManager.getInstance(MerchandiseDownloadIntentService.this).addAllMerchandise(result);
                Log.d("DATABASE LOAD", "DATABASE CARICATO");
                NotificationsHelper.stopForeground(MerchandiseDownloadIntentService.this);
            }

            @Override
            public void onError(int statusCode) {
                // The status code is not logged; only the fixed message is written.
                Log.d(TAG, "Unable to download merchandise list in background");
                NotificationsHelper.stopForeground(MerchandiseDownloadIntentService.this);
            }
        });
    }
}
