/*
 * Lists the stored info sections as tappable rows, plus a legal-info link and the app version.
 * Tapping a row posts the row's index, which is its position in the same getInfo list the detail
 * pager loads. On activity creation it logs analytics and, if the last info download is missing or
 * older than an hour, starts the download service; when that service reports an update over the
 * event bus, the rows are rebuilt.
 */
package com.dravonor.android.info;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Info;
import com.dravonor.android.network.services.InfoDownloadIntentService;
import com.dravonor.android.preferences.UserDataManager;

import de.greenrobot.event.EventBus;

import java.util.List;

public class InfoMainFragment extends CustomActionBarFragment {

    private static final String TAG = InfoMainFragment.class.getSimpleName();
    /**
     * One hour in milliseconds: 1000 × 60 × 60 = 3,600,000.
     */
    private static final long REFRESH_MINIMUM_INTERVAL = 1000l * 60l * 60l;

    LinearLayout mInfoMenu;
    TextView mAppVersion;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_main, container, false);

        TextView legalInfo = (TextView) view.findViewById(R.id.legal_info);
        legalInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_link)));
                startActivity(browserIntent);
            }
        });

        // The string resource holds HTML markup and is rendered to styled text here; the listener
        // above opens the privacy policy address in a browser.
        legalInfo.setText(Html.fromHtml(legalInfo.getText().toString()));

        unbinder = ButterKnife.bind(this, view);
        mAppVersion.setText(getString(R.string.app_version_placeholder, "2.2.2"));
        loadData();
        return view;
    }

    private void loadData() {
        List<Info> info = DatabaseManager.getInstance(getContext()).getInfo();
        // Each run rebuilds the rows, so loading again after an update adds no duplicates.
        mInfoMenu.removeAllViews();
        for(int i = 0; i < info.size(); i++) {
            final Info currentInfo = info.get(i);
            // Rows are built in code with no layout, so the MenuButton_Info style is applied by
            // wrapping the context in it.
            TextView infoItem = new TextView(new ContextThemeWrapper(getContext(), R.style.MenuButton_Info), null, 0);
            infoItem.setText(currentInfo.getSezione());
            mInfoMenu.addView(infoItem);
            // Captured per row so each click posts its own index, matching the entry's position in
            // getInfo's list.
            final int position = i;
            infoItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new MainActivity.EventTransactToInfoDetailFragment(position));
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Send event hit to analytics
        Tracker t = ((ViOroApplication) getActivity().getApplication()).getDefaultTracker();
        t.send(new HitBuilders.EventBuilder()
                .setCategory("Info")
                .setAction("Info utili")
                .build());

        // Firebase
        Bundle additionalData = new Bundle();
        // Firebase gets the same category and action joined into the content type.
        additionalData.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Info / Info utili");
        FirebaseAnalytics firebaseAnalytics = ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker();
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, additionalData);


        // partiamo il servizio per aggiornare eventuali info
        long currTime = System.currentTimeMillis();
        long lastRefresh = UserDataManager.getLastInfosRefresh(getContext());
        // Example: a last refresh at 1,000,000 ms and a current time of 4,700,000 ms differ by
        // 3,700,000, which is more than the interval, so the service starts; a stored -1 always
        // starts it.
        if (lastRefresh == -1 || currTime - lastRefresh > REFRESH_MINIMUM_INTERVAL)
            getActivity().startService(new Intent(getContext(), InfoDownloadIntentService.class));
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.info_title_upper);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Delivered only while started; an update posted while the fragment is stopped is not
     * replayed, and the rows are next rebuilt when the view is created again.
     */
    public void onEvent(InfoDownloadIntentService.EventInfoUpdated event) {
        loadData();
    }
}
