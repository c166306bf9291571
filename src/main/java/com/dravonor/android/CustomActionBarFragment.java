package com.dravonor.android;

import android.support.v4.app.Fragment;

/**
 * A screen that shows the toolbar: MainActivity shows the bar with this title while the fragment
 * is on top of the back stack, and hides it for any other fragment.
 */
public abstract class CustomActionBarFragment extends Fragment {

    /**
     * Text shown as the toolbar title while this screen is on top.
     */
    public abstract String getActionBarTitle();
}
