/*
 * Builds the app's single navigation host: one activity whose fragment container holds every
 * screen, with a side drawer and a custom toolbar title. Screens are switched mostly by bus
 * events, each a small nested class, whose `onEvent` handlers run only between `onStart` and
 * `onStop` and usually replace the container's fragment while pushing a back-stack entry.
 * `onCreate` seeds the root menu, follows optional deep-link extras, and re-arms stored reminder
 * alarms. When localization is enabled it also restores beacons and asks for location permission.
 * The registration and unregistration events schedule or cancel a reminder two hours before an
 * event and keep a matching record in the database.
 */
package com.dravonor.android;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.commonsware.cwac.provider.StreamProvider;
import com.crashlytics.android.Crashlytics;
import com.et.pushlibrary.RegistrationIDService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.listeners.IPickResult;
import com.dravonor.android.around_me.AroundMeFragment;
import com.dravonor.android.around_me.list.AroundMeListFragment;
import com.dravonor.android.around_vioro.AroundVioroFragment;
import com.dravonor.android.around_vioro.detail.AroundVioroDetailFragment;
import com.dravonor.android.around_vioro.list.AroundVioroListFragment;
import com.dravonor.android.beacon.EstimoteService;
import com.dravonor.android.community.CommunityDetailFragment;
import com.dravonor.android.community.CommunityFragment;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Beacon;
import com.dravonor.android.database.bean.BeaconGeo;
import com.dravonor.android.database.bean.Community;
import com.dravonor.android.database.bean.Event;
import com.dravonor.android.database.bean.EventAlarm;
import com.dravonor.android.database.bean.EventChampion;
import com.dravonor.android.database.bean.ExhibitorSmall;
import com.dravonor.android.database.bean.Merchandise;
import com.dravonor.android.database.bean.PavilionGroup;
import com.dravonor.android.database.bean.Stand;
import com.dravonor.android.database.bean.Ticket;
import com.dravonor.android.event.EventNoticeBroadcast;
import com.dravonor.android.event_v2.EventsContainerFragment;
import com.dravonor.android.event_v2.EventsV2Fragment;
import com.dravonor.android.event_v2.champion.EventChampionDetailV2Fragment;
import com.dravonor.android.event_v2.detail.EventDetailV2Fragment;
import com.dravonor.android.exhibitors.ExhibitorFullFragment;
import com.dravonor.android.exhibitors.ExhibitorsFragment;
import com.dravonor.android.exhibitors.FullImageFragment;
import com.dravonor.android.info.InfoDetailPagerFragment;
import com.dravonor.android.info.InfoMainFragment;
import com.dravonor.android.info.RestaurantMenuFragment;
import com.dravonor.android.map.QuartiereMapFragment;
import com.dravonor.android.map.WhereAmIFragment;
import com.dravonor.android.map.fragments.GenericPavillionMapFragment;
import com.dravonor.android.map.fragments.PavillionFragment;
import com.dravonor.android.myarea.MyAreaMainFragment;
import com.dravonor.android.myarea.appointments.MyAppointmentDetailFragment;
import com.dravonor.android.myarea.appointments.MyAppointmentsFragment;
import com.dravonor.android.myarea.checkin.MyCheckinFragment;
import com.dravonor.android.myarea.eventbus.EventTransactToMyAppointments;
import com.dravonor.android.myarea.eventbus.EventTransactToMyCheckin;
import com.dravonor.android.myarea.eventbus.EventTransactToMyExhibitors;
import com.dravonor.android.myarea.exhibitors.MyExhibitorsFragment;
import com.dravonor.android.myarea.ticket.TicketDetailsFragment;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.newproduct.NewProductFragment;
import com.dravonor.android.newproduct.NewProductListFragment;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.social_stream.SocialStreamFragment;
import com.dravonor.android.trainup.TrainupFragment;
import com.dravonor.android.trendvision.TrendvisionEssentialsFragment;
import com.dravonor.android.trendvision.TrendvisionFragment;
import com.dravonor.android.trendvision.TrendvisionIconsFragment;
import com.dravonor.android.trendvision.TrendvisionSingleFragment;
import com.dravonor.android.vcard.MyVcardFragment;
import com.dravonor.android.views.dialog.CustomDialog;
import com.dravonor.android.webview.WebviewFragment;

import de.greenrobot.event.EventBus;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The location permission flow is routed through the PermissionsDispatcher library's
 * `MainActivityPermissionsDispatcher`, which calls back into the annotated methods below.
 */
@RuntimePermissions
public class MainActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, IPickResult {

    private static final String TAG = MainActivity.class.getName();

    public static final int CODE_VCARD_CAPTURE_ACTIVITY = 1;

    /**
     * Boolean intent extra: when true and the user is logged in, `onCreate` opens my area and then
     * the appointment list on top of it.
     */
    public static final String KEY_TRANSACT_TO_MY_APPOINTMENTS = "key_to_my_appointments";
    /**
     * Boolean intent extra: when true and the user is logged in, `onCreate` opens my area over the
     * main menu.
     */
    public static final String KEY_TRANSACT_TO_MY_AREA = "key_to_my_area";
    /**
     * String intent extra, matched by prefix after upper-casing, that picks a restaurant, events,
     * entrance or community destination in `onCreate`.
     */
    public static final String KEY_TRANSACT_TO_ICON_DETAIL = "key_to_icon_detail";

    private Toolbar mToolbar;
    /**
     * Custom title view in the toolbar layout. The built-in action bar title is switched off, so
     * `onBackStackChanged` writes each screen's title here.
     */
    private TextView mTitle;
    private DrawerLayout mDrawerLayout;
    /**
     * Links the drawer to the toolbar's navigation icon. It must be synced in `onPostCreate` and
     * told of configuration changes to keep its icon state right.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Fabric.with(this, new Crashlytics());

        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
        // The built-in title is hidden because titles are shown through `mTitle` instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Passing the toolbar makes its navigation button open and close the drawer. `app_name`
        // serves as both the open and close accessibility description.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.app_name, R.string.app_name);
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        mTitle = (TextView) findViewById(R.id.action_bar_title);

        // The listener is registered before the manual call below so later back-stack changes keep
        // the toolbar in step with the visible screen.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        // The root menu is only placed on a fresh start and is not added to the back stack. On
        // recreation the fragment manager restores the previous stack, and popping every entry
        // returns to this menu.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new MainFragment())
                    .commit();
        }

        // Called by hand because no back-stack change fires for the initial state. On recreation
        // it picks up the restored fragment's toolbar settings.
        onBackStackChanged();

        // Deep-link branches are exclusive and checked in this order. A not-logged-in user simply
        // stays on the main menu.
        if (getIntent().getBooleanExtra(KEY_TRANSACT_TO_MY_APPOINTMENTS, false)) {
            if (UserDataManager.isLogged(this)) {

                // Two entries are pushed so that back from the appointment list lands on my area,
                // then on the main menu.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new MyAreaMainFragment())
                        .addToBackStack(null)
                        .commit();

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new MyAppointmentsFragment())
                        .addToBackStack(null)
                        .commit();
            }
        } else if (getIntent().getBooleanExtra(KEY_TRANSACT_TO_MY_AREA, false)) {
            if (UserDataManager.isLogged(this)) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new MyAreaMainFragment())
                        .addToBackStack(null)
                        .commit();
            }
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra(KEY_TRANSACT_TO_ICON_DETAIL))) {
            // Upper-casing with `Locale.US` keeps prefix matching independent of the device
            // language. For example, "ristorante_x" becomes "RISTORANTE_X" and matches the
            // restaurant branch.
            String iconDestination = getIntent().getStringExtra(KEY_TRANSACT_TO_ICON_DETAIL).toUpperCase(Locale.US);

            // Navigation is posted as a bus event, deferred to the drawer's message queue. A
            // direct post here would find no registered handler in this activity, because
            // registration happens in `onStart`.
            if (iconDestination.startsWith("RISTORANTE_") || iconDestination.startsWith("RESTAURANT")) {
                mDrawerLayout.post(() -> EventBus.getDefault().post(new EventTransactToInfoDetailFragment(0))); // once onStart has registered
            } else if (iconDestination.startsWith("INGRESSO_") || iconDestination.startsWith("WEST_ENTRANCE")) {
                // nessuna destinazione per l'ingresso
            } else if (iconDestination.startsWith("GUARDA_EVENTI") || iconDestination.startsWith("SEE_EVENTS")) {
                mDrawerLayout.post(() -> EventBus.getDefault().post(new EventTransactToEventsFragment())); // once onStart has registered
            } else {
                // caso community
                DatabaseManager dbManager = DatabaseManager.getInstance(this);
                // Any unmatched destination is treated as a community key and looked up by the
                // upper-cased string. If nothing is found, no screen is opened.
                Community community = dbManager.getCommunity(iconDestination);

                if (community != null) {
                    // per tornare indietro alla lista piuttosto che al menu principale...

                    Bundle bundle = new Bundle();
                    // The detail screen receives the community's list position, not its key, the
                    // same argument `EventTransactToCommunityDetailFragment` carries.
                    bundle.putInt(CommunityDetailFragment.KEY_COMMUNITY, community.getPosition());

                    Fragment communityDetailFragment = new CommunityDetailFragment();
                    communityDetailFragment.setArguments(bundle);

                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, new CommunityFragment())
                            .addToBackStack(null)
                            .commit();

                    // The transactions are committed in the order list, detail. The top entry then
                    // shows the detail, and pressing back lands on the community list instead of
                    // the main menu.
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, communityDetailFragment)
                            .addToBackStack(null)
                            .commit();
                }
            }
        }

        // devo registrare il primo Notification ID all'avvio
        startService(new Intent(this, RegistrationIDService.class));

        // devo registrare tutti gli alarm dei vari eventi

        DatabaseManager dbManager = DatabaseManager.getInstance(MainActivity.this);
        // Stored alarms are re-armed on each launch so reminders saved by `EventRegisteredToEvent`
        // are scheduled again.
        List<EventAlarm> eventAlarms = dbManager.getAllEventAlarms();

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        for (EventAlarm eventAlarm : eventAlarms) {
            // Only future trigger times are scheduled. A reminder whose time has already passed is
            // skipped, not fired late.
            if (eventAlarm.getTriggerAt() > System.currentTimeMillis()) {
                Intent i = new Intent(MainActivity.this, EventNoticeBroadcast.class);
                i.putExtra(EventNoticeBroadcast.KEY_EVENT, eventAlarm.getTitolo());
                // request code distinto per evento, altrimenti gli alarm si sovrascrivono
                PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this,
                        String.valueOf(eventAlarm.getTitolo()).hashCode(), i, PendingIntent.FLAG_CANCEL_CURRENT);

                // `RTC_WAKEUP` takes wall-clock milliseconds and wakes the device. Because the
                // request code comes from the title and `FLAG_CANCEL_CURRENT` is used, re-arming
                // the same title replaces the earlier pending intent instead of adding a second
                // one.
                alarmManager.set(AlarmManager.RTC_WAKEUP, eventAlarm.getTriggerAt(), pendingIntent);
            }
        }

        // Beacon restore and the location request run only when the `lp_localization_enabled`
        // resource flag is set.
        if (getResources().getBoolean(R.bool.lp_localization_enabled)) {
            // si occupano di restorare i beacon
            ViOroNetworkManager.getInstance(this).getAllBeacons(new ResultCallback<List<Beacon>>() {
                @Override
                public void onSuccess(List<Beacon> beacons) {
                    // The fetched beacon list is handed to the database. The error callback is
                    // empty, so a failed fetch changes nothing stored.
                    DatabaseManager.getInstance(MainActivity.this).addBeacons(beacons);
                }

                @Override
                public void onError(int errorCode) {

                }
            });

            // Checks coarse location. If it is missing, the dispatcher may show the rationale
            // dialog first and then ask the system, with the result coming back through
            // `onRequestPermissionsResult`.
            MainActivityPermissionsDispatcher.requestBackgroundLocationPermissionWithCheck(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registration is paired with the unregister in `onStop`, so every `onEvent` handler below
        // runs only while the activity is started.
        EventBus.getDefault().register(this);

        // The beacon service is started inside the fair period and explicitly stopped outside it.
        // This decision is taken again on every `onStart`, so crossing the period boundary takes
        // effect at the next start.
        if (getResources().getBoolean(R.bool.lp_localization_enabled)) {

            Intent estimoteServiceIntent = new Intent(this, EstimoteService.class);


            if (ViOroApplication.isInFairPeriod(this)) {
                startService(estimoteServiceIntent);
            } else {
                stopService(estimoteServiceIntent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads whichever fragment is now in the container. Screens implementing
     * `CustomActionBarFragment` get a visible toolbar, the drawer indicator instead of an up
     * arrow, and their own title; all other screens get no toolbar.
     */
    @Override
    public void onBackStackChanged() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        if (currentFragment instanceof CustomActionBarFragment) {
            getSupportActionBar().show();
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            mDrawerToggle.setDrawerIndicatorEnabled(true);
            // title
            mTitle.setText(((CustomActionBarFragment) currentFragment).getActionBarTitle());
        } else {
            getSupportActionBar().hide();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator after the drawer's saved open or closed state has been
        // restored, which has happened by the time `onPostCreate` runs.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can reload its drawable and dimensions for the new
        // configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Next, it lets a fragment implementing
        // `FragmentBackKeyInstance` consume the key. Only if neither applies does it pop the back
        // stack or finish the activity.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
        } else if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FragmentBackKeyInstance
                && ((FragmentBackKeyInstance) getSupportFragmentManager().findFragmentById(R.id.fragment_container)).onBackKeyPressed()) {
            // back consumato dalla singola istanza del fragment attualmente impostato
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the dispatcher can call the annotated permission method on a
        // grant.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The body is empty: this method only anchors the permission request, so nothing extra runs
     * once access is granted.
     */
    @NeedsPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    public void requestBackgroundLocationPermission() {}

    @OnShowRationale(Manifest.permission.ACCESS_COARSE_LOCATION)
    public void showRationaleForLocation(final PermissionRequest request) {
        // Shown when the system says a rationale is due. OK continues to the system permission
        // prompt via `proceed`, and cancel abandons the request via `cancel`.
        CustomDialog dialog = new CustomDialog(
                this,
                getString(R.string.location_permission_rationale_title),
                getString(R.string.location_permission_rationale_subtitle),
                true,
                true,
                new CustomDialog.DialogCallback() {
                    @Override
                    public void onOkClick(Dialog dialog) {
                        request.proceed();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        request.cancel();
                        dialog.dismiss();
                    }
                }
        );

        dialog.show();
    }

    /**
     * Codice per il fragment che si trovano in backstack e che devono un particolare comportamento
     * nel caso venga premuto il tasto indietro.
     */
    public interface FragmentBackKeyInstance {
        /**
         * Richiamato quando viene premuto il tasto indietro. Se il fragment deve consumare l'evento
         * deve ritornare true, altrimenti lasciare che venga mandato a tutto il resto dell'Activity
         *
         * @return true se il fragment ha consumato l'evento, false altrimenti.
         */
        boolean onBackKeyPressed();
    }

    //region Eventi 2.0

    // EVENTI -------------------------------------------------------

    public static class EventTransactToEventDetailFragment {
        /**
         * The event to open. Only its event code is passed on to the detail screen.
         */
        private Event mEvent;

        public EventTransactToEventDetailFragment(Event event) {
            mEvent = event;
        }

        public Event getEvent() {
            return mEvent;
        }

        public void setEvent(Event event) {
            mEvent = event;
        }
    }

    // INFO
    public static class EventTransactToInfoFragment {
    }

    public static class EventTransactToInfoDetailFragment {
        /**
         * Page offset the info detail pager starts at. `onCreate` uses 0 for the restaurant deep
         * link.
         */
        private int mOffsetPager;

        public EventTransactToInfoDetailFragment(int offsetPager) {
            mOffsetPager = offsetPager;
        }

        public int getOffsetPager() {
            return mOffsetPager;
        }
    }

    public static class EventTransactToRestaurantMenuFragment {

        /**
         * Location of the menu document handed to `RestaurantMenuFragment`'s builder.
         */
        private Uri mUri;

        public EventTransactToRestaurantMenuFragment(Uri uri) {
            mUri = uri;
        }

        public Uri getUri() {
            return mUri;
        }
    }

    // COMMUNITY
    public static class EventTransactToCommunityFragment {
        public EventTransactToCommunityFragment() {
        }
    }

    public static class EventTransactToCommunityDetailFragment {
        /**
         * Position of the community in its list, used as the detail screen's argument.
         */
        private int mPosition;

        public EventTransactToCommunityDetailFragment(int position) {
            mPosition = position;
        }

        public int getPosition() {
            return mPosition;
        }
    }

    // MAPPA
    public static class EventTransactToMapFragment {
    }

    // DOVE SONO IO
    public static class EventTransactToWhereAmIFragment {
    }

    public static class EventTransactToAppointmentDetailFragment {
        /**
         * Identifier stored under `MyAppointmentDetailFragment.KEY_APPOINTMENT` for the detail
         * screen.
         */
        private int mAppointmentId;

        public EventTransactToAppointmentDetailFragment(int appointmentId) {
            mAppointmentId = appointmentId;
        }

        public int getAppointmentId() {
            return mAppointmentId;
        }

        public void setAppointmentId(int appointmentId) {
            mAppointmentId = appointmentId;
        }
    }

    // FINE EVENTI -------------------------------------------------------

    //endregion

    //region Eventi Dal vecchio Android
    // EVENTI

    public static class EventTransactToFullImageFragment {
        /**
         * Image addresses for the full-screen viewer, with `mIndex` the one shown first.
         */
        private final ArrayList<String> mImages;
        private final int mIndex;

        public EventTransactToFullImageFragment(ArrayList<String> images, int index) {
            mImages = images;
            mIndex = index;
        }

        public int getIndex() {
            return mIndex;
        }

        public ArrayList<String> getImages() {
            return mImages;
        }
    }

    public static class EventTransactToAroundMeList {
        /**
         * Index passed unchanged to `AroundMeListFragment.getInstance`.
         */
        public int index;

        public EventTransactToAroundMeList(int index) {
            this.index = index;
        }
    }

    public static class EventTransactToTicketDetailsFragment {

        /**
         * Optional ticket to preselect. The no-argument constructor leaves it null, and the
         * handler reads the field directly because the class is nested in this activity.
         */
        private Ticket mTicket;

        public EventTransactToTicketDetailsFragment() {
            mTicket = null;
        }

        public EventTransactToTicketDetailsFragment(Ticket selectedTicket) {
            mTicket = selectedTicket;
        }

    }

    public static class EventTransactToFullExhibitorFragment {

        /**
         * Only its catalogue code and id are copied into the full exhibitor screen's arguments.
         */
        private ExhibitorSmall mExhibitorSmall;

        public EventTransactToFullExhibitorFragment(ExhibitorSmall exhibitorSmall) {
            mExhibitorSmall = exhibitorSmall;
        }

        public ExhibitorSmall getExhibitorSmall() {
            return mExhibitorSmall;
        }
    }

    public static class EventTransactToEventsFragment {
        /**
         * Null when built with the no-argument constructor, which makes the handler open the
         * unfiltered events container.
         */
        private String mCategoryFilter;

        public EventTransactToEventsFragment() {
        }

        public EventTransactToEventsFragment(String categoryFilter) {
            mCategoryFilter = categoryFilter;
        }

        public String getCategoryFilter() {
            return mCategoryFilter;
        }
    }

    public static class EventTransactToEventChampionFragment {
        /**
         * Only the champion's id is passed to the champion detail screen.
         */
        private EventChampion mChampion;

        public EventTransactToEventChampionFragment(EventChampion champion) {
            mChampion = champion;
        }

        public EventChampion getChampion() {
            return mChampion;
        }

        public void setChampion(EventChampion champion) {
            mChampion = champion;
        }
    }

    public static class EventLogin {

    }


    public static class EventLogout {

    }

    /**
     * Indica se lo stato "I'm here" e' attivo o no
     */
    public static class EventImHereStateChanged {

        private boolean isActive;

        public EventImHereStateChanged(boolean isActive) {
            this.isActive = isActive;
        }

        public boolean isActive() {
            return isActive;
        }
    }

    public static class EventRegisteredToEvent {
        private Event mEvent;

        public EventRegisteredToEvent(Event event) {
            mEvent = event;
        }


        public Event getEvent() {
            return mEvent;
        }
    }

    public static class EventUnregisteredToEvent {

        private Event mEvent;

        public EventUnregisteredToEvent(Event event) {
            mEvent = event;
        }


        public Event getEvent() {
            return mEvent;
        }
    }

    public static class EventTransactToPavillion {
        /**
         * Pavilion code as text. The handler parses it with `Integer.valueOf`, so it must be
         * numeric, for example "7", or parsing throws `NumberFormatException`.
         */
        private String mCodicePadiglione;
        private Stand mStand;
        private BeaconGeo mBeaconGeo;

        public EventTransactToPavillion(String codicePadiglione) {
            mCodicePadiglione = codicePadiglione;
        }

        public EventTransactToPavillion(String codicePadiglione, Stand stand) {
            this(codicePadiglione);
            mStand = stand;
        }

        public EventTransactToPavillion(String codicePadiglione, BeaconGeo beaconGeo) {
            this(codicePadiglione);
            mBeaconGeo = beaconGeo;
        }

        public String getCodicePadiglione() {
            return mCodicePadiglione;
        }

        public Stand getStand() {
            return mStand;
        }

        public BeaconGeo getBeaconGeo() {
            return mBeaconGeo;
        }

        /**
         * Builds arguments for the pavilion map. A stand takes precedence over a beacon position,
         * and null is returned when neither is set, as with the one-argument constructor.
         */
        public Bundle getBundle() {
            Bundle args = null;

            if (getStand() != null) {
                args = new Bundle();
                args.putParcelable(PavillionFragment.STAND_KEY, getStand());
            } else if (getBeaconGeo() != null) {
                args = new Bundle();
                args.putParcelable(PavillionFragment.BEACON_GEO_KEY, getBeaconGeo());
            }
            return args;
        }

        /**
         * Adds the transaction to the back stack and returns it so the caller can commit. The old
         * fragment is passed in but not read here.
         */
        public FragmentTransaction manageBackStack(FragmentTransaction fragmentTransaction, Fragment oldFragment) {
            fragmentTransaction.addToBackStack(null);
            return fragmentTransaction;
        }
    }

    public static class EventTransactToCategoryList {

        public EventTransactToCategoryList() {
        }
    }

    public static class EventTransactToNewProduct {

    }

    public static class EventTransactToProductList {
        /**
         * Category filter given to `NewProductListFragment.getInstance`, read directly by the
         * handler.
         */
        String categoryFilter;

        public EventTransactToProductList(String categoryFilter) {
            this.categoryFilter = categoryFilter;
        }

    }

    public static class EventTransactToAroundVioroList {
        /**
         * Type selector passed to `AroundVioroListFragment.getInstance`.
         */
        public int mType;

        public EventTransactToAroundVioroList(int type) {
            mType = type;
        }
    }

    public static class EventTransactToAroundVioroDetail {
        public int mType;
        /**
         * Together with `mType`, identifies the item opened by
         * `AroundVioroDetailFragment.getInstance`.
         */
        public int mInfoId;

        public EventTransactToAroundVioroDetail(int type, int infoId) {
            mType = type;
            mInfoId = infoId;
        }
    }

    public static class EventTransactToMyArea {
    }

    public static class EventTransactToMainFragment {
    }

    public static class EventTransactToExhibitorsFragment {
        /**
         * Either filter may be null. Both are put into the exhibitors screen's arguments as they
         * are.
         */
        private Merchandise mMerchandise;
        private Community mCommunity;

        public EventTransactToExhibitorsFragment(Merchandise merchandise, Community community) {
            mMerchandise = merchandise;
            mCommunity = community;
        }

        public Merchandise getMerchandise() {
            return mMerchandise;
        }

        public Community getCommunity() {
            return mCommunity;
        }

    }
    // DRAWER NAVIGATION

    public static class EventTransactToExhibitorsFromDrawer {

    }

    public static class EventTransactToHomeFramDrawer {

    }

    public static class EventTransactToEventsFromDrawer {

    }

    public static class EventTransactToCommunityFromDrawer {

    }

    public static class EventTransactToInfoFromDrawer {

    }

    public static class EventTransactToMapFromDrawer {

    }

    public static class EventTransactToWhereAmIFromDrawer {

    }

    public static class EventTransactToMyAreaFromDrawer {

    }

    public static class EventTransactToTrainup {

    }

    public static class EventTransactToEkeCircularEconomy {

    }

    public static class EventTransactToAroundMe {

    }

    public static class EventTransactToAroundVioro {

    }

    public static class EventTransactToTrendvisionEssentials {

    }

    public static class EventTransactToTrendvisionIcons {

    }

    public static class EventTransactToTrendvision {

    }

    public static class EventTransactToSocialStream {

    }

    public static class EventTransactToMyVcard {

    }

    // FINE EVENTI

    //endregion

    public void onEvent(EventTransactToMyExhibitors event) {
        // Like most handlers below, this replaces the container's fragment and adds a back-stack
        // entry, so back returns to the previous screen.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, new MyExhibitorsFragment())
                .addToBackStack(null)
                .commit();
    }

    public void onEvent(EventTransactToMyCheckin event) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, new MyCheckinFragment())
                .addToBackStack(null)
                .commit();
    }

    public void onEvent(EventTransactToMyAppointments event) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, new MyAppointmentsFragment())
                .addToBackStack(null)
                .commit();
    }

    public void onEvent(EventTransactToMyArea event) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, new MyAreaMainFragment())
                .addToBackStack(null)
                .commit();
    }

    public void onEvent(EventTransactToMainFragment event) {
        // Pops every back-stack entry inclusively, which leaves the root main menu that `onCreate`
        // placed without a back-stack entry.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void onEvent(EventTransactToExhibitorsFragment event) {
        Fragment newFragment = new ExhibitorsFragment();

        Bundle bundle = new Bundle();
        // Both filters are stored even when null, so the exhibitors screen must handle absent
        // filters.
        bundle.putParcelable(ExhibitorsFragment.KEY_COMMUNITY_FILTER, event.getCommunity());
        bundle.putParcelable(ExhibitorsFragment.KEY_MERCHANDISE_FILTER, event.getMerchandise());

        newFragment.setArguments(bundle);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, newFragment)
                .addToBackStack(null)
                .commit();
    }

    public void onEvent(EventTransactToFullExhibitorFragment event) {
        Fragment newFragment = new ExhibitorFullFragment();

        Bundle bundle = new Bundle();
        // Argument keys are plain literals here, so they must match the keys
        // `ExhibitorFullFragment` reads.
        bundle.putInt("exhibitor_cod", event.getExhibitorSmall().getCodiceCatalogo());
        bundle.putString("exhibitor_id", event.getExhibitorSmall().getId());

        newFragment.setArguments(bundle);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, newFragment)
                .addToBackStack(null)
                .commit();
    }

    public void onEvent(EventTransactToEventDetailFragment event) {
        // The detail screen is built from the event code alone, so it loads its own data.
        Fragment detailFragment = EventDetailV2Fragment.getInstance(event.getEvent().getCodiceEvento());

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, detailFragment)
                .addToBackStack(null)
                .commit();
    }

    public void onEvent(EventTransactToEventChampionFragment event) {
        Fragment detailFragment = EventChampionDetailV2Fragment.getInstance(event.getChampion().getId());

        getSupportFragmentManager()
                .beginTransaction()
                        .replace(R.id.fragment_container, detailFragment)
                        .addToBackStack(null)
                        .commit();
    }

    public void onEvent(EventTransactToEventsFragment event) {
        // A null category opens the unfiltered container. Otherwise the container starts filtered
        // by that category.
        Fragment containerFragment = event.getCategoryFilter() == null ?
                EventsContainerFragment.getInstance() :
                EventsContainerFragment.getInstance(event.getCategoryFilter());

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, containerFragment)
                .addToBackStack(null)
                .commit();
    }

    public void onEvent(EventTransactToInfoFragment event) {
        InfoMainFragment innerInfoFragment = new InfoMainFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, innerInfoFragment)
                .addToBackStack(null)
                .commit();
    }

    public void onEvent(EventTransactToInfoDetailFragment event) {
        Fragment newInfoDetailFragment = new InfoDetailPagerFragment();

        Bundle args = new Bundle();
        // The pager starts at this offset. The restaurant deep link in `onCreate` posts 0.
        args.putInt(InfoDetailPagerFragment.KEY_OFFSET, event.getOffsetPager());
        newInfoDetailFragment.setArguments(args);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, newInfoDetailFragment)
                .addToBackStack(null)
                .commit();
    }

    public void onEvent(EventTransactToRestaurantMenuFragment event) {
        // The menu screen is created through its builder with the document's URI.
        RestaurantMenuFragment innerRestaurantMenuFragment = new RestaurantMenuFragment.Builder(event.getUri()).build();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, innerRestaurantMenuFragment)
                .addToBackStack(null)
                .commit();
    }

    public void onEvent(EventTransactToCommunityFragment event) {
        CommunityFragment communityFragment = new CommunityFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, communityFragment)
                .addToBackStack(null)
                .commit();
    }

    public void onEvent(EventTransactToCommunityDetailFragment event) {

        Fragment newCommunityDetailFragment = new CommunityDetailFragment();

        Bundle args = new Bundle();
        // The position indexes the community list on the detail screen, the same value `onCreate`
        // uses for community deep links.
        args.putInt(CommunityDetailFragment.KEY_COMMUNITY, event.getPosition());
        newCommunityDetailFragment.setArguments(args);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, newCommunityDetailFragment)
                .addToBackStack(null)
                .commit();
    }

    public void onEvent(EventTransactToAppointmentDetailFragment event) {
        Fragment newAppointmentDetailFragment = new MyAppointmentDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(MyAppointmentDetailFragment.KEY_APPOINTMENT, event.getAppointmentId());
        newAppointmentDetailFragment.setArguments(bundle);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, newAppointmentDetailFragment)
                .addToBackStack(null)
                .commit();
    }

    public void onEvent(EventTransactToTicketDetailsFragment event) {
        // The drawer is closed first because this event can come from the drawer menu.
        mDrawerLayout.closeDrawer(GravityCompat.START);

        TicketDetailsFragment.Builder fragmentBuilder = new TicketDetailsFragment.Builder();

        // Without a ticket the builder is used bare, leaving the ticket screen to decide what to
        // show.
        if (event.mTicket != null) {
            fragmentBuilder.setSelectedTicket(event.mTicket);
        }

        TicketDetailsFragment fragment = fragmentBuilder.build();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    public void onEvent(EventTransactToMapFragment event) {
        Fragment mapFragment;
        // The `has_map_district` resource flag picks the district map. Otherwise the first
        // pavilion of the first pavilion group is shown.
        if (getResources().getBoolean(R.bool.has_map_district)) {
            mapFragment = new QuartiereMapFragment();
        } else {
            DatabaseManager dbManager = DatabaseManager.getInstance(this);
            List<PavilionGroup> pavilionGroups = dbManager.getPavilionGroupList();

            // With no pavilion groups stored, the handler returns without navigating and the
            // current screen stays.
            if (pavilionGroups == null || pavilionGroups.size() == 0) {
                return;
            }

            PavilionGroup firstGroup = pavilionGroups.get(0);

            PavilionGroup.PavilionGroupChild pavilionGroupChild =
                    firstGroup.getPadiglioni().get(0);
            mapFragment = GenericPavillionMapFragment.getInstance(this, pavilionGroupChild, null);

        }

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, mapFragment)
                .addToBackStack(null)
                .commit();
    }

    public void onEvent(EventTransactToWhereAmIFragment event) {
        openWhereAmIFragment();
    }

    public void onEvent(EventTransactToPavillion event) {
        DatabaseManager dbManager = DatabaseManager.getInstance(this);

        Fragment oldFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Looks the pavilion up by its numeric code and passes the stand or beacon arguments from
        // `getBundle`, which may be null.
        Fragment newFragment = GenericPavillionMapFragment.getInstance(this,
                dbManager.getPavilion(Integer.valueOf(event.getCodicePadiglione())), event.getBundle());

        // The event's `manageBackStack` decides the back-stack handling. It currently adds an
        // entry, and the transaction is committed only after it returns.
        event.manageBackStack(
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, newFragment),
                oldFragment
        ).commit();


    }

    public void onEvent(EventTransactToExhibitorsFromDrawer event) {
        // The full image viewer is added over the current screen instead of replacing it, so
        // drawer handlers remove it first to keep it from remaining in the container beneath the
        // new screen.
        clearFullImageFragment();
        mDrawerLayout.closeDrawer(GravityCompat.START);

        Fragment innerFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Skips navigation when the exhibitor list is already the visible screen, so repeated
        // drawer taps don't stack duplicate entries.
        if (!(innerFragment instanceof ExhibitorsFragment)) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, new ExhibitorsFragment())
                    .addToBackStack(null)
                    .commit();
        }
    }

    public void onEvent(EventTransactToHomeFramDrawer event) {
        clearFullImageFragment();
        mDrawerLayout.closeDrawer(GravityCompat.START);

        // Pushes a fresh main menu on top of the stack instead of popping back to the root, unlike
        // the `EventTransactToMainFragment` handler.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, new MainFragment())
                .addToBackStack(null)
                .commit();
    }

    public void onEvent(EventTransactToCommunityFromDrawer event) {
        clearFullImageFragment();
        mDrawerLayout.closeDrawer(GravityCompat.START);

        CommunityFragment communityFragment = new CommunityFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, communityFragment)
                .addToBackStack(null)
                .commit();
    }

    public void onEvent(EventTransactToInfoFromDrawer event) {
        clearFullImageFragment();
        mDrawerLayout.closeDrawer(GravityCompat.START);

        InfoMainFragment innerInfoFragment = new InfoMainFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, innerInfoFragment)
                .addToBackStack(null)
                .commit();
    }

    public void onEvent(EventTransactToMapFromDrawer event) {
        clearFullImageFragment();
        mDrawerLayout.closeDrawer(GravityCompat.START);

        // Always opens the district map here, without reading `has_map_district`.
        QuartiereMapFragment mapFragment = new QuartiereMapFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, mapFragment)
                .addToBackStack(null)
                .commit();
    }

    public void onEvent(EventTransactToWhereAmIFromDrawer event) {
        mDrawerLayout.closeDrawer(GravityCompat.START);
        // The drawer variant only adds closing the drawer. Both where-am-I events share
        // `openWhereAmIFragment`.
        openWhereAmIFragment();
    }

    public void openWhereAmIFragment() {
        clearFullImageFragment();

        WhereAmIFragment whereAmIFragment = new WhereAmIFragment();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, whereAmIFragment)
                .addToBackStack(null)
                .commit();
    }

    public void onEvent(EventTransactToEventsFromDrawer event) {
        clearFullImageFragment();
        mDrawerLayout.closeDrawer(GravityCompat.START);

        Fragment innerFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Like the exhibitors entry, this avoids pushing a second events container when one is
        // already showing.
        if (!(innerFragment instanceof EventsContainerFragment)) {
            EventsContainerFragment containerFragment = EventsContainerFragment.getInstance();

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, containerFragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

    public void onEvent(EventTransactToMyAreaFromDrawer event) {
        clearFullImageFragment();
        mDrawerLayout.closeDrawer(GravityCompat.START);

        // Logged-in users get my area unless it is already the visible screen. Others are sent to
        // `LoginActivity` and the back stack is left untouched.
        if (UserDataManager.isLogged(this)) {
            Fragment innerFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (!(innerFragment instanceof MyAreaMainFragment)) {
                MyAreaMainFragment myAreaFragment = new MyAreaMainFragment();
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, myAreaFragment)
                        .addToBackStack(null)
                        .commit();
            }
        } else {
            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
        }
    }

    /**
     * Removes the full image viewer only when it is the current top of the container. This removal
     * is not recorded on the back stack.
     */
    private void clearFullImageFragment() {
        Fragment fullImageFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fullImageFragment instanceof FullImageFragment) {
            getSupportFragmentManager().beginTransaction().remove(fullImageFragment).commit();
        }
    }

    public void onEvent(EventTransactToFullImageFragment event) {
        Fragment newFragment = new FullImageFragment();

        Bundle args = new Bundle();
        args.putStringArrayList("key_images", event.getImages());
        args.putInt("key_index", event.getIndex());

        newFragment.setArguments(args);

        // Uses `add` rather than `replace`, so the previous screen stays underneath and back
        // removes the viewer to reveal it.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, newFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Schedules a reminder for the event and records it so `onCreate` can re-arm it on later
     * launches.
     */
    public void onEvent(EventRegisteredToEvent event) {
        Event calendarEvent = event.getEvent();

        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        Intent i = new Intent(this, EventNoticeBroadcast.class);
        i.putExtra(EventNoticeBroadcast.KEY_EVENT, calendarEvent.getTitolo());
        // The request code is the title's hash, identical to the one used in `onCreate` and the
        // unregister handler. The same title therefore always addresses the same pending intent,
        // and `String.valueOf` turns a null title into "null" before hashing.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                String.valueOf(calendarEvent.getTitolo()).hashCode(), i, PendingIntent.FLAG_CANCEL_CURRENT);

        // Fires two hours before the event start: 3600 × 1000 × 2 = 7,200,000 ms, so a start of
        // 10:00 gives a trigger at 08:00. The product stays within int range before being
        // subtracted from the long timestamp.
        long triggerAt = calendarEvent.getDataInizio().getTime() - (3600 * 1000 * 2);
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);

        EventAlarm eventAlarm = new EventAlarm(calendarEvent.getTitolo(), triggerAt);
        DatabaseManager.getInstance(this).addEventAlarm(eventAlarm);
    }

    /**
     * Reverses the registration: it cancels the scheduled alarm and deletes the stored reminder
     * record.
     */
    public void onEvent(EventUnregisteredToEvent event) {
        Event calendarEvent = event.getEvent();

        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        Intent i = new Intent(this, EventNoticeBroadcast.class);
        i.putExtra(EventNoticeBroadcast.KEY_EVENT, calendarEvent.getTitolo());
        // Rebuilt with the same target class and title-derived request code as at registration, so
        // it refers to the alarm set then.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                String.valueOf(calendarEvent.getTitolo()).hashCode(), i, PendingIntent.FLAG_CANCEL_CURRENT);

        alarmManager.cancel(pendingIntent);

        // The trigger time is recomputed with the same two-hour offset so the record passed to
        // `removeEventAlarm` has the same title and time as the one saved at registration.
        long triggerAt = calendarEvent.getDataInizio().getTime() - (3600 * 1000 * 2);

        EventAlarm eventAlarm = new EventAlarm(calendarEvent.getTitolo(), triggerAt);
        DatabaseManager.getInstance(this).removeEventAlarm(eventAlarm);
    }

    public void onEvent(EventTransactToMyVcard event) {
        mDrawerLayout.closeDrawer(GravityCompat.START);

        Fragment vcardFragment = new MyVcardFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, vcardFragment)
                .addToBackStack(null)
                .commit();
    }

    public void onEvent(EventTransactToSocialStream event) {
        mDrawerLayout.closeDrawer(GravityCompat.START);

        Fragment socialStreamFragment = new SocialStreamFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, socialStreamFragment)
                .addToBackStack(null)
                .commit();
    }

    public void onEvent(EventTransactToTrendvision event) {
        mDrawerLayout.closeDrawer(GravityCompat.START);

        // The `section_trendvision_single` resource flag chooses between the single-page screen
        // and the multi-section one.
        if (getResources().getBoolean(R.bool.section_trendvision_single)) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, new TrendvisionSingleFragment())
                    .addToBackStack(null)
                    .commit();

        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, new TrendvisionFragment())
                    .addToBackStack(null)
                    .commit();
        }

    }

    public void onEvent(EventTransactToTrendvisionIcons event) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, new TrendvisionIconsFragment())
                .addToBackStack(null)
                .commit();
    }

    public void onEvent(EventTransactToTrendvisionEssentials event) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, new TrendvisionEssentialsFragment())
                .addToBackStack(null)
                .commit();
    }

    public void onEvent(EventTransactToAroundVioro event) {
        mDrawerLayout.closeDrawer(GravityCompat.START);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, new AroundVioroFragment())
                .addToBackStack(null)
                .commit();
    }

    public void onEvent(EventTransactToAroundMe event) {
        mDrawerLayout.closeDrawer(GravityCompat.START);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, new AroundMeFragment())
                .addToBackStack(null)
                .commit();
    }

    public void onEvent(EventTransactToEkeCircularEconomy event) {
        // Opens a generic web view whose link and screen title both come from string resources.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, WebviewFragment.getInstance(getString(R.string.eke_circular_economy_link), getString(R.string.eke_circular_economy_fragment_title)))
                .addToBackStack(null)
                .commit();
    }

    public void onEvent(EventTransactToTrainup event) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, new TrainupFragment())
                .addToBackStack(null)
                .commit();
    }

    public void onEvent(EventTransactToAroundVioroList event) {

        // The list screen is built from the type carried by the event.
        AroundVioroListFragment aroundVioroListFragment = AroundVioroListFragment.getInstance(event.mType);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, aroundVioroListFragment)
                .addToBackStack(null)
                .commit();

    }

    public void onEvent(EventTransactToAroundMeList event) {

        AroundMeListFragment aroundMeListFragment = AroundMeListFragment.getInstance(event.index);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, aroundMeListFragment)
                .addToBackStack(null)
                .commit();

    }

    public void onEvent(EventTransactToAroundVioroDetail event) {

        // Type and item id are both needed to identify the detail item.
        AroundVioroDetailFragment aroundVioroDetailFragment = AroundVioroDetailFragment.getInstance(event.mType, event.mInfoId);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, aroundVioroDetailFragment)
                .addToBackStack(null)
                .commit();

    }

    public void onEvent(EventTransactToProductList event) {

        // A null filter is passed as is to the product list factory.
        NewProductListFragment newProductListFragment = NewProductListFragment.getInstance(event.categoryFilter);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, newProductListFragment)
                .addToBackStack(null)
                .commit();

    }

    public void onEvent(EventTransactToNewProduct event) {

        // Closes the drawer since this entry can be reached from it. Other product and around
        // handlers that aren't drawer entries skip this step.
        mDrawerLayout.closeDrawer(GravityCompat.START);

        NewProductFragment newProductFragment = NewProductFragment.getInstance();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, newProductFragment)
                .addToBackStack(null)
                .commit();

    }

    @Override
    public void onPickResult(PickResult pickResult) {
        // chiede conferma e condivide l'immagine scelta su Instagram
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.instagram_share_dialog_title)
                .content(R.string.instagram_share_dialog_content)
                .positiveText(R.string.ok_upper)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Intent instaShareIntent = new Intent(Intent.ACTION_SEND);
                        instaShareIntent.setType("image/*");
                        // Shares the picked file through `StreamProvider` under a fixed provider
                        // authority, which must match the provider declared for the app, so the
                        // receiving app gets a content URI rather than a raw file path.
                        instaShareIntent.putExtra(Intent.EXTRA_STREAM, StreamProvider.getUriForFile("it.vicenzafiera.hitshow.image_share_provider", new File(pickResult.getPath())));
                        instaShareIntent.setPackage("com.instagram.android");

                        // If the Instagram app isn't installed, nothing resolves the intent and a
                        // toast is shown instead. Otherwise the share is logged to both analytics
                        // trackers before the intent starts.
                        if (instaShareIntent.resolveActivity(getPackageManager()) != null) {
                            Tracker tracker = ((ViOroApplication) getApplication()).getDefaultTracker();

                            tracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Social Stream")
                                    .setAction("Share")
                                    .build());

                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Social Stream / Share");

                            ((ViOroApplication) getApplication()).getFirebaseTracker().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                            startActivity(instaShareIntent);
                        } else {
                            Toast.makeText(MainActivity.this, R.string.instagram_app_missing, Toast.LENGTH_LONG).show();
                        }

                    }
                })
                .show();
    }
}
