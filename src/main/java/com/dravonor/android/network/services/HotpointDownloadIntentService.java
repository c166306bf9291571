/*
 * Downloads the hotpoint list in the background under a foreground notification and stores a
 * filtered copy in the database. On success the current pavilion groups are read from the
 * database, and each downloaded hotpoint is checked against them before the surviving list is
 * saved. On error only a log line is written. Either branch stops the foreground notification.
 */
package com.dravonor.android.network.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Hotpoint;
import com.dravonor.android.database.bean.PavilionGroup;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.services.NotificationsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * IntentService for Hotpoints background updates
 */
public class HotpointDownloadIntentService extends IntentService {
    public static final String TAG = HotpointDownloadIntentService.class.getSimpleName();

    public HotpointDownloadIntentService() {
        super(TAG);
    }

    /**
     * Called on start of the IntentService. Start the download of Hotpoints data from the network
     * @param intent Intent for this service
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        NotificationsHelper.createAndShowForegroundNotification(this, R.string.app_name);
        ViOroNetworkManager.getInstance(this).getHotpointsList(new ResultCallback<List<Hotpoint>>() {
            @Override
            public void onSuccess(List<Hotpoint> result) {
                //Keep pavilion hotpoints only if the pavilion is known in DB; keep all other hotpoints
                List<PavilionGroup> pavilionGroups = DatabaseManager.getInstance(HotpointDownloadIntentService.this).getPavilionGroupList();
                List<Hotpoint> hotpoints = new ArrayList<>();
                for(Hotpoint hotpoint : result) {
                    // Links with the pad_ prefix are matched against every child pavilion code. If
                    // no group has a matching child, or the database holds no groups at all, the
                    // hotpoint is dropped.
                    if(hotpoint.getLink().startsWith("pad_")) {
                        groups:
                        for(PavilionGroup pavilionGroup : pavilionGroups) {
                            for (PavilionGroup.PavilionGroupChild child : pavilionGroup.getPadiglioni()) {
                                // The code is turned into text and prefixed, so a child with code
                                // 12 matches only the link pad_12.
                                if (("pad_" + String.valueOf(child.getCodicePadiglione())).equals(hotpoint.getLink())) {
                                    hotpoints.add(hotpoint);
                                    // The labelled break leaves both loops on the first match, so
                                    // a hotpoint is added once even if several children share its
                                    // code.
                                    break groups;
                                }
                            }
                        }
                    } else {
                        hotpoints.add(hotpoint);
                    }
                }

                DatabaseManager.getInstance(HotpointDownloadIntentService.this).addHotpoints(hotpoints);
                NotificationsHelper.stopForeground(HotpointDownloadIntentService.this);
            }

            @Override
            public void onError(int statusCode) {
                Log.d(TAG, "Unable to download hotpoint list in background");
                NotificationsHelper.stopForeground(HotpointDownloadIntentService.this);
            }
        });
    }
}
