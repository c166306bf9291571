/*
 * Pages through all info entries from the database, one InfoDetailFragment per entry. The adapter
 * is filled in onCreateView, the starting page is chosen from the arguments in onActivityCreated,
 * and between onStart and onStop the fragment listens on the event bus for the child pages' arrow
 * events, moving one page per event.
 */
package com.dravonor.android.info;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Info;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class InfoDetailPagerFragment extends CustomActionBarFragment {

    private static final String TAG = InfoDetailPagerFragment.class.getSimpleName();

    /**
     * Argument key for the index of the entry to open first; when absent, page 0 is shown.
     */
    public static final String KEY_OFFSET = "key_offset";

    private ViewPager mViewPager;
    private InfoDetailPagerAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_details_pager, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // The child fragment manager makes this fragment the owner of the page fragments, so they
        // go away with it.
        mAdapter = new InfoDetailPagerAdapter(getChildFragmentManager());

        mViewPager.setAdapter(mAdapter);
        loadData();
        return view;
    }

    private void loadData() {
        // The list's order fixes each page's index, which is what KEY_OFFSET indexes into.
        List<Info> infoList = DatabaseManager.getInstance(getContext()).getInfo();
        mAdapter.setInfoList(infoList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.info_title_upper);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            int offset = getArguments().getInt(KEY_OFFSET, 0);
            // Runs after loadData has filled the adapter; ViewPager ignores setCurrentItem while
            // its adapter is empty and clamps an index past the end to the last page.
            mViewPager.setCurrentItem(offset);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * At page 0 the target -1 is clamped by ViewPager to 0, so the move does nothing; the same
     * holds at the last page for moving right.
     */
    public void onEvent(OnMoveLeftEvent event) {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
    }

    public void onEvent(OnMoveRightEvent event) {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
    }

    /**
     * Package-visible so InfoDetailFragment can post them; EventBus delivers each one to the
     * onEvent overload that takes its type.
     */
    static class OnMoveLeftEvent {
    }

    static class OnMoveRightEvent {
    }

    private static class InfoDetailPagerAdapter extends FragmentStatePagerAdapter {

        List<Info> mInfoList = new ArrayList<>();

        public InfoDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setInfoList(List<Info> infoList) {
            mInfoList = infoList;
        }

        @Override
        public Fragment getItem(int position) {
            // Arrows show only where a neighbour exists. With three entries, page 0 hides left and
            // shows right, page 1 shows both, and page 2 shows left and hides right. A single
            // entry hides both.
            return InfoDetailFragment.getInstance(mInfoList.get(position), position != 0, position != getCount() - 1);
        }

        @Override
        public int getCount() {
            return mInfoList.size();
        }
    }
}
