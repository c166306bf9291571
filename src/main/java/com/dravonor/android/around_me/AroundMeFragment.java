/*
 * Landing screen for the around-me section with two tappable entries. Each tap posts
 * MainActivity.EventTransactToAroundMeList on the default EventBus with index 0 or 1, and whoever
 * handles that event does the navigation. Once the host activity exists, the fragment records a
 * screen view by sending an AroundMe/Lista event to the Analytics tracker and a select_content
 * event to Firebase.
 */
package com.dravonor.android.around_me;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;

import de.greenrobot.event.EventBus;

public class AroundMeFragment extends CustomActionBarFragment {


    public AroundMeFragment() {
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
        View rootView = inflater.inflate(R.layout.fragment_around_me, container, false);
        ButterKnife.bind(this, rootView);
        initUi();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tracking waits until onActivityCreated because trackScreen casts
        // getActivity().getApplication() to ViOroApplication, which needs an attached activity.
        trackScreen();
    }

    private void initUi() {

    }

    @Override
    public String getActionBarTitle() {
        // Fixed title for the custom action bar, written in code rather than read from resources.
        return "AROUND ME";
    }

    @OnClick(R.id.aroundme_1_layout)
    void onAroundMe1Click() {
        EventBus.getDefault().post(new MainActivity.EventTransactToAroundMeList(0));
    }

    @OnClick(R.id.aroundme_2_layout)
    void onAroundMe2Click() {
        // The second entry sends index 1; the only difference between the two handlers is this
        // index.
        EventBus.getDefault().post(new MainActivity.EventTransactToAroundMeList(1));
    }

    private void trackScreen(){
        ViOroApplication application = (ViOroApplication) getActivity().getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("AroundMe")
                .setAction("Lista")
                .build());


        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AroundMe / Lista");
        // The Firebase event carries the same screen label as the Analytics hit, joined as
        // "AroundMe / Lista" in CONTENT_TYPE.
        application.getFirebaseTracker().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

    }
}
