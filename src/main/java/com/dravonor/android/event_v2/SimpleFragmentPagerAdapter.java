/*
 * Feeds a two-tab pager of EventsV2Fragment pages. Both pages get the same category filter, with
 * index 0 or 1, and their titles come from string resources. getCount returns the count given to
 * the constructor, so it must be at most two, or getItem throws for the third position.
 */
package com.dravonor.android.event_v2;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dravonor.android.R;

public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
	private Context mContext;
	private String mFilter;
	private int mEventCount;

	public SimpleFragmentPagerAdapter(Context context, FragmentManager fm, String categoryFilter, int eventCount) {
		super(fm);
		mContext = context;
		mFilter = categoryFilter;
		mEventCount = eventCount;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment results = null;

		if (position == 0) {
			//sigep
			results = EventsV2Fragment.getInstance(mFilter, 0);
		} else if (position == 1) {
			//espositori
			results = EventsV2Fragment.getInstance(mFilter, 1);
		} else {
			throw new RuntimeException("No item available for position " + position);
		}

		return results;
	}

	@Override
	public int getCount() {
		return mEventCount;
	}

	@Override
	public CharSequence getPageTitle(int position) {

		if (position == 0) {
			//sigep
			return mContext.getResources().getString(R.string.event_sigep_tab);
		} else if (position == 1) {
			//espositori
			return mContext.getResources().getString(R.string.event_exhibitors_tab);
		} else {
			return null;
		}
	}

	@Override
	public int getItemPosition(Object object){
		// Reporting every page as removed makes the pager rebuild its pages on
		// notifyDataSetChanged, for example after the count changes.
		return FragmentPagerAdapter.POSITION_NONE;
	}
}
