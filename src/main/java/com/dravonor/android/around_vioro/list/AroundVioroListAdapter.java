/*
 * Pager adapter with exactly two pages for one place type: position 0 is the list page and
 * position 1 the map page, each created fresh from mType. Tab titles are supplied later through
 * setTabsTitles; until then every page title is "-".
 */
package com.dravonor.android.around_vioro.list;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dravonor.android.R;

import java.util.ArrayList;
import java.util.List;

public class AroundVioroListAdapter extends FragmentStatePagerAdapter {

    List<String> tabsTitles = new ArrayList<>();
    int mType;

    public AroundVioroListAdapter(FragmentManager fm, int type) {
        super(fm);
        mType = type;
    }

    public void setTabsTitles(List<String> tabsTitles) {
        this.tabsTitles = tabsTitles;
        // Because getItemPosition returns POSITION_NONE, this makes the pager treat all pages as
        // changed and rebuild them.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return AroundVioroListListFragment.getInstance(mType);
            case 1:
                return AroundVioroListMapFragment.getInstance(mType);
            default:
                // getCount returns 2, so this branch is reached only if the two are changed out of
                // step.
                throw new RuntimeException("No item available for position " + position);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Guards against a title list shorter than the page count, e.g. before setTabsTitles or
        // with an empty list.
        if (tabsTitles.size() > position)
            return tabsTitles.get(position);

        return "-";
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public int getPageIcon(int position) {

        return position == 0 ? R.drawable.ic_list_pin_black : R.drawable.ic_map_pin_black;
    }
}
