/*
 * Shows the Trendvision essentials page and reports one "Essentials" screen event to both Google
 * Analytics and Firebase once the host activity exists. The layout is inflated and bound in
 * onCreateView. A tap on the attachment view opens a PDF link through an ACTION_VIEW intent. The
 * action bar title comes from TrendvisionDetailBaseFragment. The Unbinder kept at bind time is
 * released in onDestroyView.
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

public class TrendvisionEssentialsFragment extends TrendvisionDetailBaseFragment {

    /**
     * Replaced on each onCreateView and used in onDestroyView, so each view gets its own binding.
     */
    private Unbinder mUnbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trendvision_essentials, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs in onActivityCreated because getActivity is attached there. The application
        // must be a ViOroApplication or the cast throws ClassCastException.
        Tracker t = ((ViOroApplication) getActivity().getApplication()).getDefaultTracker();
        t.send(new HitBuilders.EventBuilder()
                .setCategory("Trendvision")
                .setAction("Essentials")
                .build());

        // Firebase
        Bundle params = new Bundle();
        // Firebase gets the same event; the content type joins category and action with " / ",
        // giving "Trendvision / Essentials".
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Trendvision / Essentials");
        ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called after super so the binding's listener and references are dropped together with
        // the view.
        mUnbinder.unbind();
    }

    @OnClick(R.id.atchm_essentials_pdf)
    public void onViewClicked() {
        // If no installed app can view the link, startActivity throws ActivityNotFoundException.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse("http://catalogue.expo-organizer.example/library/media/2017/VOS/Trendvision_Essentials_Buying_Trails.pdf"));
        startActivity(browserIntent);
    }
}
