/*
 * Shows one category of places, FOOD, BAR or SHOP, as a header plus a two-tab pager holding list
 * and map pages. onCreateView binds the views, reads the type, hides the pager behind a progress
 * bar and fetches the places from ViOroNetworkManager. A successful result is written through
 * DatabaseManager before onDataLoaded builds the pager, tabs and header; an error also calls
 * onDataLoaded. onActivityCreated reports the chosen category to Google Analytics and Firebase.
 */
package com.dravonor.android.around_vioro.list;

import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.AroundVicenzaInfo;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class AroundVioroListFragment extends CustomActionBarFragment {

    /**
     * These three values make up AroundVioroType; AroundVioroDetailMapFragment also switches on
     * them to pick its pin.
     */
    public static final int FOOD = 0;
    public static final int BAR = 1;
    public static final int SHOP = 2;
    private static final String TYPE_KEY = "type_key";
    ImageView mHeaderBkgImageView;
    ImageView mHeaderIconImageView;
    FrameLayout mFoodLayout;
    ViewPager mViewPager;
    TabLayout mTabLayout;
    ProgressBar mProgressBar;
    int mType;
    private Unbinder mUnbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_around_vioro_list, container, false);
        mUnbinder = ButterKnife.bind(this, rootView);

        parseArguments();
        init();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The type becomes a label for analytics: BAR gives the action "Bar" and the content type
        // "AroundDravonor / Bar", while a value outside the three leaves it empty, giving
        // "AroundDravonor / ".
        String string_content   = "";

        switch (mType) {
            case FOOD:
                string_content = "Ristoranti";
                break;
            case BAR:
                string_content = "Bar";
                break;
            case SHOP:
                string_content = "Negozi";
                break;
        }

        // Google Analytics
        Tracker gAnalyticsTracker = ((ViOroApplication) getActivity().getApplication()).getDefaultTracker();
        gAnalyticsTracker.send(new HitBuilders.EventBuilder()
                .setCategory("AroundDravonor")
                .setAction(string_content)
                .build());

        // Firebase Analytics
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AroundDravonor / " + string_content);
        FirebaseAnalytics firebaseTracker = ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker();
        firebaseTracker.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

    }

    private void parseArguments() {
        Bundle arguments = getArguments();
        // Requires the arguments set by getInstance.
        mType = arguments.getInt(TYPE_KEY);
    }

    private void init() {

        // The pager stays hidden until onDataLoaded, so no pages are created before the fetch
        // ends.
        mViewPager.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        loadData();
    }

    private void loadData() {
        ViOroNetworkManager.getInstance(getContext()).getAroundVicenzaInfo(new ResultCallback<List<AroundVicenzaInfo>>() {
            @Override
            public void onSuccess(List<AroundVicenzaInfo> result) {
                // The callback may arrive after the fragment has been detached; isAdded skips the
                // work then, since getContext and getResources need an attached fragment.
                if (isAdded()) {
                    // Stored before onDataLoaded, so the data is in place before the pager's pages
                    // are created.
                    DatabaseManager.getInstance(getContext()).addAroundVicenza(result);
                    onDataLoaded();
                }
            }

            @Override
            public void onError(int errorCode) {
                if (isAdded()) {
                    // The pager is shown on failure as well, so the screen does not stay on the
                    // progress bar.
                    onDataLoaded();
                }
            }
        });
    }

    private void onDataLoaded() {
        mViewPager.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);

        // The child fragment manager nests the list and map pages inside this fragment.
        AroundVioroListAdapter adapter = new AroundVioroListAdapter(getChildFragmentManager(), mType);
        mViewPager.setAdapter(adapter);

        // Tabs are created from the adapter first, with "-" titles; setTabsTitles then supplies
        // the real upper-cased titles and notifies the adapter.
        mTabLayout.setupWithViewPager(mViewPager);
        String list = getResources().getString(R.string.around_vioro_tab_list).toUpperCase();
        String map = getResources().getString(R.string.around_vioro_tab_map).toUpperCase();

        List<String> titles = new ArrayList<>();
        titles.add(list);
        titles.add(map);

        adapter.setTabsTitles(titles);

        switch (mType) {
            case FOOD:
                mHeaderBkgImageView.setImageResource(R.drawable.around_food_bkg);
                mHeaderIconImageView.setImageResource(R.drawable.ic_around_food_white);
                break;
            case BAR:
                mHeaderBkgImageView.setImageResource(R.drawable.around_bar_bkg);
                mHeaderIconImageView.setImageResource(R.drawable.ic_around_bar_white);
                break;
            case SHOP:
                mHeaderBkgImageView.setImageResource(R.drawable.around_shop_bkg);
                mHeaderIconImageView.setImageResource(R.drawable.ic_around_shop_white);
                break;
        }

        // getTabCount is 2 here, one per page; each tab gets the custom layout and then its icon,
        // the list pin for position 0 and the map pin for position 1.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            mTabLayout.getTabAt(i).setCustomView(R.layout.fragment_around_vioro_detail_tab);
            mTabLayout.getTabAt(i).setIcon(adapter.getPageIcon(i));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    /**
     * The annotation lets lint flag ints outside FOOD, BAR and SHOP; nothing checks the value at
     * run time.
     */
    public static AroundVioroListFragment getInstance(@AroundVioroType int type) {
        AroundVioroListFragment fragment = new AroundVioroListFragment();

        Bundle extras = new Bundle();
        extras.putInt(TYPE_KEY, type);

        fragment.setArguments(extras);

        return fragment;
    }

    @Override
    public String getActionBarTitle() {
        return "AROUND DRAVONOR";
    }

    /**
     * SOURCE retention keeps the annotation out of the class files, so it serves only source
     * checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({FOOD, BAR, SHOP})
    public @interface AroundVioroType {
    }
}
