/*
 * Pager adapter with exactly two pages built from the same filtered list. Position 0 is the list
 * fragment and position 1 the map fragment, and each receives the type and list when it is
 * created. Tab titles come from setTabsTitles and tab icons from getPageIcon.
 */
package com.dravonor.android.around_me.list;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dravonor.android.R;
import com.dravonor.android.database.bean.AroundMeInfo;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class AroundMeListAdapter extends FragmentStatePagerAdapter {

    List<String> tabsTitles = new ArrayList<>();
    List<AroundMeInfo> filteredInfo;


    String mType;

    public AroundMeListAdapter(FragmentManager fm, String type, @Nonnull List<AroundMeInfo> filteredInfo) {
        super(fm);
        mType = type;
        this.filteredInfo = filteredInfo;
    }

    public void setTabsTitles(List<String> tabsTitles) {
        this.tabsTitles = tabsTitles;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return AroundMeListListFragment.getInstance(mType, filteredInfo);
            case 1:
                return AroundMeListMapFragment.getInstance(mType, filteredInfo);
        }
        // Unreachable while getCount returns 2; any other position throws.
        throw new RuntimeException("No item available for position " + position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Until setTabsTitles supplies enough entries, a missing title falls back to "-".
        if (tabsTitles.size() > position) {
            return tabsTitles.get(position);
        }
        return "-";
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager drop and recreate every page on notifyDataSetChanged,
        // so setTabsTitles rebuilds both fragments instead of keeping the old ones.
        return POSITION_NONE;
    }

    public int getPageIcon(int position) {
        // Any position other than 0 gets the map pin.
        return position == 0 ? R.drawable.ic_list_pin_black : R.drawable.ic_map_pin_black;
    }
}
