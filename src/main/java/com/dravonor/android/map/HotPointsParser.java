/*
 * Turns stored hotpoint rows for a pavilion into clickable HotPointStand objects, and turns a
 * click on one of them into an EventBus navigation event. getHotPoints looks up the
 * DatabaseManager with the pavilion code prefixed by "pad_". It wraps each row's link and
 * coordinate in a stand that shares one static callback. On a click, that callback reads the link
 * tag. Tags starting with "info_" post an info-detail or restaurant-menu event, tags starting with
 * "pad_" post a pavilion transition, and any other tag posts nothing.
 */
package com.dravonor.android.map;

import android.content.Context;
import android.net.Uri;

import com.dravonor.android.MainActivity;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Hotpoint;
import com.dravonor.android.database.bean.UpdatableImage;
import com.dravonor.android.map.beans.HotPointStand;
import com.dravonor.android.network.images.UpdatableImageHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HotPointsParser {

    public static final String TAG = HotPointsParser.class.getSimpleName();

    /**
     * One stateless instance serves every stand this class builds, because all it needs comes in
     * through the context and the clicked stand.
     */
    private static final HotPointStand.OnHotPointClickedCallback HOT_POINT_CALLBACK = new HotPointStand.OnHotPointClickedCallback() {
        @Override
        public void onHotPointClicked(final Context ctx, final HotPointStand clickedHotPoint) {
            String hotPointTag = clickedHotPoint.getHotPointLink();

            if (hotPointTag == null)
                return;

            // A tag that starts with "info_" but matches none of the inner prefixes falls through
            // and posts no event.
            if (hotPointTag.startsWith("info_")) {
                if (hotPointTag.startsWith("info_rist")) {
                    // replace strips every "info_" in the tag, not only the leading one; for
                    // "info_rist2" the image id becomes "rist2".
                    Uri menuUri = UpdatableImageHelper.getDBImageUri(ctx, new UpdatableImage(UpdatableImage.TYPE_RIST, hotPointTag.replace("info_", "")));

                    // With no stored menu image for that id, the click falls back to the same info
                    // detail page 3 that bar and nursery tags open.
                    if (menuUri == null)
                        EventBus.getDefault().post(new MainActivity.EventTransactToInfoDetailFragment(3));
                    else
                        EventBus.getDefault().post(new MainActivity.EventTransactToRestaurantMenuFragment(menuUri));
                } else if (hotPointTag.startsWith("info_bar") || hotPointTag.startsWith("info_nursery")) {
                    EventBus.getDefault().post(new MainActivity.EventTransactToInfoDetailFragment(3));
                } else if (hotPointTag.startsWith("info_prenotaz")) {
                    EventBus.getDefault().post(new MainActivity.EventTransactToInfoDetailFragment(4));
                } else if (hotPointTag.startsWith("info_infopoint")) {
                    EventBus.getDefault().post(new MainActivity.EventTransactToInfoDetailFragment(0));
                }
            } else if (hotPointTag.startsWith("pad_")) {
                // The pavilion code is the tag without "pad_"; "pad_A1" transitions to pavilion
                // "A1".
                EventBus.getDefault().post(new MainActivity.EventTransactToPavillion(hotPointTag.replace("pad_", "")));
            }
        }
    };

    public static List<HotPointStand> getHotPoints(final Context ctx, final String padiglioneCode) {
        DatabaseManager manager = DatabaseManager.getInstance(ctx);

        List<Hotpoint> hotpoints = manager.getHotpoints("pad_" + padiglioneCode);
        // A null database result becomes an empty list, so callers never receive null.
        if (hotpoints == null)
            return new ArrayList<>();

        List<HotPointStand> toReturn = new ArrayList<>();

        for (Hotpoint h : hotpoints) {
            HotPointStand stand = new HotPointStand(HOT_POINT_CALLBACK, h.getLink());
            stand.setCoordinate(h.getCoord());

            toReturn.add(stand);
        }

        return toReturn;
    }
}
