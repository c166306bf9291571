/*
 * Represents the whole fairground as one pavilion whose stands are the pavilion groups, each
 * converted to a district stand. The constructor reads every group from the database and reports a
 * fixed image size of 2343 by 1198.
 */
package com.dravonor.android.map.pavillion;

import android.content.Context;

import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Pavilion;
import com.dravonor.android.database.bean.PavilionGroup;
import com.dravonor.android.database.bean.Stand;

import java.util.ArrayList;
import java.util.List;

public class QuartiereFieristico extends Pavilion {

    public final static float IMAGE_WIDTH = 2343f;
    public final static float IMAGE_HEIGHT = 1198f;

    private static final String TAG = QuartiereFieristico.class.getSimpleName();

    public QuartiereFieristico(Context context,String pavillionName) {
        super(context, Pavilion.QUARTIERE_FIERISTICO_ID, pavillionName, Pavilion.QUARTIERE_FIERISTICO_ASSET, null);
        // One stand per group, in the order the database returns them; an empty group list gives a
        // pavilion with no stands.
        List<PavilionGroup> list = DatabaseManager.getInstance(context).getPavilionGroupList();
        List<Stand> districtStandList = new ArrayList<>();
        for (PavilionGroup pavilionGroup : list) {
            districtStandList.add(pavilionGroup.getAsDistrictStand());
        }
        setStands(districtStandList);
    }


    @Override
    public float getImageWidth() {
        return IMAGE_WIDTH;
    }

    @Override
    public float getImageHeight() {
        return IMAGE_HEIGHT;
    }
}
