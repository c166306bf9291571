/*
 * Shows one around-me category as a two-tab pager, list and map, under a category header.
 * getInstance stores the index, and onCreateView reads it, shows the progress bar and asks
 * ViOroNetworkManager for all AroundMeInfo records. The callback keeps only records of one type
 * (index 0 gives PARK, anything else FERMATA), then builds the pager, tabs and header. While
 * started, the fragment listens on EventBus for item selections and switches to the map tab.
 * Analytics and Firebase events carry a label derived from the same index.
 */
package com.dravonor.android.around_me.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.database.bean.AroundMeInfo;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AroundMeListFragment extends CustomActionBarFragment {

    private static final String TYPE_INDEX = "type_index";
    @BindView(R.id.header_bkg_image)
    ImageView mHeaderBkgImageView;
    @BindView(R.id.header_icon_image)
    ImageView mHeaderIconImageView;
    @BindView(R.id.food_layout)
    FrameLayout mFoodLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    private Unbinder mUnbinder;

    /**
     * Category index from the arguments. For filtering, 0 means PARK and any other value FERMATA,
     * while the analytics label only knows 0 and 1.
     */
    int mIndex;

    public AroundMeListFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_around_me_list, container, false);
        mUnbinder = ButterKnife.bind(this, rootView);
        // Arguments must be parsed before init, since the data callback reads mIndex.
        parseArguments();
        init();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String category;
        // Example: index 1 gives the category around_me_2, so Firebase receives "AroundMe /
        // around_me_2". An index outside 0 and 1 gives an empty label, "AroundMe / ".
        switch (mIndex) {
            case 0:
                category = "around_me_1";
                break;
            case 1:
                category = "around_me_2";
                break;
            default:
                category = "";

        }
        ViOroApplication application = (ViOroApplication) getActivity().getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("AroundMe")
                .setAction(category)
                .build());

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AroundMe / " + category);
        application.getFirebaseTracker().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits delivery to while the fragment
        // is started, so a selection posted while it is stopped does not switch tabs.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void parseArguments() {
        Bundle args = getArguments();
        mIndex = args.getInt(TYPE_INDEX);
    }

    private void init() {
        mViewPager.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        loadData();
    }

    private void loadData() {
        ViOroNetworkManager.getInstance(getContext()).getAroundMeInfo(new ResultCallback<List<AroundMeInfo>>() {
            @Override
            public void onSuccess(List<AroundMeInfo> dataInventario) {
                // The response can arrive after the fragment is detached; isAdded skips the UI
                // update in that case.
                if (isAdded()) {
                    onDataLoaded(dataInventario);
                }
            }

            @Override
            public void onError(int errorCode) {
                // An error is handled like an empty response: onDataLoaded(null) still builds both
                // tabs, with no items.
                if (isAdded())
                    onDataLoaded(null);
            }
        });
    }

    private void onDataLoaded(List<AroundMeInfo> dataInventario) {
        mViewPager.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);

        String type;
        if (mIndex == 0) {
            type = "PARK";
        } else {
            type = "FERMATA";
        }

        // Matching ignores case, so a record with tipo "park" goes into the PARK list. Records
        // with any other tipo, or a null tipo, are left out.
        List<AroundMeInfo> filteredInfo = new ArrayList<>();
        if (null != dataInventario) {
            for (AroundMeInfo aroundMeInfo : dataInventario) {
                if (type.equalsIgnoreCase(aroundMeInfo.getTipo())) {
                    filteredInfo.add(aroundMeInfo);
                }
            }
        }

        AroundMeListAdapter aroundMeListAdapter = new AroundMeListAdapter(getChildFragmentManager(), type, filteredInfo);
        mViewPager.setAdapter(aroundMeListAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        String listString = getResources().getString(R.string.around_vioro_tab_list).toUpperCase();
        String mapString = getResources().getString(R.string.around_vioro_tab_map).toUpperCase();
        List<String> titles = new ArrayList<>();
        titles.add(listString);
        titles.add(mapString);
        // setTabsTitles calls notifyDataSetChanged, which makes the TabLayout rebuild its tabs
        // with the new titles. The custom views and icons are set after that rebuild, so they are
        // not lost to it.
        aroundMeListAdapter.setTabsTitles(titles);
        // type is always PARK or FERMATA here, so one of the two branches always sets the header.
        switch (type) {
            case "PARK":
                mHeaderBkgImageView.setImageResource(R.drawable.ic_around_me_1);
                mHeaderIconImageView.setImageResource(R.drawable.ic_around_me_1_icon);
                break;
            case "FERMATA":
                mHeaderBkgImageView.setImageResource(R.drawable.ic_around_me_2);
                mHeaderIconImageView.setImageResource(R.drawable.ic_around_me_2_icon);
                break;
        }

        // Each tab gets the same custom layout plus the icon for its position: 0 for the list, 1
        // for the map.
        int numberOfTabs = mTabLayout.getTabCount();
        for (int i = 0; i < numberOfTabs; i++) {
            mTabLayout.getTabAt(i).setCustomView(R.layout.fragment_around_me_detail_tab);
            mTabLayout.getTabAt(i).setIcon(aroundMeListAdapter.getPageIcon(i));
        }
    }

    /**
     * EventBus calls this for each EventSelectAroundMeItem, including those the list adapter posts
     * on a row click; page 1 is the map.
     */
    public void onEvent(AroundMeListMapFragment.EventSelectAroundMeItem eventSelectAroundMeItem) {
        mViewPager.setCurrentItem(1);
    }

    /**
     * Storing the index in the arguments lets it survive when the system recreates the fragment.
     */
    public static AroundMeListFragment getInstance(int index) {
        AroundMeListFragment instance = new AroundMeListFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE_INDEX, index);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public String getActionBarTitle() {
        return "AROUND ME";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView; a new binding is made if the view is created
        // again.
        mUnbinder.unbind();
    }
}
