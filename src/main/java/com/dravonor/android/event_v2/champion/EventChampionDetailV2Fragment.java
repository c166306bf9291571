/*
 * Shows one champion, whose id comes from the fragment arguments: image, name, qualification, an
 * HTML description and the champion's events. Cached database data is displayed first, then a
 * network request replaces it and stores the result in the database. onCreateView binds the views,
 * reads the id and sets up the list; onActivityCreated then loads data, so updateUi runs only once
 * the views exist. Tapping an event posts an EventBus message asking the main activity to open
 * that event.
 */
package com.dravonor.android.event_v2.champion;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.koushikdutta.ion.Ion;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Event;
import com.dravonor.android.database.bean.EventChampion;
import com.dravonor.android.event_v2.EventsV2ListAdapter;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.views.dialog.InfoDialog;

import de.greenrobot.event.EventBus;

public class EventChampionDetailV2Fragment extends CustomActionBarFragment implements EventsV2ListAdapter.EventClickListener {

    /**
     * Bundle key under which getInstance stores the champion id.
     */
    private static final String KEY_CHAMPION_ID = "KEY_CHAMPION_ID";

    /**
     * Use this factory; parseArguments reads the id from the arguments and would fail on a
     * fragment created without them.
     */
    public static EventChampionDetailV2Fragment getInstance(int championId) {
        EventChampionDetailV2Fragment result = new EventChampionDetailV2Fragment();

        Bundle params = new Bundle();
        params.putInt(KEY_CHAMPION_ID, championId);
        result.setArguments(params);

        return result;
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.events_upper);
    }


    /**
     * Kept so that onDestroyView can clear the bound view fields.
     */
    Unbinder unbinder;
    ImageView mChampionImage;
    TextView mChampionName;
    TextView mChampionCompany;
    WebView mChampionDescr;
    View mEventsHeader;
    RecyclerView mEventList;
    View mProgressBar;
    private EventsV2ListAdapter mListAdapter;


    private int mChampionId;
    /**
     * Stays null until the database or the network supplies a champion; onError relies on this to
     * decide whether to show a dialog.
     */
    private EventChampion mChampion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_event_champion_details_v2, container, false);

        // Binding must come before init, which uses the bound list view.
        unbinder = ButterKnife.bind(this, result);

        parseArguments();
        init();

        return result;
    }

    private void parseArguments() {
        mChampionId = getArguments().getInt(KEY_CHAMPION_ID);
    }

    private void init() {
        // No filter result listener is passed and no criteria are set, so the list shows every
        // event it receives.
        mListAdapter = new EventsV2ListAdapter(getContext(), this, null);
        mEventList.setLayoutManager(new LinearLayoutManager(getContext()));
        mEventList.setAdapter(mListAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadData();
    }

    private void loadData() {
        // Reading the database first lets cached content appear while the request is pending.
        loadFromDb();

        ViOroNetworkManager.getInstance(getContext()).getEventChampionDetails(mChampionId, new ResultCallback<EventChampion>() {
            @Override
            public void onSuccess(EventChampion result) {

                // The reply can arrive after the fragment is gone, when getContext would no longer
                // give a usable context.
                if (EventChampionDetailV2Fragment.this.isAdded()) {
                    //save to cache
                    DatabaseManager.getInstance(getContext()).addEventChampion(result);

                    // The network result, with its own appointment list, replaces whatever came
                    // from the database.
                    mChampion = result;

                    updateUi();
                }

            }

            @Override
            public void onError(int responseCode) {

                // Skipped once the fragment is detached; an error dialog appears only with no
                // cached data.
                if (EventChampionDetailV2Fragment.this.isAdded() && mChampion == null) {
                    //show error only if you don't have cached data
                    new InfoDialog(getActivity(), R.drawable.transparent_horizontal_divider, getString(R.string.error_network_problem)).show();
                }


            }
        });
    }

    private void loadFromDb() {
        mChampion = DatabaseManager.getInstance(getContext()).getEventChampion(mChampionId);

        if(mChampion != null){
            // The stored champion is given its appointments from the events linked to this
            // champion id before it is shown.
            mChampion.setListaAppuntamenti(DatabaseManager.getInstance(getContext()).getEventsWithChampion(mChampionId));
            updateUi();
        }
    }

    private void updateUi() {
        // Ion fetches the image and sets it into the view.
        Ion.with(mChampionImage)
                .load(mChampion.getUrlImmagine());
        mChampionName.setText(mChampion.getNome());
        mChampionCompany.setText(mChampion.getQualifica());

        //show the description or the progressbar
        if(!TextUtils.isEmpty(mChampion.getTesto())){
            mChampionDescr.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);

            // The description HTML is wrapped in a page with inline styles for background,
            // padding, font and text colours.
            String html = "<html><head><style type=\"text/css\">" +
                    "*{box-sizing:border-box;-moz-box-sizing:border-box;-webkit-box-sizing:border-box;}" +
                    " body{background:#F0F0F0;padding: 16px 16px;font-family: 'PriximaNovaCond-Regular';}" +
                    " p{font-size: 14px;line-height: 14px;color:#767676}" +
                    " li{font-size: 15px;line-height: 14px;color:#767676}"
                    + "</style></head><body>" + mChampion.getTesto() + "</body></html>";

            // The asset base URL lets relative references in the page, such as the named font,
            // resolve against the app's assets.
            mChampionDescr.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            mChampionDescr.setVisibility(View.GONE);

        }

        // With no events the header is hidden and the adapter keeps whatever list it had before.
        if(mChampion.getListaAppuntamenti() != null && mChampion.getListaAppuntamenti().size() != 0){
            mEventsHeader.setVisibility(View.VISIBLE);

            mListAdapter.setEventList(mChampion.getListaAppuntamenti());
        } else {
            mEventsHeader.setVisibility(View.GONE);

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onEventClick(Event event) {
        // The activity subscribed to EventBus performs the change to the event detail screen.
        EventBus.getDefault().post(new MainActivity.EventTransactToEventDetailFragment(event));
    }
}
