/*
 * Shows one appointment with its date, a one-hour time window, optional mail and phone actions,
 * and its message thread, and sends replies. onCreateView only looks up the views.
 * onActivityCreated reads the appointment id from the arguments, loads the appointment from
 * DatabaseManager and marks it read. It then fills the views and wires the send button to
 * ViOroNetworkManager. A successful reply stores the returned messages in the database and appends
 * them to the MessagesAdapter, which sorts messages by timestamp and draws each as the user's own
 * bubble or the other party's bubble.
 */
package com.dravonor.android.myarea.appointments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ocpsoft.pretty.time.PrettyTime;
import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Appointment;
import com.dravonor.android.database.bean.AppointmentMessage;
import com.dravonor.android.myarea.MyAreaBaseFragment;
import com.dravonor.android.network.Constants;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.views.dialog.CustomDialog;
import com.dravonor.android.views.dialog.InfoDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyAppointmentDetailFragment extends MyAreaBaseFragment {

    /**
     * The appointment id is read from the arguments with getInt, so callers must store it as an
     * int under this key.
     */
    public static final String KEY_APPOINTMENT = "key_appointment";

    private static final String TAG = MyAppointmentDetailFragment.class.getSimpleName();

    private TextView mAppointmentDate;
    private TextView mAppointmentTime;
    private View mMail;
    private View mPhone;
    private ListView mListView;
    private EditText mReplyText;
    private View mSendMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_my_appointment_detail, container, false);
        mAppointmentDate = (TextView) layout.findViewById(R.id.my_appointment_date);
        mAppointmentTime = (TextView) layout.findViewById(R.id.my_appointment_time);
        mMail = layout.findViewById(R.id.appointment_send_mail);
        mPhone = layout.findViewById(R.id.appointment_call_phone);
        mListView = (ListView) layout.findViewById(R.id.my_appointment_messages_list);
        // Rows fill from the bottom, so with messages sorted oldest first the newest ones sit next
        // to the reply box.
        mListView.setStackFromBottom(true);
        mReplyText = (EditText) layout.findViewById(R.id.message_text);
        mSendMessage = layout.findViewById(R.id.send_message);

        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Bundle.getInt returns 0 when the key is absent.
        final int idAppointment = getArguments().getInt(KEY_APPOINTMENT);

        final Appointment appointment = DatabaseManager.getInstance(getActivity()).getAppointment(idAppointment);
        DatabaseManager.getInstance(getActivity()).setAppointmentAsRead(appointment);

        int userType = UserDataManager.getUserType(getActivity());
        // Only visitors and exhibitors are handled; any other user type keeps the visibility set
        // by the layout.
        switch (userType) {
            case Constants.USER_TYPE_VISITOR:
                mMail.setVisibility(View.GONE);
                mPhone.setVisibility(View.GONE);
                break;
            case Constants.USER_TYPE_EXHIBITOR:
                mMail.setVisibility(View.VISIBLE);
                mPhone.setVisibility(View.VISIBLE);

                mMail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("message/rfc822");
                        // The rfc822 type limits the chooser to mail apps, and the sender's
                        // address is filled in as the recipient.
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{appointment.getMailMittente()});

                        startActivity(Intent.createChooser(emailIntent, "Email:"));
                    }
                });

                mPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String uri = "tel:" + appointment.getTelefonoMittente();
                        // ACTION_DIAL only opens the dialer with the number filled in; it does not
                        // place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(uri));
                        startActivity(intent);
                    }
                });
                break;
        }

        if (appointment != null) {
            // This runs after the switch, so an empty sender phone hides the button even for
            // exhibitors.
            if  (TextUtils.isEmpty(appointment.getTelefonoMittente())) {
                mPhone.setVisibility(View.GONE);
            }

            // The pattern gives the full weekday name, a two-digit day and the full month name in
            // the default locale.
            SimpleDateFormat formatter = new SimpleDateFormat("EEEE dd MMMM");
            mAppointmentDate.setText(formatter.format(appointment.getGiornoOra()));

            // 3600000 ms is one hour, so a start at 10:00 shows as a 10:00 to 11:00 window.
            long endTimeInMillis = appointment.getGiornoOra().getTime() + 3600000;

            SimpleDateFormat timeFormat = new SimpleDateFormat(getResources().getString(R.string.time_format));
            Date endTime = new Date(endTimeInMillis);
            String time = timeFormat.format(appointment.getGiornoOra()) + " - " + timeFormat.format(endTime);

            mAppointmentTime.setText(time);

            mListView.setAdapter(new MessagesAdapter(getActivity(), appointment));

            mSendMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String message = mReplyText.getText().toString();
                    // Empty text sends nothing and shows no dialog.
                    if (!TextUtils.isEmpty(message)) {
                        final CustomDialog loadingDialog = new CustomDialog(getActivity(), getString(R.string.sending), getString(R.string.sending_message), CustomDialog.DIALOG_TYPE.LOADING);
                        loadingDialog.show();

                        ViOroNetworkManager networkManager = ViOroNetworkManager.getInstance(getActivity());

                        // An exhibitor replies to the appointment's sender; any other user type
                        // replies to its recipient.
                        String idDestinatario = UserDataManager.getUserType(getActivity()) == Constants.USER_TYPE_EXHIBITOR ? appointment.getIdMittente() : appointment.getIdDestinatario();
                        networkManager.replyToAppointment(idAppointment, idDestinatario, message, new ResultCallback<Appointment>() {
                            @Override
                            public void onSuccess(Appointment object) {
                                // The callback can arrive after the fragment is detached, when
                                // getActivity() is null, so all UI and database work is skipped
                                // then.
                                if (isAdded()) {
                                    loadingDialog.dismiss();
                                    // The returned messages are saved first, so the stored thread
                                    // matches what is appended to the list.
                                    DatabaseManager.getInstance(getActivity()).addAppointmentMessages(object, object.getMessaggi());

                                    if (mListView.getAdapter() != null) {
                                        ((MessagesAdapter)mListView.getAdapter()).addMessage(object.getMessaggi());
                                    } else {
                                        mListView.setAdapter(new MessagesAdapter(getActivity(), object));
                                    }

                                    // The reply field is cleared only on success, so the typed
                                    // text stays after a network error.
                                    mReplyText.setText("");
                                }
                            }

                            @Override
                            public void onError(int errorId) {
                                if (isAdded()) {
                                    loadingDialog.dismiss();
                                    new InfoDialog(getActivity(), R.drawable.x_mark, getString(R.string.error_network_problem)).show();
                                }
                            }
                        });
                    }
                }
            });

        } else {
            // Without an appointment, contact actions are hidden and neither the list nor the send
            // button is set up.
            mMail.setVisibility(View.GONE);
            mPhone.setVisibility(View.GONE);
        }
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.my_area_upper);
    }

    /**
     * Holds a sorted copy of an appointment's messages and draws each with the two-bubble row
     * layout.
     */
    private static class MessagesAdapter extends BaseAdapter {

        private final Context mContext;
        private Appointment mAppointment;
        private List<AppointmentMessage> mMessages;
        private final PrettyTime mPrettyTime;

        public MessagesAdapter(Context context, Appointment appointment) {
            mContext = context;
            mAppointment = appointment;
            // Copying into a new ArrayList lets the sort below reorder only this adapter's list,
            // not the appointment's own collection.
            mMessages = new ArrayList<>(appointment.getMessaggi());
            // Orders messages by ascending timestamp. Comparing the longs, rather than subtracting
            // them and casting to int, gives the right sign for any pair of values.
            Collections.sort(mMessages, new Comparator<AppointmentMessage>() {
                @Override
                public int compare(AppointmentMessage lhs, AppointmentMessage rhs) {
                    if (lhs.getTimestamp() == rhs.getTimestamp()) {
                        return 0;
                    } else if (lhs.getTimestamp() < rhs.getTimestamp()) {
                        return -1;
                    }
                    return 1;
                }
            });
            // PrettyTime formats dates as relative phrases from now.
            mPrettyTime = new PrettyTime();
        }

        @Override
        public int getCount() {
            return mMessages.size();
        }

        @Override
        public Object getItem(int position) {
            return mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are list positions, so they are not stable across addMessage.
            return position;
        }

        public void addMessage(Collection<AppointmentMessage> collection) {
            // New messages are appended at the end without re-sorting, whatever their timestamps.
            mMessages.addAll(collection);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated once and its views are cached in a ViewHolder tag; recycled
            // rows reuse the tag and skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_appointment_messages, parent, false);
                viewHolder.meDate = (TextView) convertView.findViewById(R.id.me_message_date);
                viewHolder.otherDate = (TextView) convertView.findViewById(R.id.other_message_date);
                viewHolder.meText = (TextView) convertView.findViewById(R.id.me_message_text);
                viewHolder.otherText = (TextView) convertView.findViewById(R.id.other_message_text);
                viewHolder.meLayout = convertView.findViewById(R.id.me_message_background);
                viewHolder.otherLayout = convertView.findViewById(R.id.other_message_background);
                viewHolder.otherReciever = (TextView) convertView.findViewById(R.id.other_message_receiver);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            AppointmentMessage message = mMessages.get(position);
            long timeStamp = message.getTimestamp();
            // Future timestamps are clamped to one second before now, so the relative label never
            // reads as future. A timestamp 5000 ms ahead becomes now minus 1000.
            if (timeStamp > System.currentTimeMillis()) {
                timeStamp = System.currentTimeMillis() - 1000;
            }

            String text = message.getMessaggio();
            // An empty message body shows the placeholder string instead.
            if (TextUtils.isEmpty(text))
                text = mContext.getString(R.string.empty_message);

            // Messages sent by the current user get the own bubble and hide the other one. Because
            // rows are recycled, both visibilities are set each time.
            if (message.getIdMittente().equals(UserDataManager.getUserId(mContext))) {
                viewHolder.otherLayout.setVisibility(View.GONE);
                viewHolder.meLayout.setVisibility(View.VISIBLE);

                viewHolder.meText.setText(text);
                viewHolder.meDate.setText(mPrettyTime.format(new Date(timeStamp)));
            } else {
                viewHolder.otherLayout.setVisibility(View.VISIBLE);
                viewHolder.meLayout.setVisibility(View.GONE);

                viewHolder.otherText.setText(text);
                viewHolder.otherDate.setText(mPrettyTime.format(new Date(timeStamp)));

                // Both sender ids are upper-cased in Locale.US before comparison, so a case
                // difference still matches the appointment's sender.
                String destinatario = message.getIdMittente().toUpperCase(Locale.US).equals(mAppointment.getIdMittente().toUpperCase(Locale.US)) ? mAppointment.getNomeMittente() : mAppointment.getNomeDestinatario();
                // The other bubble names the appointment's sender or recipient, based on the match
                // above. The concatenation turns a null name into the text "null".
                viewHolder.otherReciever.setText(destinatario + "");
            }

            return convertView;
        }
    }

    /**
     * Caches both bubble sets of one row, since a recycled row may switch between own and other
     * messages.
     */
    private static class ViewHolder {
        TextView meText;
        TextView otherText;
        TextView meDate;
        TextView otherDate;
        View meLayout;
        View otherLayout;
        TextView otherReciever;
    }
}
