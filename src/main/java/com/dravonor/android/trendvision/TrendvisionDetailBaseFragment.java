/*
 * Gives subclasses the fixed action bar title "TRENDVISION" unless they override
 * getActionBarTitle.
 */
package com.dravonor.android.trendvision;

import com.dravonor.android.CustomActionBarFragment;

public class TrendvisionDetailBaseFragment extends CustomActionBarFragment {

    @Override
    public String getActionBarTitle() {
        return "TRENDVISION";
    }
}
