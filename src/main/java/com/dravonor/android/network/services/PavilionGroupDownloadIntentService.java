package com.dravonor.android.network.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.PavilionGroup;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.services.NotificationsHelper;

import java.util.List;

/**
 * IntentService for Pavilion Group List update in background
 */
public class PavilionGroupDownloadIntentService extends IntentService {
    public static final String TAG = PavilionGroupDownloadIntentService.class.getSimpleName();

    public PavilionGroupDownloadIntentService() {
        super(TAG);
    }

    /**
     * Called on start of the IntentService. Start the download of pavilion group data from the network
     * @param intent Intent for this service
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        //Start notification to let the user aware we are running to do something in background
        NotificationsHelper.createAndShowForegroundNotification(this, R.string.app_name);

        // Hotpoint filtering reads this pavilion list from the DB, so it must be stored before
        // hotpoints are kept.
        ViOroNetworkManager.getInstance(this).getPavilionGroupList(new ResultCallback<List<PavilionGroup>>() {
            @Override
            public void onSuccess(List<PavilionGroup> result) {
                //Success, save changes into DB
                DatabaseManager.getInstance(PavilionGroupDownloadIntentService.this).setPavilionGroupList(result);
                Log.d(TAG, result.size() + " pavilion groups downloaded and saved to db");
                NotificationsHelper.stopForeground(PavilionGroupDownloadIntentService.this);
            }

            @Override
            public void onError(int statusCode) {
                // Logs the status code and keeps the previous stored groups.
                Log.d(TAG, "Unable to download pavilion group list with error code: " + statusCode);
                // Stopped on error too so the notification is removed whatever the result.
                NotificationsHelper.stopForeground(PavilionGroupDownloadIntentService.this);
            }
        });
    }
}
