/*
 * Shows one "around" record on the info page. It reads the type and record id from its arguments,
 * loads the record from DatabaseManager and fills the name, address, website link and call/mail
 * buttons. It then adds labelled detail rows that depend on the record's tipo string, and finally
 * logs analytics. The order inside onCreateView matters: binding, then arguments, then loading,
 * because loading writes to bound views and uses the id.
 */
package com.dravonor.android.around_vioro.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.around_vioro.list.AroundVioroListFragment;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.AroundVicenzaInfo;

public class AroundVioroDetailDetailFragment extends Fragment {
    /**
     * These keys must match between getInstance and parseArguments.
     */
    private final static String TYPE_KEY = "type_key";
    private final static String INFO_ID = "info_id";
    private static final String TAG = AroundVioroDetailDetailFragment.class.getSimpleName();

    TextView mShopName;
    TextView mShopAddress;
    TextView mShopWebsite;
    TextView mShopPrice;
    LinearLayout mLinearlayoutDetails;
    Button mCallShop;
    Button mMailShop;

    private int mInfoId;
    private int mType;
    private AroundVicenzaInfo mInfo;
    private Unbinder mUnbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_around_vioro_detail_detail, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        parseArguments();
        init();

        return view;
    }

    /**
     * Arguments exist only if the fragment was created through getInstance. A missing key reads as
     * 0.
     */
    private void parseArguments() {
        Bundle args = getArguments();

        mType = args.getInt(TYPE_KEY);
        mInfoId = args.getInt(INFO_ID);
    }

    private void init() {
        loadData();
    }

    private void loadData() {
        // The record is fetched again each time the view is created, for example when the pager
        // rebuilds this page.
        mInfo = DatabaseManager.getInstance(getContext()).getAroundVicenzaInfo(mInfoId);
        mShopName.setText(mInfo.getNome());
        mShopAddress.setText(mInfo.getCompleteAddress());

        // Removes any children of the inflated container so that it holds only the rows added
        // below.
        mLinearlayoutDetails.removeAllViews();

        //call
        if (TextUtils.isEmpty(mInfo.getTelefono())) {
            mCallShop.setVisibility(View.GONE);
        } else {
            mCallShop.setVisibility(View.VISIBLE);
        }
        //mail
        if (TextUtils.isEmpty(mInfo.getMail())) {
            mMailShop.setVisibility(View.GONE);
        } else {
            mMailShop.setVisibility(View.VISIBLE);
        }
        //website
        if (!TextUtils.isEmpty(mInfo.getSito())){
            // The check uses contains, not startsWith, so a scheme anywhere in the value selects
            // the alternate format string.
            if(!(mInfo.getSito().contains("http://")||mInfo.getSito().contains("https://"))){
                mShopWebsite.setText(getString(R.string.www_placeholder,mInfo.getSito()));
            }else{
                mShopWebsite.setText(getString(R.string.www_placeholder_alt,mInfo.getSito()));
            }
            // The formatted string is read back as plain text and parsed as HTML.
            // LinkMovementMethod then makes any link in it clickable.
            mShopWebsite.setText(Html.fromHtml(mShopWebsite.getText().toString()));
            mShopWebsite.setMovementMethod(LinkMovementMethod.getInstance());
            mShopWebsite.setVisibility(View.VISIBLE);
        } else {
            mShopWebsite.setText("");
            mShopWebsite.setVisibility(View.GONE);
        }

        // Switching on a null String throws NullPointerException, so getTipo must not be null. A
        // tipo other than these three adds no rows.
        switch (mInfo.getTipo()) {
            // Up to two rows, labelled by entries 0 and 1 of the bar label array.
            case "BAR":
                String[] labelsBar = getResources().getStringArray(R.array.around_vic_bar_labels);

                if (!TextUtils.isEmpty(mInfo.getCampo1())) {
                    AroundVioroDetailProductView aroundVioroDetailProductView = new AroundVioroDetailProductView(getContext(), labelsBar[0], mInfo.getCampo1());
                    mLinearlayoutDetails.addView(aroundVioroDetailProductView);
                }

                if (!TextUtils.isEmpty(mInfo.getCampo2())) {
                    AroundVioroDetailProductView aroundVioroDetailProductView = new AroundVioroDetailProductView(getContext(), labelsBar[1], mInfo.getCampo2());
                    mLinearlayoutDetails.addView(aroundVioroDetailProductView);
                }
                break;
            // At most one row, labelled by entry 0 of the shop label array.
            case "NEGOZIO":
                String[] labelsShop = getResources().getStringArray(R.array.around_vic_shop_labels);

                if (!TextUtils.isEmpty(mInfo.getCampo1())) {
                    AroundVioroDetailProductView aroundVioroDetailProductView = new AroundVioroDetailProductView(getContext(), labelsShop[0], mInfo.getCampo1());
                    mLinearlayoutDetails.addView(aroundVioroDetailProductView);
                }
                break;
            // campo1 goes to the price view instead of a row, and fields 2 to 5 use label entries
            // 1 to 4. The array therefore needs at least five entries, or an
            // ArrayIndexOutOfBoundsException is thrown.
            case "RISTORANTE":
                String[] labelsRest = getResources().getStringArray(R.array.around_vic_rest_labels);

                if (!TextUtils.isEmpty(mInfo.getCampo1())) {
                    mShopPrice.setVisibility(View.VISIBLE);
                    mShopPrice.setText(mInfo.getCampo1());
                }
                if (!TextUtils.isEmpty(mInfo.getCampo2())) {
                    AroundVioroDetailProductView aroundVioroDetailProductView = new AroundVioroDetailProductView(getContext(), labelsRest[1], mInfo.getCampo2());
                    mLinearlayoutDetails.addView(aroundVioroDetailProductView);
                }
                if (!TextUtils.isEmpty(mInfo.getCampo3())) {
                    AroundVioroDetailProductView aroundVioroDetailProductView = new AroundVioroDetailProductView(getContext(), labelsRest[2], mInfo.getCampo3());
                    mLinearlayoutDetails.addView(aroundVioroDetailProductView);
                }
                if (!TextUtils.isEmpty(mInfo.getCampo4())) {
                    AroundVioroDetailProductView aroundVioroDetailProductView = new AroundVioroDetailProductView(getContext(), labelsRest[3], mInfo.getCampo4());
                    mLinearlayoutDetails.addView(aroundVioroDetailProductView);
                }
                if (!TextUtils.isEmpty(mInfo.getCampo5())) {
                    AroundVioroDetailProductView aroundVioroDetailProductView = new AroundVioroDetailProductView(getContext(), labelsRest[4], mInfo.getCampo5());
                    mLinearlayoutDetails.addView(aroundVioroDetailProductView);
                }
                break;
        }

        //track analytics
        trackAnalytics(mInfo);
    }

    /**
     * The section name comes from the argument type, not from the record's tipo. An unknown type
     * sends an empty action. Both trackers receive the record name prefixed with "nome=".
     */
    private void trackAnalytics(AroundVicenzaInfo info) {
        String section = "";
        switch (mType) {
            case AroundVioroListFragment.FOOD:
                section = "Ristorante";
                break;
            case AroundVioroListFragment.BAR:
                section = "Bar";
                break;
            case AroundVioroListFragment.SHOP:
                section = "Negozio";
                break;
        }

        ((ViOroApplication)getActivity().getApplication()).getDefaultTracker()
                .send(new HitBuilders.EventBuilder()
                        .setCategory("AroundDravonor")
                        .setAction(section)
                        .setLabel("nome=" + info.getNome())
                        .build());

        //track firebase
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "nome=" + info.getNome());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AroundDravonor / "+section);
        ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Stores the type and id as arguments, so they are still there when the system recreates the
     * fragment.
     */
    public static AroundVioroDetailDetailFragment getInstance(int type, int infoId) {
        AroundVioroDetailDetailFragment fragment = new AroundVioroDetailDetailFragment();

        Bundle args = new Bundle();
        args.putInt(TYPE_KEY, type);
        args.putInt(INFO_ID, infoId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views after the view is torn down. Nothing may touch them until
        // onCreateView binds again.
        mUnbinder.unbind();
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call.
     */
    public void onCallShopClicked() {
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.fromParts("tel", mInfo.getTelefono(), null));
        startActivity(intent);
    }

    /**
     * EXTRA_EMAIL takes an array of recipients, here just the one record address. startActivity
     * throws ActivityNotFoundException if no app handles ACTION_SEND.
     */
    public void onMailShopClicked() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mInfo.getMail()});
        startActivity(intent);
    }
}
