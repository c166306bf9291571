/*
 * Lets the user ask an exhibitor for an appointment by picking a fair day and a time slot from
 * list dialogs, adding an optional message and phone number, and sending the request through
 * ViOroNetworkManager. Each dialog callback stores two things: a parsed Date, used only to check
 * that a choice was made, and a reformatted string, used to build the date-time sent to the
 * server. The request button checks both Dates, composes the message, and calls askAppointment. On
 * success it logs analytics events, stores the returned Appointment locally and closes the host
 * activity. On error it shows a dialog.
 */
package com.dravonor.android.exhibitors;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Appointment;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.views.dialog.InfoDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Reads "key_exhibitor_id" as a String and "key_exhibitor_cod_catalogo" as an int from its
 * arguments, so the host must set both before the request is sent.
 */
public class NewAppointmentFragment extends Fragment {
    private static final String TAG = NewAppointmentFragment.class.getSimpleName();

    private EditText mChooseDay;
    private EditText mHourSlot;

    /**
     * Set only when a day choice parses. Null means no valid day has been picked yet, and the
     * request button checks this.
     */
    private Date mDayDate;
    /**
     * Same role as mDayDate, but for the time slot.
     */
    private Date mHourDate;

    private Date mFinalDate;

    /**
     * Server-side parts of the appointment timestamp. They start empty and are filled only by a
     * successful parse in the dialog callbacks.
     */
    private String dayString = "";
    private String hourString = "";

    public NewAppointmentFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_new_appointment, container, false);

        mChooseDay = (EditText) v.findViewById(R.id.choose_appointment_day);
        mChooseDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] array = getActivity().getResources().getStringArray(R.array.fair_days);
                new ListDialog(getActivity(), Arrays.asList(array),
                        new ListDialog.DialogChoiceCallback() {
                            @Override
                            public void onChoice(String choice, int selectedIndex) {
                                mChooseDay.setText(choice);
                                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                try {
                                    // Entries of fair_days must follow dd/MM/yyyy. They are
                                    // re-emitted as yyyy-MM-dd for the request.
                                    mDayDate = sdf.parse(choice);
                                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    dayString = sdf.format(mDayDate);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).show();
            }
        });

        mHourSlot = (EditText) v.findViewById(R.id.choose_appointment_day_time);
        mHourSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] array = getActivity().getResources().getStringArray(R.array.day_slots_appointments);
                new ListDialog(getActivity(), Arrays.asList(array),
                        new ListDialog.DialogChoiceCallback() {
                            @Override
                            public void onChoice(String choice, int selectedIndex) {
                                mHourSlot.setText(choice);
                                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                                try {
                                    // A slot such as "14:30" parses with HH:mm and formats with
                                    // HH:mm:ss as "14:30:00".
                                    mHourDate = sdf.parse(choice);
                                    sdf = new SimpleDateFormat("HH:mm:ss");
                                    hourString = sdf.format(mHourDate);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).show();
            }
        });

        final EditText message = (EditText) v.findViewById(R.id.appointment_send_message);
        final EditText phone = (EditText) v.findViewById(R.id.insert_phone_number);
        v.findViewById(R.id.ask_appointment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks the day first, so when both fields are missing only the day field shows
                // the error and takes focus.
                if (mDayDate == null) {
                    mChooseDay.setError(getString(R.string.error_field_required));
                    mChooseDay.requestFocus();
                } else if (mHourDate == null) {
                    mHourSlot.setError(getString(R.string.error_field_required));
                    mHourSlot.requestFocus();
                } else {
                    // Fills the appointment_request template with the visible field texts, not the
                    // reformatted strings.
                    String finalMessage = getString(R.string.appointment_request, mChooseDay.getText().toString(), mHourSlot.getText().toString());

                    String exhibitorId = getArguments().getString("key_exhibitor_id");

                    ViOroNetworkManager manager = ViOroNetworkManager.getInstance(getActivity());
                    String text = message.getText().toString();
                    // A non-empty user message is appended after a colon and a line break, for
                    // example template + ":\n" + "See you there". An empty one leaves the template
                    // alone.
                    finalMessage = !TextUtils.isEmpty(text) ? finalMessage + ":\n" + text : finalMessage;
                    // Sends "yyyy-MM-dd HH:mm:ss", built from dayString, a space and hourString,
                    // for example "<day> 14:30:00".
                    manager.askAppointment(exhibitorId, dayString + " " + hourString , finalMessage , phone.getText().toString(),
                            new ResultCallback<Appointment>() {
                                @Override
                                public void onSuccess(Appointment result) {
                                    // The reply can arrive after the fragment has been detached,
                                    // when getActivity() would be null. The whole success path is
                                    // skipped in that case.
                                    if (isAdded()) {
                                        Tracker t = ((ViOroApplication) getActivity().getApplication()).getDefaultTracker();
                                        t.send(new HitBuilders.EventBuilder()
                                                .setCategory("Espositore")
                                                .setAction("Chiedi un appuntamento")
                                                .setLabel("codiceCatalogo=" + getArguments().getInt("key_exhibitor_cod_catalogo"))
                                                .build());

                                        Bundle b = new Bundle();
                                        b.putString(FirebaseAnalytics.Param.ITEM_ID, "codiceCatalogo=" + getArguments().getInt("key_exhibitor_cod_catalogo"));
                                        b.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Espositore / Chiedi un appuntamento");

                                        FirebaseAnalytics tFire = ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker();
                                        tFire.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, b);

                                        Toast.makeText(getActivity(), getString(R.string.request_sent),
                                                Toast.LENGTH_LONG).show();

                                        // The appointment is stored before finish(), while
                                        // getActivity() still gives a usable context.
                                        DatabaseManager dbManager = DatabaseManager.getInstance(getActivity());
                                        dbManager.addAppointment(result);
                                        getActivity().finish();
                                    }
                                }

                                @Override
                                public void onError(int errorCode) {
                                    if (isAdded()) {
                                        // Show dialog
                                        new InfoDialog(getActivity(), R.drawable.x_mark,
                                                getString(R.string.error_network_problem)).show();
                                    }
                                }
                            });
                }
            }
        });

        return v;
    }
}
