/*
 * Shows every stored ticket of the user as a swipeable page with a dot indicator, and shows an
 * empty layout instead when there are none. onCreateView binds the views, reads an optional ticket
 * id from the arguments set by Builder, then builds the adapter and loads data, so the pager can
 * open on that ticket. The adapter passes PDF button taps back to onTicketClick, which opens the
 * ticket's URL in another app when one can handle it. Analytics events are sent once the activity
 * exists.
 */
package com.dravonor.android.myarea.ticket;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Ticket;
import com.dravonor.android.myarea.MyAreaBaseFragment;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class TicketDetailsFragment extends MyAreaBaseFragment implements TicketClickListener {
    Unbinder unbinder;
    ViewPager mTicketViewPager;
    CircleIndicator mTicketIndicator;
    View mContentLayout;
    View mEmptyLayout;

    private TicketDetailsViewPagerAdapter mTicketAdapter;
    /**
     * -1 means no ticket was requested; any other value is a ticket id to open on.
     */
    private int mSelectedTicketId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ticket_details, container, false);
        // Binding must come before init, because init and loadData use the pager, indicator and
        // layout fields right away.
        unbinder = ButterKnife.bind(this, view);
        // Must run before init, since loadData reads mSelectedTicketId.
        parseArguments();
        init();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Tracker t = ((ViOroApplication)getActivity().getApplication()).getDefaultTracker();
        t.send(new HitBuilders.EventBuilder().setCategory("MyTickets") .setAction("Lista").build());

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "MyTickets / Lista");
        ((ViOroApplication)getActivity().getApplication()).getFirebaseTracker().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    private void parseArguments() {
        // Expects arguments to be set, as Builder.build does; a missing key gives -1.
        mSelectedTicketId = getArguments()
                .getInt(Builder.KEY_TICKET, -1);
    }

    private void init() {
        mTicketAdapter = new TicketDetailsViewPagerAdapter(this);
        mTicketViewPager.setAdapter(mTicketAdapter);

        mTicketIndicator.setViewPager(mTicketViewPager);
        // Lets the indicator redraw its dots when setTicketList calls notifyDataSetChanged.
        mTicketAdapter.registerDataSetObserver(mTicketIndicator.getDataSetObserver());

        loadData();
    }

    private void loadData() {
        List<Ticket> ticketList = DatabaseManager.getInstance(getContext()).getAllMyTickets();
        mTicketAdapter.setTicketList(ticketList);

        if (mSelectedTicketId != -1) {
            // Maps the id to a page index; for tickets with ids 7, 12, 30 and a selected id of 12
            // this is page 1, while an id not in the list gives page 0.
            mTicketViewPager.setCurrentItem(mTicketAdapter.getItemPosition(mSelectedTicketId));
            //clear selected ticket id
            mSelectedTicketId = -1;
        }

        // Chooses the visible layout after the adapter has the list, so the content layout is
        // shown only when there is at least one page.
        if (ticketList.size() == 0) {
            mContentLayout.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mContentLayout.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public String getActionBarTitle() {
        return getContext().getString(R.string.ticket_details_title);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onTicketClick(Ticket ticket) {
        // Only PDF tickets react to a tap; other types, or a PDF with an empty value, do nothing.
        if ("pdf".equals(ticket.getTipo())) {
            if (TextUtils.isEmpty(ticket.getValore())) {
                return;
            }
            String pdfUrl = ticket.getValore();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(pdfUrl));
            // Checks that some activity can handle the URL before starting it, so startActivity
            // does not fail when none is installed.
            boolean isIntentSafe = getContext().getPackageManager()
                    .queryIntentActivities(intent, 0).size() > 0;
            if (isIntentSafe) {
                startActivity(intent);
            }
        }
    }

    public static class Builder {
        /**
         * Shared by Builder and parseArguments, so both use the same argument key.
         */
        static final String KEY_TICKET = "KEY_TICKET";

        Bundle mBundle = new Bundle();

        /**
         * Stores only the ticket id, which parseArguments reads back; the ticket must not be null.
         */
        public Builder setSelectedTicket(Ticket ticket) {
            mBundle.putInt(KEY_TICKET, ticket.getId());
            return this;
        }

        public TicketDetailsFragment build() {
            TicketDetailsFragment fragment = new TicketDetailsFragment();
            fragment.setArguments(mBundle);
            return fragment;
        }
    }
}
