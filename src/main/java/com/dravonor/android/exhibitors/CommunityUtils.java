package com.dravonor.android.exhibitors;

/**
 * Which community filter the exhibitor list applies: all of them, or the one selected.
 */
public enum CommunityUtils {
    /**
     * No community filter: every exhibitor is listed.
     */
    TUTTI,
    /**
     * Only the chosen community's exhibitors are listed.
     */
    SELECTED
}
