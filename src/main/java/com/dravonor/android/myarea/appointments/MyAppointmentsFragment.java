/*
 * Shows the user's appointments in a list ordered by the newest message in each, and opens a
 * detail screen when a row is tapped. Loader 1007 first fills the list from the local database. At
 * the same time the server list is fetched, written to the database on a new thread, and the same
 * loader is forced to reload on the UI thread. onLoadFinished sorts each result and hands it to
 * the nested adapter, whose rows show the other party, the latest message, its relative time and a
 * read marker. An empty result swaps the list for the empty layout.
 */
package com.dravonor.android.myarea.appointments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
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
import com.ocpsoft.pretty.time.PrettyTime;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Appointment;
import com.dravonor.android.database.bean.AppointmentMessage;
import com.dravonor.android.myarea.MyAreaBaseFragment;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;

import de.greenrobot.event.EventBus;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves as its own loader callback, so loader 1007 delivers database results straight into
 * onLoadFinished.
 */
public class MyAppointmentsFragment extends MyAreaBaseFragment implements LoaderManager.LoaderCallbacks<List<Appointment>> {

    private static final String TAG = MyAppointmentsFragment.class.getSimpleName();

    /**
     * Shown in place of mListView when a load returns no appointments; onLoadFinished toggles both
     * views together so exactly one of them is visible.
     */
    private View mEmptyLayout;
    private ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_appointments, container, false);
        mEmptyLayout = view.findViewById(R.id.empty_layout);
        mListView = (ListView) view.findViewById(R.id.my_appointments_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter's getItem, so the tapped position maps to the
                // appointment in the sorted list; only its id is posted on the default EventBus as
                // a MainActivity event.
                Appointment appointment = (Appointment) parent.getItemAtPosition(position);
                EventBus.getDefault().post(new MainActivity.EventTransactToAppointmentDetailFragment(appointment.getId()));
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A Google Analytics event and a Firebase SELECT_CONTENT event, both with fixed labels,
        // are sent each time the activity is created.
        Tracker t = ((ViOroApplication) getActivity().getApplication()).getDefaultTracker();
        t.send(new HitBuilders.EventBuilder()
                .setCategory("My Area")
                .setAction("I miei appuntamenti")
                .build());

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "My Area / I miei appuntamenti");
        ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        // initLoader reuses an existing loader with this id, and forceLoad starts a fresh load in
        // either case, so the list shows whatever the database already holds before the server
        // answers.
        getLoaderManager().initLoader(1007, null, this).forceLoad();

        // Requests the server copy in parallel; until it answers, or if onError is called, the
        // list keeps showing the database contents.
        ViOroNetworkManager
                .getInstance(getActivity())
                .getAllMyAppointments(new ResultCallback<List<Appointment>>() {
                    @Override
                    public void onSuccess(final List<Appointment> result) {
                        // The database write runs on a new thread, and only the reload is posted
                        // back to the UI thread, where LoaderManager calls belong.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // isAdded is checked before the write and again after it, because
                                // the fragment can be detached while updateAppointments runs, and
                                // getActivity returns null once it is.
                                if (isAdded()) {
                                    DatabaseManager.getInstance(getActivity()).updateAppointments(result);
                                    if (isAdded()) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Reusing id 1007 with forceLoad re-reads the
                                                // updated database, and the result reaches
                                                // onLoadFinished the same way as the first load.
                                                getLoaderManager().initLoader(1007, null, MyAppointmentsFragment.this).forceLoad();
                                            }
                                        });
                                    }
                                }
                            }
                        }
                        ).start();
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
    public Loader<List<Appointment>> onCreateLoader(int id, Bundle args) {
        // Every id gets the same loader; the id is not checked because this fragment only starts
        // loader 1007.
        return new MyAppointmentsAsyncLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<Appointment>> loader, List<Appointment> data) {
        // Results delivered after the fragment is detached are dropped, since getActivity and the
        // views cannot be used then.
        if (isAdded()) {
            // Sort the appointments, most recent message first
            Collections.sort(data, new Comparator<Appointment>() {
                @Override
                public int compare(Appointment lhs, Appointment rhs) {
                    // The sort key is the largest message timestamp. An appointment with a null
                    // message collection, or with only timestamps at or below 0, keeps 0 and sorts
                    // last.
                    long leftTimestamp = 0;
                    Collection<AppointmentMessage> appointmentMessages = lhs.getMessaggi();
                    if (appointmentMessages != null) {
                        for (AppointmentMessage appointmentMessage : appointmentMessages) {
                            if (appointmentMessage.getTimestamp() > leftTimestamp) {
                                leftTimestamp = appointmentMessage.getTimestamp();
                            }
                        }
                    }

                    long rightTimestamp = 0;
                    appointmentMessages = rhs.getMessaggi();
                    if (appointmentMessages != null) {
                        for (AppointmentMessage appointmentMessage : appointmentMessages) {
                            if (appointmentMessage.getTimestamp() > rightTimestamp) {
                                rightTimestamp = appointmentMessage.getTimestamp();
                            }
                        }
                    }

                    // Order is descending. If lhs's newest message is 2000 and rhs's is 1500, this
                    // returns -1 and lhs comes first. Ties keep their relative order because
                    // Collections.sort is stable.
                    if (leftTimestamp == rightTimestamp) {
                        return 0;
                    } else if (leftTimestamp > rightTimestamp) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            });

            // The first load creates the adapter; later loads swap in the new list and call
            // notifyDataSetChanged so the ListView redraws. The adapter keeps a reference to data,
            // not a copy.
            if (mListView.getAdapter() == null) {
                mListView.setAdapter(new AppointmentsAdapter(getActivity(), data));
            } else {
                AppointmentsAdapter adapter = (AppointmentsAdapter) mListView.getAdapter();
                adapter.setAppointments(data);
                adapter.notifyDataSetChanged();
            }
            if (data.size() == 0) {
                mListView.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.VISIBLE);
            } else {
                mListView.setVisibility(View.VISIBLE);
                mEmptyLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Appointment>> loader) {

    }

    /**
     * Renders rows straight from mAppointments, in the order onLoadFinished sorted them.
     */
    private static class AppointmentsAdapter extends BaseAdapter {

        private List<Appointment> mAppointments;
        private final Context mContext;
        /**
         * A single PrettyTime instance serves all rows and formats each last-message time relative
         * to now.
         */
        private final PrettyTime mPrettyTime;
        private final int mUserType;

        public AppointmentsAdapter(Context context, List<Appointment> appointmentList) {
            mContext = context;
            mAppointments = appointmentList;
            mPrettyTime = new PrettyTime();
            mUserType = UserDataManager.getUserType(context);
        }

        public void setAppointments(List<Appointment> appointments) {
            mAppointments = appointments;
        }

        @Override
        public int getCount() {
            return mAppointments.size();
        }

        @Override
        public Object getItem(int position) {
            return mAppointments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position; the click handler looks items up by position, so it
            // does not rely on these ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // Rows are recycled. A new row inflates the layout and stores its child views in a
            // ViewHolder tag, and a reused row reads them back, so every field below must be set
            // on each call or a previous appointment's data would remain.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.adapter_my_appointments, parent, false);
                holder.receiver = (TextView) view.findViewById(R.id.recevier_name);
                holder.lastMessage = (TextView) view.findViewById(R.id.last_message);
                holder.lastMessageTime = (TextView) view.findViewById(R.id.last_message_time);
                holder.lastMessageReadIcon = view.findViewById(R.id.last_message_icon_read);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            Appointment appointment = mAppointments.get(position);

            // Both ids are upper-cased with Locale.US, so the match ignores case whatever the
            // device language is. If the user is the recipient the sender's name is shown,
            // otherwise the recipient's, so the row names the other party.
            String myUserId = UserDataManager.getUserId(mContext).toUpperCase(Locale.US);
            String appointmentRecipientId = appointment.getIdDestinatario().toUpperCase(Locale.US);
            if (myUserId.equals(appointmentRecipientId)) {
                holder.receiver.setText(appointment.getNomeMittente());
            } else {
                holder.receiver.setText(appointment.getNomeDestinatario());
            }

            Collection<AppointmentMessage> appointmentMessages = appointment.getMessaggi();

            // A placeholder with timestamp 0 seeds the search for the newest message, so only a
            // message with a positive timestamp can replace it. Otherwise the placeholder's own
            // text and timestamp 0 are displayed.
            AppointmentMessage lastAppointmentMessage = new AppointmentMessage();
            lastAppointmentMessage.setTimestamp(0);
            for (AppointmentMessage appointmentMessage : appointmentMessages) {
                if (appointmentMessage.getTimestamp() > lastAppointmentMessage.getTimestamp()) {
                    lastAppointmentMessage = appointmentMessage;
                }
            }

            // Null or empty text, whether from the placeholder or from a blank message, falls back
            // to the empty_message string.
            String lastMessageText = lastAppointmentMessage.getMessaggio();
            if (TextUtils.isEmpty(lastMessageText)) {
                lastMessageText = mContext.getString(R.string.empty_message);
            }
            long lastMessageTimestamp = lastAppointmentMessage.getTimestamp();

            holder.lastMessage.setText(lastMessageText);

            // Timestamps in the future are shown as just now
            long messageTime = lastMessageTimestamp > System.currentTimeMillis() ? System.currentTimeMillis() - 1000 : lastMessageTimestamp;
            // For example, a timestamp 5 seconds in the future becomes now minus 1000 ms, so
            // PrettyTime formats a moment in the past.
            holder.lastMessageTime.setText(mPrettyTime.format(new Date(messageTime)));


            // Read appointments get the read circle and grey text, unread ones the other circle
            // and black text. Both branches set both values, so recycled rows never keep the wrong
            // state.
            if (appointment.isRead()) {
                holder.lastMessageReadIcon.setBackgroundResource(R.drawable.appointments_circle_read);
                holder.lastMessage.setTextColor(mContext.getResources().getColor(R.color.gray_divider));
            } else {
                holder.lastMessageReadIcon.setBackgroundResource(R.drawable.appointments_circle_not_read);
                holder.lastMessage.setTextColor(mContext.getResources().getColor(android.R.color.black));
            }

            return view;
        }
    }

    /**
     * Caches a row's child views so that findViewById runs only when the row is first inflated.
     */
    static class ViewHolder {
        TextView receiver;
        TextView lastMessage;
        TextView lastMessageTime;
        View lastMessageReadIcon;
    }
}
