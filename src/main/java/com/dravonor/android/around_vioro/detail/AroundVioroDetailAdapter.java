/*
 * Feeds the two pages of the detail pager: page 0 is the info page and page 1 is the map page, and
 * both are built from the same type and record id. Tab titles start out empty and arrive later
 * through setTabsTitles. getPageIcon gives the icon for each tab, and for page 0 it depends on the
 * type.
 */
package com.dravonor.android.around_vioro.detail;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dravonor.android.R;
import com.dravonor.android.around_vioro.list.AroundVioroListFragment;

import java.util.ArrayList;
import java.util.List;

public class AroundVioroDetailAdapter extends FragmentStatePagerAdapter {
    int mType;
    int mInfoId;

    List<String> tabsTitles;

    public AroundVioroDetailAdapter(FragmentManager fm, int type, int infoId) {
        super(fm);
        // Starts with an empty list, so getPageTitle returns "-" until titles are supplied.
        tabsTitles = new ArrayList<>();

        mType = type;
        mInfoId = infoId;
    }

    /**
     * notifyDataSetChanged makes the pager and any TabLayout attached to it read the new titles.
     */
    public void setTabsTitles(List<String> tabsTitles) {
        this.tabsTitles = tabsTitles;

        notifyDataSetChanged();
    }

    /**
     * getCount fixes the page count at 2, so the default branch is reached only if getItem is
     * called directly with another position.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return AroundVioroDetailDetailFragment.getInstance(mType, mInfoId);
            case 1:
                return AroundVioroDetailMapFragment.getInstance(mType, mInfoId);
            default:
                throw new RuntimeException("No item available for position " + position);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions without a title get "-", for example position 1 when only one title was
        // passed.
        if (tabsTitles.size() > position)
            return tabsTitles.get(position);

        return "-";
    }

    /**
     * Position 0 uses the icon for the type. Any other position gets the map pin. An unknown type
     * gives -1 instead of a drawable id.
     */
    public int getPageIcon(int position) {
        if (position == 0) {
            // 0 = food, 1 = bar, 2 = shop
            switch (mType) {
                case AroundVioroListFragment.FOOD:
                    return R.drawable.ic_tab_food_black;
                case AroundVioroListFragment.BAR:
                    return R.drawable.ic_tab_bar_black;
                case AroundVioroListFragment.SHOP:
                    return R.drawable.ic_tab_shop_black;
                default:
                    return -1;
            }
        } else {
            return R.drawable.ic_map_pin_black;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
