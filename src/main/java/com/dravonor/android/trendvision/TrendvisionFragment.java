/*
 * Lists two Trendvision sections, icons and essentials, each with text views for pictures, videos
 * and attachments. onCreateView inflates and binds the layout. onActivityCreated sends a "Lista"
 * event to Google Analytics and Firebase. A tap on either section posts a MainActivity event
 * object on the default EventBus, which leaves the screen change to whichever subscriber receives
 * it. The title is returned here directly, since this class extends CustomActionBarFragment rather
 * than TrendvisionDetailBaseFragment.
 */
package com.dravonor.android.trendvision;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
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

public class TrendvisionFragment extends CustomActionBarFragment {

    /**
     * The six TextView fields are filled by TrendvisionFragment_ViewBinding; binding fails if any
     * id is missing from the layout or is not a TextView.
     */
    @BindView(R.id.icons_pics_textview)
    TextView mIconsPicturesTextView;
    @BindView(R.id.icons_vids_textview)
    TextView mIconsVideosTextView;
    @BindView(R.id.icons_attchs_textview)
    TextView mIconsAttchsTextView;
    @BindView(R.id.essentials_pics_textview)
    TextView mEssentialsPicturesTextView;
    @BindView(R.id.essentials_vids_textview)
    TextView mEssentialsVideosTextView;
    @BindView(R.id.essentials_attchs_textview)
    TextView mEssentialsAttchsTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_trendvision, container, false);
        // All six text views and both click listeners are set up here, before the view is
        // returned.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needs an attached activity whose application is a ViOroApplication, or the call fails
        // with a null or cast error.
        Tracker t = ((ViOroApplication) getActivity().getApplication()).getDefaultTracker();
        t.send(new HitBuilders.EventBuilder()
                .setCategory("Trendvision")
                .setAction("Lista")
                .build());

        // Firebase
        Bundle params = new Bundle();
        // Mirrors the Analytics event, joining category and action as "Trendvision / Lista".
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Trendvision / Lista");
        ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    @OnClick(R.id.icons_layout)
    void onTrendvisionIconsClick() {
        // The event carries no data, so subscribers tell the two sections apart only by event
        // type.
        EventBus.getDefault().post(new MainActivity.EventTransactToTrendvisionIcons());
    }

    @OnClick(R.id.essentials_layout)
    void onTrendvisionEssentialsClick() {
        // Posts the essentials event type, which differs from the icons one.
        EventBus.getDefault().post(new MainActivity.EventTransactToTrendvisionEssentials());
    }

    @Override
    public String getActionBarTitle() {
        // Returns the same literal as TrendvisionDetailBaseFragment, so both screens show one
        // title.
        return "TRENDVISION";
    }
}
