/*
 * Shows the Trendvision icons page. Its layout is inflated and bound in onCreateView, and a single
 * "Icons" event is reported to Google Analytics and Firebase once the host activity exists. A tap
 * on atchm_icons_pdf opens a PDF link through an ACTION_VIEW intent. The title comes from
 * TrendvisionDetailBaseFragment. The Unbinder stored at bind time is released in onDestroyView,
 * after the base class has handled the view teardown.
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

public class TrendvisionIconsFragment extends TrendvisionDetailBaseFragment {

    /**
     * Set on every onCreateView and released in onDestroyView, so each view lifetime has one
     * binding.
     */
    private Unbinder mUnbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trendvision_icons, container, false);
        // Binding attaches the click listener to atchm_icons_pdf; the layout must contain that id
        // or this call throws.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Requires the host application to be a ViOroApplication, since both trackers are read
        // from it.
        Tracker t = ((ViOroApplication) getActivity().getApplication()).getDefaultTracker();
        t.send(new HitBuilders.EventBuilder()
                .setCategory("Trendvision")
                .setAction("Icons")
                .build());

        // Firebase
        Bundle params = new Bundle();
        // Content type joins category and action, giving "Trendvision / Icons" for Firebase.
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Trendvision / Icons");
        ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    @OnClick(R.id.atchm_icons_pdf)
    public void onViewClicked() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        // startActivity throws ActivityNotFoundException if no installed app handles the link.
        browserIntent.setData(Uri.parse("http://catalogue.expo-organizer.example/library/media/2017/VOS/Trendvision_Icons_Buying_Trails.pdf"));
        startActivity(browserIntent);
    }
}
