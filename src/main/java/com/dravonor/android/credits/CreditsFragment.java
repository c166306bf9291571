/*
 * Shows the static credits layout, inflated into the container without attaching it.
 * CreditsActivity places it for the CREDITS type, and it holds no state or logic.
 */
package com.dravonor.android.credits;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravonor.android.R;

public class CreditsFragment extends Fragment {

    private static final String TAG = CreditsFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.credits_fragment, container, false);
    }
}
