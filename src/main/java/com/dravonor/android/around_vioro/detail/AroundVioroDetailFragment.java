/*
 * Shows the detail screen for one record. A header's image and text are chosen from the type.
 * Below it, a ViewPager with two tabs (info and map) is backed by AroundVioroDetailAdapter. The
 * type and record id come from arguments set by getInstance and are passed on to the pages.
 */
package com.dravonor.android.around_vioro.detail;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.R;
import com.dravonor.android.around_vioro.list.AroundVioroListFragment;

import java.util.ArrayList;
import java.util.List;

public class AroundVioroDetailFragment extends CustomActionBarFragment {
    /**
     * Same key strings as the info page, but each fragment writes and reads its own Bundle.
     */
    private final static String TYPE_KEY = "type_key";
    private final static String INFO_ID = "info_id";

    ImageView mHeaderBkgImageView;
    TextView mHeaderTextView;
    FrameLayout mFoodLayout;
    ViewPager mViewPager;
    TabLayout mTabLayout;

    private int mType;
    private int mInfoId;

    private Unbinder mUnbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_around_vioro_detail, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        parseArguments();
        init();

        return view;
    }

    private void parseArguments() {
        Bundle args = getArguments();

        mType = args.getInt(TYPE_KEY);
        mInfoId = args.getInt(INFO_ID);
    }

    private void init() {
        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        AroundVioroDetailAdapter adapter = new AroundVioroDetailAdapter(getChildFragmentManager(), mType, mInfoId);
        mViewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter. The later setTabsTitles call makes
        // the tab layout rebuild them with the real titles instead of "-".
        mTabLayout.setupWithViewPager(mViewPager);

        String detailTabTitle = getResources().getString(R.string.around_vioro_tab_detail).toUpperCase();
        String mapTabTitle = getResources().getString(R.string.around_vioro_tab_map).toUpperCase();

        List<String> tabsTitles = new ArrayList<>();
        tabsTitles.add(detailTabTitle);
        tabsTitles.add(mapTabTitle);

        adapter.setTabsTitles(tabsTitles);

        // 0 = food, 1 = bar, 2 = shop
        switch (mType) {
            case AroundVioroListFragment.FOOD:
                mHeaderBkgImageView.setImageResource(R.drawable.around_food_bkg);
                mHeaderTextView.setText(R.string.label_around_vioro_food);
                break;
            case AroundVioroListFragment.BAR:
                mHeaderBkgImageView.setImageResource(R.drawable.around_bar_bkg);
                mHeaderTextView.setText(R.string.label_around_vioro_bar);
                break;
            case AroundVioroListFragment.SHOP:
                mHeaderBkgImageView.setImageResource(R.drawable.around_shop_bkg);
                mHeaderTextView.setText(R.string.label_around_vioro_shop);
                break;
        }

        //change custom tabs icons using adapter icons
        for (int i=0; i<mTabLayout.getTabCount(); i++) {
            mTabLayout.getTabAt(i).setCustomView (R.layout.fragment_around_vioro_detail_tab);
            mTabLayout.getTabAt(i).setIcon(adapter.getPageIcon(i));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    public static AroundVioroDetailFragment getInstance(int type, int infoId) {
        AroundVioroDetailFragment fragment = new AroundVioroDetailFragment();

        Bundle args = new Bundle();
        args.putInt(TYPE_KEY, type);
        args.putInt(INFO_ID, infoId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public String getActionBarTitle() {
        return "AROUND DRAVONOR";
    }
}
