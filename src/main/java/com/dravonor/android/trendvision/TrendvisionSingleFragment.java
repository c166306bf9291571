/*
 * Shows the Trendvision "Voj" page. It inflates and binds its layout and reports one "Voj" event
 * to Google Analytics and Firebase after the activity is created. A tap on the atchm_icons_pdf
 * view opens a PDF link through an ACTION_VIEW intent. The title is inherited from
 * TrendvisionDetailBaseFragment. The Unbinder kept from bind time is released in onDestroyView.
 */
package com.dravonor.android.trendvision;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;

public class TrendvisionSingleFragment extends TrendvisionDetailBaseFragment {

    /**
     * Written in onCreateView and read in onDestroyView, so it tracks the binding of the current
     * view.
     */
    private Unbinder mUnbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trendvision_single, container, false);
        // This fragment reuses the atchm_icons_pdf id, so fragment_trendvision_single must contain
        // a view with that id or binding throws.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast requires the host application to be a ViOroApplication, and getActivity must be
        // attached.
        Tracker t = ((ViOroApplication) getActivity().getApplication()).getDefaultTracker();
        t.send(new HitBuilders.EventBuilder()
                .setCategory("Trendvision")
                .setAction("Voj")
                .build());

        // Firebase
        Bundle params = new Bundle();
        // Firebase content type "Trendvision / Voj" matches the Analytics category and action.
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Trendvision / Voj");
        ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    /**
     * This handler is bound to the same view id as in TrendvisionIconsFragment, but it opens a
     * different link.
     */
    @OnClick(R.id.atchm_icons_pdf)
    public void onViewClicked() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse("http://catalogue.expo-organizer.example/library/media/2019/VOJ/consumer_update_2020.pdf"));
        startActivity(browserIntent);
    }
}
