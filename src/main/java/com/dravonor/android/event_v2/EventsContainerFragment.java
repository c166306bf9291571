/*
 * Hosts a ViewPager of event pages with a TabLayout above it. A category filter, when given
 * through getInstance(String), travels in the fragment arguments, is read in onCreateView after
 * the views are bound, and is handed with the integer resource get_event_count to the pager
 * adapter. The order in onCreateView matters: init uses mViewPager and the filter, so binding and
 * parsing must come first.
 */
package com.dravonor.android.event_v2;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.R;

/**
 * Fragment hosting the event tabs; the tab bar is hidden when only one tab is configured.
 */

public class EventsContainerFragment extends CustomActionBarFragment {

    private static final String KEY_CATEGORY_FILTER = "KEY_CATEGORY_FILTER";

    public static EventsContainerFragment getInstance(String categoryFilter){
        EventsContainerFragment fragment = getInstance();
        Bundle args = new Bundle();
        args.putString(KEY_CATEGORY_FILTER, categoryFilter);
        fragment.setArguments(args);
        return fragment;
    }

    public static EventsContainerFragment getInstance(){
        return new EventsContainerFragment();
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.events_upper);
    }

    /**
     * Package-private so the ButterKnife binding class can assign it; null before onCreateView and
     * after onDestroyView.
     */
    ViewPager mViewPager;

    TabLayout mTabLayout;

    Unbinder unbinder;

    private String mCategoryFilterString = null;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_events_container, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        parseArguments();
        init();
        return rootView;
    }

    public void init(){
        SimpleFragmentPagerAdapter adapter = new SimpleFragmentPagerAdapter(getContext(), getChildFragmentManager(), mCategoryFilterString, getContext().getResources().getInteger(R.integer.get_event_count));
        mViewPager.setAdapter(adapter);
        // With a count of one the tab bar is hidden and never linked to the pager; otherwise
        // setupWithViewPager builds the tabs from the adapter's page titles.
        if (getContext().getResources().getInteger(R.integer.get_event_count) == 1){
            mTabLayout.setVisibility(View.GONE);
        } else {
            mTabLayout.setupWithViewPager(mViewPager);
        }
    }

    private void parseArguments() {
        if (getArguments() != null && getArguments().containsKey(KEY_CATEGORY_FILTER)){
            // A missing bundle or key leaves the filter null, which the adapter receives as is.
            mCategoryFilterString = getArguments().getString(KEY_CATEGORY_FILTER);
        } else {
            mCategoryFilterString = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
