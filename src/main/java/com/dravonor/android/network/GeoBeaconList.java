/*
 * Pairs the geo-beacon list from a network call with a flag telling whether the geo-beacon feature
 * is available. The pair is either set directly or derived from a Result's code and data.
 */
package com.dravonor.android.network;

import com.dravonor.android.database.bean.BeaconGeo;

import java.util.List;

public class GeoBeaconList {
    public static final String TAG = GeoBeaconList.class.getSimpleName();

    private boolean mIsFeatureAvailable;
    private List<BeaconGeo> mBeaconGeoList;

    public GeoBeaconList(boolean isFeatureAvailable, List<BeaconGeo> beaconGeoList) {
        mIsFeatureAvailable = isFeatureAvailable;
        mBeaconGeoList = beaconGeoList;
    }

    /**
     * Only RESULTCODE_OK (0) marks the feature available. A code of RESULTCODE_GEOBEACON_DISABLED
     * (1), or any negative failure code, gives false, and the data is kept as returned in every
     * case.
     */
    public GeoBeaconList(Result<List<BeaconGeo>> result) {
        this(result.getResultCode() == Constants.RESULTCODE_OK, result.getData());
    }

    public boolean isFeatureAvailable() {
        return mIsFeatureAvailable;
    }

    public void setIsFuncAvailable(boolean isFeatureAvailable) {
        mIsFeatureAvailable = isFeatureAvailable;
    }

    public List<BeaconGeo> getBeaconGeoList() {
        return mBeaconGeoList;
    }

    public void setBeaconGeoList(List<BeaconGeo> beaconGeoList) {
        mBeaconGeoList = beaconGeoList;
    }
}
