package com.dravonor.android.myarea;

import com.dravonor.android.CustomActionBarFragment;

/**
 * Common base of the My Area screens opened from the hub (exhibitors, check-ins, appointments,
 * tickets): they show the toolbar with their title like every CustomActionBarFragment.
 */
public abstract class MyAreaBaseFragment extends CustomActionBarFragment {
}
