/*
 * Shows the user's personal area: a pager of the user's tickets plus entries for exhibitors,
 * check-ins, appointments, password change and logout. Navigation happens elsewhere: each entry
 * posts an event on the default EventBus for the host to act on. Tickets are shown first from the
 * local database, then refreshed from the network, stored and shown again. Logout clears local
 * user data and personal database records before posting its events.
 */
package com.dravonor.android.myarea;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.login.LoginManager;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Ticket;
import com.dravonor.android.myarea.eventbus.EventTransactToMyAppointments;
import com.dravonor.android.myarea.eventbus.EventTransactToMyCheckin;
import com.dravonor.android.myarea.eventbus.EventTransactToMyExhibitors;
import com.dravonor.android.network.Constants;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;

import de.greenrobot.event.EventBus;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * Passing this fragment to the adapter routes ticket taps to onTicketClick.
 */
public class MyAreaMainFragment extends CustomActionBarFragment implements TicketViewPagerAdapter.TicketClickListener {

    private final static String TAG = MyAreaMainFragment.class.getSimpleName();

    @BindView(R.id.ticket_view_pager)
    ViewPager mTicketViewPager;
    @BindView(R.id.ticket_indicator)
    CircleIndicator mTicketIndicator;
    @BindView(R.id.change_password)
    TextView mChangePassword;
    @BindView(R.id.my_checkins)
    TextView mMyCheckins;
    Unbinder unbinder;

    private TicketViewPagerAdapter mTicketAdapter;

    public MyAreaMainFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_area_main, container, false);
        // The returned Unbinder is kept so onDestroyView can clear the bound fields.
        unbinder = ButterKnife.bind(this, view);

        int userType = UserDataManager.getUserType(getActivity());

        view.findViewById(R.id.my_exhibitor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMyExhibitors();
            }
        });

        mMyCheckins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMyCheckins();
            }
        });
        // The check-ins entry is shown only when the events section is enabled in resources.
        mMyCheckins.setVisibility(getResources().getBoolean(R.bool.section_events_enabled) ? View.VISIBLE : View.GONE);

        View myAppointments = view.findViewById(R.id.my_appointments);
        // Appointments show only when the feature flag is on and the user is an exhibitor or a
        // visitor; any other user type hides the entry.
        myAppointments.setVisibility(getResources().getBoolean(R.bool.section_appointments_enabled) && (userType == Constants.USER_TYPE_EXHIBITOR || userType == Constants.USER_TYPE_VISITOR) ? View.VISIBLE : View.GONE);
        myAppointments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMyAppointments();
            }
        });
        mChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyAreaChangePasswordActivity.class);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        // the change password entry is kept hidden
        mChangePassword.setVisibility(View.GONE);

        mTicketAdapter = new TicketViewPagerAdapter(this);
        mTicketViewPager.setAdapter(mTicketAdapter);
        mTicketIndicator.setViewPager(mTicketViewPager);
        // The indicator observes the adapter, so its dots follow later ticket list changes such as
        // a network refresh.
        mTicketAdapter.registerDataSetObserver(mTicketIndicator.getDataSetObserver());

        // Runs after the adapter is set up, because loadTicketsFromDb writes into it.
        loadData();

        return view;
    }

    private void loadData() {
        loadTicketsFromDb();
        // The database is read first so cached tickets appear at once; the network result then
        // updates the same views.
        updateTicketsFromNetwork();
    }

    private void loadTicketsFromDb() {
        if (isAdded()) {
            List<Ticket> allMyTickets = DatabaseManager.getInstance(getContext()).getAllMyTickets();
            // An empty list hides pager and indicator without touching the adapter, which keeps
            // whatever list it had.
            if (allMyTickets.size() > 0) {
                mTicketViewPager.setVisibility(View.VISIBLE);
                mTicketIndicator.setVisibility(View.VISIBLE);
                mTicketAdapter.setTicketList(allMyTickets);
            } else {
                mTicketViewPager.setVisibility(View.GONE);
                mTicketIndicator.setVisibility(View.GONE);
            }
        }
    }

    private void updateTicketsFromNetwork() {
        if (isAdded()) {
            ViOroNetworkManager.getInstance(getContext()).getMyTickets(new ResultCallback<List<Ticket>>() {
                @Override
                public void onSuccess(List<Ticket> result) {
                    // Checked again because the response can arrive after the fragment was
                    // detached, when getContext returns null.
                    if (isAdded()) {
                        DatabaseManager.getInstance(getContext()).addTicket(result);
                        // The response is stored and the whole list is reread, so the pager shows
                        // the database contents rather than only the response.
                        loadTicketsFromDb();
                    }
                }

                @Override
                public void onError(int responseCode) {

                }
            });
        }
    }

    private void showMyAppointments() {
        EventBus.getDefault().post(new EventTransactToMyAppointments());
    }

    private void showMyCheckins() {
        EventBus.getDefault().post(new EventTransactToMyCheckin());
    }

    private void showMyExhibitors() {
        EventBus.getDefault().post(new EventTransactToMyExhibitors());
    }

    private void logout() {
        // The Facebook login session is closed only when the stored source is "facebook"; other
        // users only get their local data cleared.
        if ("facebook".equals(UserDataManager.getUserSource(getActivity()))) {
            LoginManager.getInstance().logOut();
        }
        UserDataManager.deleteAllValues(getActivity());
        DatabaseManager.getInstance(getActivity()).deleteAllPersonalData();

        // Both events are posted after local data is cleared, so their handlers already see a
        // logged-out state.
        EventBus.getDefault().post(new MainActivity.EventTransactToMainFragment());
        EventBus.getDefault().post(new MainActivity.EventLogout());
    }


    @Override
    public String getActionBarTitle() {
        return getString(R.string.my_area_upper);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; calling unbind a second time throws.
        unbinder.unbind();
    }

    @Override
    public void onTicketClick(Ticket ticket) {
        // Ticket details are opened through an event carrying the tapped ticket.
        EventBus.getDefault().post(new MainActivity.EventTransactToTicketDetailsFragment(ticket));
    }
}
