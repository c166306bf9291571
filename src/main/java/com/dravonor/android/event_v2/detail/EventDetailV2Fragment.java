/*
 * Shows one event and lets the user check in or out of it. getInstance puts the event code in the
 * arguments, onCreateView binds the views and reads the code into mEventId, and onActivityCreated
 * starts loadData. Both the cached read and each server reply end in updateUi, which needs mEvent
 * non-null and the bound views present. onCheckinClicked is wired to the button by the generated
 * view binding. It writes the new state to the database and the Event, then posts it on EventBus
 * and redraws.
 */
package com.dravonor.android.event_v2.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Event;
import com.dravonor.android.database.bean.EventChampion;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.views.dialog.InfoDialog;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * One event: cached data first, then event-get-info.jsp. A logged-in user checks in or out, and
 * MainActivity sets or cancels the reminder; a speaker opens the speaker's page.
 */
public class EventDetailV2Fragment extends CustomActionBarFragment {

    private static final String KEY_EVENT_ID = "KEY_EVENT_ID";

    /**
     * Use this factory to create the fragment: onCreateView reads the code back under
     * KEY_EVENT_ID, and a fragment built without arguments would fail there.
     */
    public static EventDetailV2Fragment getInstance(int codiceEvento) {
        EventDetailV2Fragment result = new EventDetailV2Fragment();

        Bundle params = new Bundle();
        params.putInt(KEY_EVENT_ID, codiceEvento);
        result.setArguments(params);

        return result;
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.events_upper);
    }

    Unbinder unbinder;
    TextView mEventTag;
    TextView mEventTitle;
    TextView mEventDate;
    TextView mEventPlace;
    TextView mEventDescr;
    TextView mCheckinButton;
    View mChampionsHeader;
    LinearLayout mChampionsList;

    private int mEventId;
    private Event mEvent;
    private List<EventChampion> mChampions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_event_detail_v2, container, false);
        unbinder = ButterKnife.bind(this, result);
        // Read here so that mEventId is set before onActivityCreated calls loadData.
        mEventId = getArguments().getInt(KEY_EVENT_ID);
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views that updateUi writes to are already bound.
        loadData();
    }

    private void loadData() {
        // A cached copy is drawn at once. The request below is sent either way and replaces it
        // when it answers.
        mEvent = DatabaseManager.getInstance(getContext()).getEvent(mEventId);
        if (mEvent != null) {
            mChampions = DatabaseManager.getInstance(getContext()).getChampionsInEvent(mEventId);
            updateUi();
        }

        ViOroNetworkManager.getInstance(getContext()).getEventDetails(mEventId, new ResultCallback<Event>() {
            @Override
            public void onSuccess(Event result) {
                // The reply may come after the fragment has left its activity, when getContext
                // would be null; isAdded guards the database write and the redraw.
                if (isAdded()) {
                    // The fresh copy is stored so that a later open can draw it before the request
                    // returns. Champions come from the downloaded event, not from
                    // getChampionsInEvent.
                    DatabaseManager.getInstance(getContext()).addEvent(result);
                    mEvent = result;
                    mChampions = result.getChampions();
                    updateUi();
                }
            }

            @Override
            public void onError(int resultCode) {
                // The error shows only when nothing cached is on screen.
                if (isAdded() && mEvent == null) {
                    new InfoDialog(getActivity(), R.drawable.transparent_horizontal_divider, getString(R.string.error_network_problem)).show();
                }
            }
        });
    }

    private void updateUi() {
        // The start is shown in full (day name, day, month name, year, a dash and the time). The
        // end is shown as a time only, after " / ". The time pattern comes from
        // R.string.time_format.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE dd MMMM yyyy - " + getString(R.string.time_format));
        SimpleDateFormat hourFormat = new SimpleDateFormat(getString(R.string.time_format));

        mEventTag.setText(mEvent.getCategoriaTag());
        mEventTitle.setText(mEvent.getTitolo());
        // With no start date the line is empty even if an end date exists, because the end part
        // belongs to the non-null branch.
        mEventDate.setText(mEvent.getDataInizio() == null ? "" : dateFormat.format(mEvent.getDataInizio())
                + (mEvent.getDataFine() == null ? "" : " / " + hourFormat.format(mEvent.getDataFine())));
        mEventPlace.setText(mEvent.getLuogo());
        mEventDescr.setText(mEvent.getDescrizione());
        mCheckinButton.setText(mEvent.isChecked() ? R.string.event_checkout_upper : R.string.event_checkin_upper);

        // updateUi runs once for the cache and again for the server. Clearing the rows first stops
        // the champions from being listed twice.
        mChampionsList.removeAllViews();
        mChampionsHeader.setVisibility(mChampions == null || mChampions.isEmpty() ? View.GONE : View.VISIBLE);
        if (mChampions != null) {
            for (final EventChampion champion : mChampions) {
                TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.adapter_event_detail_champion, mChampionsList, false);
                row.setText(champion.getNome() + (champion.getQualifica() == null ? "" : " - " + champion.getQualifica()));
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The fragment only posts the event; MainActivity performs the move to the
                        // speaker's page.
                        EventBus.getDefault().post(new MainActivity.EventTransactToEventChampionFragment(champion));
                    }
                });
                mChampionsList.addView(row);
            }
        }
    }

    /**
     * Checks in when the event is not checked, out otherwise. The check is stored and the reminder
     * changed only after the server accepted it.
     */
    public void onCheckinClicked() {
        if (mEvent == null) {
            return;
        }
        if (!UserDataManager.isLogged(getContext())) {
            new InfoDialog(getActivity(), R.drawable.transparent_horizontal_divider, getString(R.string.event_checkin_login_required)).show();
            return;
        }

        // The event and the direction are captured now. A reply that arrives after a refresh has
        // replaced mEvent still applies to the event that was tapped.
        final Event event = mEvent;
        final boolean checkIn = !event.isChecked();
        // The application context outlives the fragment, so the request and the database write in
        // the callback still have a context after detachment.
        final Context appContext = getContext().getApplicationContext();

        ResultCallback<Object> callback = new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // This runs whether or not the fragment is still added, so the stored check and
                // the reminder follow the server's answer. Only the redraw is guarded.
                DatabaseManager.getInstance(appContext).setEventAsChecked(event, checkIn);
                event.setChecked(checkIn);
                EventBus.getDefault().post(checkIn ? new MainActivity.EventRegisteredToEvent(event)
                        : new MainActivity.EventUnregisteredToEvent(event));
                if (isAdded()) {
                    updateUi();
                }
            }

            @Override
            public void onError(int resultCode) {
                if (isAdded()) {
                    new InfoDialog(getActivity(), R.drawable.transparent_horizontal_divider, getString(R.string.error_network_problem)).show();
                }
            }
        };

        if (checkIn) {
            ViOroNetworkManager.getInstance(appContext).addCheckin(event.getCodiceEvento(), callback);
        } else {
            ViOroNetworkManager.getInstance(appContext).removeCheckin(event.getCodiceEvento(), callback);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views and the click listener. The Unbinder throws if used twice, so it
        // is called once per created view.
        unbinder.unbind();
    }
}
