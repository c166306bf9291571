package com.dravonor.android.map.beans;

import android.content.Context;

import com.dravonor.android.database.bean.Stand;

/**
 * A Stand that also carries a click callback and a link, so a map area can act on a tap instead of
 * only showing stand data.
 */
public class HotPointStand extends Stand {
    public final static String TAG = HotPointStand.class.getSimpleName();

    /**
     * Both values may be null here; the setters below allow replacing them later.
     */
    public HotPointStand(OnHotPointClickedCallback callback, String hotPointLink) {
        mHotPointCallback = callback;
        mHotPointLink = hotPointLink;
    }

    private OnHotPointClickedCallback mHotPointCallback;

    public OnHotPointClickedCallback getHotPointCallback() {
        return mHotPointCallback;
    }

    public void setHotPointCallback(OnHotPointClickedCallback callback) {
        mHotPointCallback = callback;
    }

    private String mHotPointLink;

    public String getHotPointLink() {
        return mHotPointLink;
    }

    public void setHotPointLink(String link) {
        this.mHotPointLink = link;
    }

    /**
     * Tiny interface used by callbacks when a hot point is clicked
     */

    public interface OnHotPointClickedCallback {
        /**
         * This method will be called when a Hot point in the map is clicked
         *
         * @param context    context
         * @param hotPointStand the Stand attached to the click area
         */
        void onHotPointClicked(Context context, HotPointStand hotPointStand);
    }
}
