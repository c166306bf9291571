/*
 * Lists the events the user has checked in to, each with its title and a date line, and opens an
 * event's detail screen when a row is tapped. Loader 1006 first fills the list from the local
 * database. The server list of check-ins is then fetched, the database's checked events are
 * cleared, the result is added, and the same loader is forced to reload. onLoadFinished passes
 * each result to the nested adapter and shows the empty layout instead of the list when there are
 * no events.
 */
package com.dravonor.android.myarea.checkin;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Event;
import com.dravonor.android.myarea.MyAreaBaseFragment;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Receives loader 1006 results through its own LoaderCallbacks methods.
 */
public class MyCheckinFragment extends MyAreaBaseFragment implements LoaderManager.LoaderCallbacks<List<Event>> {

    private static final String TAG = MyCheckinFragment.class.getSimpleName();

    private View mEmptyLayout;
    private ListView mCheckins;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_checkin, container, false);
        mEmptyLayout = view.findViewById(R.id.empty_layout);
        mCheckins = (ListView) view.findViewById(R.id.my_checkins_list);
        mCheckins.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The whole Event taken from the adapter at that position is posted on the default
                // EventBus, so the detail screen gets the object itself rather than an id.
                Event event = (Event) parent.getItemAtPosition(position);
                EventBus.getDefault().post(new MainActivity.EventTransactToEventDetailFragment(event));
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // One Google Analytics event and one Firebase SELECT_CONTENT event are sent each time the
        // activity is created.
        Tracker t = ((ViOroApplication) getActivity().getApplication()).getDefaultTracker();
        t.send(new HitBuilders.EventBuilder()
                .setCategory("My Area")
                .setAction("I miei checkin")
                .build());

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "My Area / I miei checkin");
        ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);



        // forceLoad starts a fresh load even when initLoader returns an existing loader with this
        // id, so stored check-ins appear before the server replies.
        getLoaderManager().initLoader(1006, null, this).forceLoad();
        ViOroNetworkManager
                .getInstance(getActivity())
                .getAllUserCheckins(new ResultCallback<List<Event>>() {
                    @Override
                    public void onSuccess(List<Event> result) {
                        // No thread is started here; the database calls run on whatever thread
                        // delivers this callback, and they are skipped if the fragment is already
                        // detached.
                        if (isAdded()) {
                            // The clear runs before the add, and only after both calls is the
                            // loader told to re-read the database.
                            DatabaseManager.getInstance(getActivity()).clearAllMyEventsChecked();
                            DatabaseManager.getInstance(getActivity()).addEvents(result);
                            getLoaderManager().initLoader(1006, null, MyCheckinFragment.this).forceLoad();
                        }
                    }

                    @Override
                    public void onError(int errorCode) {

                    }
                });
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.my_area_upper);
    }

    @Override
    public Loader<List<Event>> onCreateLoader(int id, Bundle args) {
        return new MyCheckinsAsyncLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<Event>> loader, List<Event> data) {
        // Results that arrive after the fragment is detached are ignored. Otherwise the first
        // result creates the adapter, and later ones replace its list and call
        // notifyDataSetChanged.
        if (isAdded()) {
            if (mCheckins.getAdapter() != null) {
                MyEventsAdapter adapter = (MyEventsAdapter) mCheckins.getAdapter();
                adapter.setEvents(data);
                adapter.notifyDataSetChanged();
            } else {
                mCheckins.setAdapter(new MyEventsAdapter(getActivity(), data));
            }
            // After each load exactly one of the list and the empty layout is visible.
            if (data.size() == 0) {
                mCheckins.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.VISIBLE);
            } else {
                mCheckins.setVisibility(View.VISIBLE);
                mEmptyLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Event>> loader) {

    }

    /**
     * Both date formats are built once per adapter, not once per row, and are reused for every
     * event.
     */
    private static class MyEventsAdapter extends BaseAdapter {

        private List<Event> mEvents;
        private final SimpleDateFormat mDayFormat;
        private final SimpleDateFormat mHourFormat;
        private Context mContext;

        public MyEventsAdapter(Context context, List<Event> eventsList) {
            mContext = context;
            mEvents = eventsList;
            // No Locale is passed, so day and month names follow the device's default locale. The
            // hour pattern comes from the time_format string resource and can vary with resource
            // configuration.
            mDayFormat = new SimpleDateFormat("EEEE dd MMMM");
            mHourFormat = new SimpleDateFormat(mContext.getResources().getString(R.string.time_format));
        }

        public void setEvents(List<Event> events) {
            mEvents = events;
        }

        @Override
        public int getCount() {
            return mEvents.size();
        }

        @Override
        public Object getItem(int position) {
            return mEvents.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions; the click handler looks events up with getItemAtPosition instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // Recycled rows reuse the ViewHolder stored in their tag, and both text fields are
            // rewritten on every call so no earlier event's text remains.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.adapter_my_events, parent, false);
                holder.eventTitle = (TextView) view.findViewById(R.id.event_title);
                holder.eventDate = (TextView) view.findViewById(R.id.event_date);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            Event event = mEvents.get(position);
            holder.eventTitle.setText(event.getTitolo());
            // The row reads "<day> - <start hour> / <end hour>". The day is taken from
            // getDataInizio only, so an event ending on a later day still shows only its start
            // day. A missing start leaves the date empty, a missing end drops its hour.
            holder.eventDate.setText(event.getDataInizio() == null ? "" : mDayFormat.format(event.getDataInizio()) + " - " + mHourFormat.format(event.getDataInizio())
                    + (event.getDataFine() == null ? "" : " / " + mHourFormat.format(event.getDataFine())));
            return view;
        }
    }

    /**
     * Caches a row's two TextViews, so lookups happen only when the row is inflated.
     */
    private static class ViewHolder {
        TextView eventTitle, eventDate;
    }
}
