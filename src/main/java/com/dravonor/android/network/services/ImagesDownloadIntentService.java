/*
 * Downloads the list of updatable images in the background under a foreground notification,
 * filters it and stores the rest in the database. The network manager returns the list through a
 * ResultCallback, and the success branch edits that list in place before saving it. Both branches
 * stop the foreground notification at the end.
 */
package com.dravonor.android.network.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Pavilion;
import com.dravonor.android.database.bean.UpdatableImage;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.services.NotificationsHelper;

import java.util.Date;
import java.util.List;

public class ImagesDownloadIntentService extends IntentService {
    public static final String TAG = ImagesDownloadIntentService.class.getSimpleName();

    public ImagesDownloadIntentService() {
        super(TAG);
    }

    /**
     * Connect with the server to download the list of updatable images to check for updates
     *
     * @param intent intent
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        NotificationsHelper.createAndShowForegroundNotification(this, R.string.app_name);
        ViOroNetworkManager.getInstance(this).imageGetUpdate(new ResultCallback<List<UpdatableImage>>() {
            @Override
            public void onSuccess(List<UpdatableImage> result) {
                //Drop pavilion and fair map images, timestamp the others
                long now = new Date().getTime();
                // The index advances only when an item is kept, because removing at i shifts the
                // next item into slot i. For example, take [P1, X, P2] where P1 and P2 match the
                // filter: P1 is removed and X moves to 0. X is kept and timestamped, and i becomes
                // 1. Then P2 at 1 is removed, and the loop ends with [X].
                for (int i=0; i<result.size(); ) {
                    UpdatableImage item = result.get(i);
                    if (item.getId().startsWith(UpdatableImage.PREFIX_PAD) || item.getId().equals(Pavilion.QUARTIERE_FIERISTICO_ID)) {
                        result.remove(i);
                    } else {
                        item.setLastUpdate(now);
                        ++i;
                    }
                }

                DatabaseManager.getInstance(ImagesDownloadIntentService.this).addUpdatableImage(result);

                Log.d(TAG, "Images downloaded");
                NotificationsHelper.stopForeground(ImagesDownloadIntentService.this);
            }

            @Override
            public void onError(int statusCode) {
                Log.d(TAG, "Unable to download images in background");
                NotificationsHelper.stopForeground(ImagesDownloadIntentService.this);
            }
        });
    }
}
