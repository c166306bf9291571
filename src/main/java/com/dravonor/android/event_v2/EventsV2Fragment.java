/*
 * Shows a filterable list of events of one type. onCreateView binds the views, reads the
 * arguments, then builds the RecyclerView and adapter. On the first onActivityCreated, a loader
 * fills the adapter from the local database while a network request stores a fresh event list and
 * reruns that loader. Fair, category, day and hall buttons open a list dialog activity whose
 * result sets one adapter filter and reruns doFilter. The search box sets the adapter's search
 * text in the same way. The adapter calls back onNothingFound or onSomethingFound to swap between
 * the list and the empty layout.
 */
package com.dravonor.android.event_v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Event;
import com.dravonor.android.database.bean.EventChampion;
import com.dravonor.android.database.bean.Fair;
import com.dravonor.android.event.EventsAsyncLoader;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.views.ListDialogActivityV2;
import com.dravonor.android.views.dialog.InfoDialog;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is its own loader callback, search listener, and click and filter-result listener
 * for the adapter it creates in init.
 */
public class EventsV2Fragment extends Fragment implements LoaderManager.LoaderCallbacks<List<Event>>, EventsV2ListAdapter.EventClickListener, SearchView.OnQueryTextListener, EventsV2ListAdapter.FilterResultListener {

    /**
     * Request codes that tell the four filter dialogs apart in onActivityResult; any other code
     * goes to super.
     */
    private static final int KEY_REQUEST_FAIR_FILTER = 0;
    private static final int KEY_REQUEST_CATEGORY_FILTER = 1;
    private static final int KEY_REQUEST_DAY_FILTER = 2;
    private static final int KEY_REQUEST_HALL_FILTER = 3;
    /**
     * Argument keys written by getInstance(String, int) and read back by parseArguments.
     */
    private static final String KEY_CATEGORY_FILTER = "KEY_CATEGORY_FILTER";
    private static final String KEY_EVENT_TYPE = "KEY_EVENT_TYPE";
    Unbinder unbinder;
    SearchView mEventsSearch;
    RecyclerView mEventsList;
    TextView mFairFilter;
    TextView mCategoryFilter;
    TextView mDayFilter;
    TextView mHallFilter;
    SlidingUpPanelLayout mSlidingLayout;
    View mEmptyListLayout;
    private EventsV2ListAdapter mListAdapter;
    /**
     * Initial category from the arguments; it stays non-null only until init has handed it to the
     * adapter.
     */
    private String mCategoryFilterString = null;
    /**
     * Event type passed to EventsAsyncLoader; parseArguments requires it.
     */
    private int mEventType = 0;
    /**
     * Stays true until the first onActivityCreated, so loadData runs once per fragment instance
     * even if the view is created again.
     */
    private boolean mFirstStart = true;

    /**
     * Private, so callers use the two-argument factory, which always supplies the mandatory event
     * type.
     */
    private static EventsV2Fragment getInstance() {
        return new EventsV2Fragment();
    }

    /**
     * categoryFilter may be null; the key is still stored, and parseArguments then reads null, so
     * no initial category is applied.
     */
    public static EventsV2Fragment getInstance(String categoryFilter, int eventType) {

        EventsV2Fragment eventsFragment = getInstance();
        Bundle args = new Bundle();
        args.putString(KEY_CATEGORY_FILTER, categoryFilter);
        args.putInt(KEY_EVENT_TYPE, eventType);
        eventsFragment.setArguments(args);
        return eventsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Binding must come first because init uses the bound views, and parseArguments must run
        // before init because init reads mCategoryFilterString.
        View view = inflater.inflate(R.layout.fragment_events_v2, container, false);
        unbinder = ButterKnife.bind(this, view);
        parseArguments();
        init();

        return view;
    }

    private void parseArguments() {

        // containsKey is true even when null was stored, and getString then returns null, so both
        // paths can leave the field null.
        if (getArguments() != null && getArguments().containsKey(KEY_CATEGORY_FILTER))
            mCategoryFilterString = getArguments().getString(KEY_CATEGORY_FILTER);
        else mCategoryFilterString = null;
        // A fragment created without KEY_EVENT_TYPE fails here, inside onCreateView, with a
        // RuntimeException.
        if (getArguments() != null && getArguments().containsKey(KEY_EVENT_TYPE))
            mEventType = getArguments().getInt(KEY_EVENT_TYPE);
        else throw new RuntimeException("Event type is mandatory");
    }

    private void init() {

        mEventsList.setLayoutManager(new LinearLayoutManager(getContext()));
        mEventsList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // The fragment is passed twice: once to receive row clicks and once to receive empty or
        // non-empty filter results.
        mListAdapter = new EventsV2ListAdapter(getContext(), this, this);
        mEventsList.setAdapter(mListAdapter);

        // The label and the adapter's category are set before any data is loaded, so the first
        // list shown already carries this category selection.
        if (mCategoryFilterString != null) {

            mCategoryFilter.setText(mCategoryFilterString);
            mListAdapter.setSelectedCategory(mCategoryFilterString);
            // il filtro categoria iniziale viene applicato una sola volta
            mCategoryFilterString = null;
        }

        mEventsSearch.setOnQueryTextListener(this);

        // The fair filter button is shown only when the has_events_from_multifair resource flag is
        // true.
        mFairFilter.setVisibility(getResources().getBoolean(R.bool.has_events_from_multifair) ? View.VISIBLE : View.GONE);

        if (getResources().getBoolean(R.bool.section_events_v2)) {

            // The panel height sets how much of the filters panel stays visible when collapsed;
            // zero leaves none of it showing.
            mSlidingLayout.setPanelHeight((int) getResources().getDimension(R.dimen.exhibitors_panel_height));
        } else {

            mSlidingLayout.setPanelHeight(0);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Analytics are sent on every onActivityCreated, while loading happens only the first
        // time.
        doAnalytics();

        if (mFirstStart) {

            mFirstStart = false;
            loadData();
        }
    }

    private void doAnalytics() {

        // The same screen view is reported twice: as a Google Analytics event, then as a Firebase
        // SELECT_CONTENT event.
        Tracker t = ((ViOroApplication) getActivity().getApplication()).getDefaultTracker();
        t.send(new HitBuilders.EventBuilder()
                .setCategory("Info")
                .setAction("Lista eventi")
                .build());
        Bundle selectContentBundle = new Bundle();
        selectContentBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Info / Lista eventi");
        ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker().logEvent(
                FirebaseAnalytics.Event.SELECT_CONTENT, selectContentBundle);
    }

    private void loadData() {

        // Database content is shown right away through loader 1004, while the network request runs
        // at the same time.
        getLoaderManager().initLoader(1004, null, this).forceLoad();
        ViOroNetworkManager.getInstance(getActivity()).getEventsList(new ResultCallback<List<Event>>() {

            @Override
            public void onSuccess(List<Event> result) {

                // The callback can arrive after the fragment is detached, when getActivity and
                // getLoaderManager are no longer usable, so the result is dropped in that case.
                if (isAdded()) {
                    DatabaseManager.getInstance(getActivity()).addAllEvents(result);
                    // Because loader 1004 already exists, initLoader returns it instead of
                    // creating a new one, and forceLoad rereads the events just stored.
                    getLoaderManager().initLoader(1004, null, EventsV2Fragment.this).forceLoad();
                }
            }

            @Override
            public void onError(int resultCode) {

                if (isAdded()) {
                    // A network failure is shown only when the database holds no events; otherwise
                    // the cached list stays on screen without a message.
                    if (DatabaseManager.getInstance(getActivity()).getAllEvents().isEmpty()) {
                        new InfoDialog(getActivity(), R.drawable.transparent_horizontal_divider, getString(R.string.error_network_problem)).show();
                    }
                }
            }
        });
    }

    /**
     * Downloads event details one at a time: each callback starts the request for index + 1, and
     * the chain ends when index equals the size. A null list returns at once; a failed event is
     * skipped; success after detach ends the chain.
     */
    private void downloadAllEventFull(final List<Event> events, final int index) {

        if (events == null || index == events.size())
            return;

        // The counter is 1-based, so with three events the first log reads "Downloading event
        // 1/3".
        Log.d(EventsV2Fragment.class.getSimpleName(), "Downloading event " + (index + 1) + "/"
                + events.size());

        // The request uses only the event code of the list entry; the stored event is the full
        // result returned by the server.
        ViOroNetworkManager.getInstance(getContext()).getEventDetails(events.get(index).getCodiceEvento(), new ResultCallback<Event>() {

            @Override
            public void onSuccess(Event result) {

                if (isAdded()) {
                    DatabaseManager.getInstance(getContext()).addEvent(result);

                    // scarico tutti i campioni (se ce ne sono)
                    if (result.getChampions() != null)
                        downloadAllEventChampionFull(new ArrayList<>(result.getChampions()), 0);

                    // The champion chain started just above runs alongside the next event request;
                    // it is not awaited.
                    Log.d(EventsV2Fragment.class.getSimpleName(), "Downloaded event " + (index + 1) + "/"
                            + events.size());

                    // scarico i prossimi eventi
                    downloadAllEventFull(events, index + 1);
                }
            }

            @Override
            public void onError(int resultCode) {

                // scarico i prossimi eventi
                downloadAllEventFull(events, index + 1);
            }
        });
    }

    /**
     * Same sequential pattern for champions, but the chain stops at the first error or on detach.
     * The list must be non-null; the caller checks for null before calling.
     */
    private void downloadAllEventChampionFull(final List<EventChampion> eventChampions, final int index) {
        if (index == eventChampions.size())
            return;

        Log.d(EventsV2Fragment.class.getSimpleName(), "Downloading event champion " + (index + 1) + "/"
                + eventChampions.size());

        ViOroNetworkManager.getInstance(getContext()).getEventChampionDetails(eventChampions.get(index).getId(), new ResultCallback<EventChampion>() {

            @Override
            public void onSuccess(EventChampion result) {

                if (isAdded()) {
                    DatabaseManager.getInstance(getContext()).addEventChampion(result);
                    Log.d(EventsV2Fragment.class.getSimpleName(), "Downloadied event champion " + (index + 1) + "/"
                            + eventChampions.size());

                    // scarico i prossimi campioni
                    downloadAllEventChampionFull(eventChampions, index + 1);
                }
            }

            @Override
            public void onError(int resultCode) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Each case updates the label with the display value and the adapter with the key, reruns
        // doFilter, and collapses the panel. A result other than RESULT_OK changes nothing.
        switch (requestCode) {

            case KEY_REQUEST_FAIR_FILTER:
                if (resultCode == Activity.RESULT_OK) {

                    ListDialogActivityV2.ListDialogKeyValue kv = ListDialogActivityV2.getData(data);

                    mFairFilter.setText(kv.getValue());
                    // The key is cast to the type the matching click handler stored: String for
                    // fair, category and hall, Date for day.
                    mListAdapter.setSelectedFair((String) kv.getKey());
                    mListAdapter.doFilter();
                    closeFiltersPanel();
                }
                break;
            case KEY_REQUEST_CATEGORY_FILTER:
                if (resultCode == Activity.RESULT_OK) {

                    ListDialogActivityV2.ListDialogKeyValue kv = ListDialogActivityV2.getData(data);

                    mCategoryFilter.setText(kv.getValue());
                    mListAdapter.setSelectedCategory((String) kv.getKey());
                    mListAdapter.doFilter();
                    closeFiltersPanel();
                }
                break;
            case KEY_REQUEST_DAY_FILTER:
                if (resultCode == Activity.RESULT_OK) {

                    ListDialogActivityV2.ListDialogKeyValue kv = ListDialogActivityV2.getData(data);

                    mDayFilter.setText(kv.getValue());
                    mListAdapter.setSelectedDate((Date) kv.getKey());
                    mListAdapter.doFilter();
                    closeFiltersPanel();
                }
                break;
            case KEY_REQUEST_HALL_FILTER:
                if (resultCode == Activity.RESULT_OK) {

                    ListDialogActivityV2.ListDialogKeyValue kv = ListDialogActivityV2.getData(data);

                    mHallFilter.setText(kv.getValue());
                    mListAdapter.setSelectedHall((String) kv.getKey());
                    mListAdapter.doFilter();
                    closeFiltersPanel();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void closeFiltersPanel() {

        // The panel is collapsed only when the layout is enabled and not already collapsed.
        if (mSlidingLayout.isEnabled() && mSlidingLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED)
            mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    public void onResetAllFiltersClicked() {

        // The adapter is reset first, then the search text and the four labels go back to their
        // default strings.
        mListAdapter.resetFilters();
        mEventsSearch.setQuery("", false);
        mFairFilter.setText(R.string.fair_upper);
        mCategoryFilter.setText(R.string.category_upper);
        mDayFilter.setText(R.string.day_upper);
        mHallFilter.setText(R.string.hall_upper);

        closeFiltersPanel();
    }

    @Override
    public Loader<List<Event>> onCreateLoader(int id, Bundle args) {

        // Called only when loader 1004 does not exist yet; the loader gets mEventType.
        return new EventsAsyncLoader(getActivity(), mEventType);
    }

    @Override
    public void onLoadFinished(Loader<List<Event>> loader, List<Event> data) {

        // Results delivered after detach are ignored.
        if (isAdded())
            mListAdapter.setEventList(data);
    }

    @Override
    public void onLoaderReset(Loader<List<Event>> loader) {

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        // After unbind the bound view fields are null, so nothing may touch them between
        // onDestroyView and the next onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onEventClick(Event event) {

        // Navigation is not done here; the clicked event is posted on the default EventBus inside
        // an EventTransactToEventDetailFragment.
        EventBus.getDefault().post(new MainActivity.EventTransactToEventDetailFragment(event));
    }

    public void onFairFilterClicked() {

        // The key is the fair's filter name. The label is a string resource whose name comes from
        // getNameRes, resolved with getIdentifier in a fixed package.
        List<Fair> fairs = DatabaseManager.getInstance(getContext()).getFairs();
        ArrayList<ListDialogActivityV2.ListDialogKeyValue> values = new ArrayList<>();

        for (Fair fair : fairs)
            values.add(new ListDialogActivityV2.ListDialogKeyValue(fair.getFilterName(),
                    getContext().getString(getContext().getResources().getIdentifier(fair.getNameRes(), "string", "it.vicenzafiera.hitshow"))));

        startActivityForResult(ListDialogActivityV2.getIntent(getContext(), values), KEY_REQUEST_FAIR_FILTER);
    }

    public void onCategoryFilterClicked() {

        // A null list opens no dialog; an empty list opens a dialog with no entries.
        List<String> categories = DatabaseManager.getInstance(getContext()).getEventsCategories();

        if (categories == null)
            return;

        ArrayList<ListDialogActivityV2.ListDialogKeyValue> values = new ArrayList<>();

        for (String category : categories)
            values.add(new ListDialogActivityV2.ListDialogKeyValue(category, category));

        startActivityForResult(ListDialogActivityV2.getIntent(getContext(), values), KEY_REQUEST_CATEGORY_FILTER);
    }

    public void onDayFilterClicked() {

        // Days are shown as day/month/four-digit year in the Italian locale, while the key stays
        // the Date itself, so the adapter receives the exact value.
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY);
        List<Date> dates = DatabaseManager.getInstance(getContext()).getEventsDays();

        if (dates == null)
            return;

        ArrayList<ListDialogActivityV2.ListDialogKeyValue> values = new ArrayList<>();

        for (Date date : dates)
            values.add(new ListDialogActivityV2.ListDialogKeyValue(date, df.format(date)));

        startActivityForResult(ListDialogActivityV2.getIntent(getContext(), values), KEY_REQUEST_DAY_FILTER);
    }

    public void onHallFilterClicked() {

        List<String> halls = DatabaseManager.getInstance(getContext()).getEventsHalls();

        if (halls == null)
            return;

        ArrayList<ListDialogActivityV2.ListDialogKeyValue> values = new ArrayList<>();

        for (String hall : halls)
            values.add(new ListDialogActivityV2.ListDialogKeyValue(hall, hall));

        startActivityForResult(ListDialogActivityV2.getIntent(getContext(), values), KEY_REQUEST_HALL_FILTER);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // Submitting and typing both refilter at once; returning true tells the SearchView the
        // event was handled.
        mListAdapter.setSearchText(query);
        mListAdapter.doFilter();

        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        mListAdapter.setSearchText(newText);
        mListAdapter.doFilter();

        return true;
    }

    @Override
    public void onNothingFound() {

        // Exactly one of the empty layout and the list is visible after either callback.
        mEmptyListLayout.setVisibility(View.VISIBLE);
        mEventsList.setVisibility(View.GONE);
    }

    @Override
    public void onSomethingFound() {

        mEmptyListLayout.setVisibility(View.GONE);
        mEventsList.setVisibility(View.VISIBLE);
    }
}
