/*
 * Exercises the events programme, event detail and speaker screens by driving MainActivity under
 * Robolectric against the stub server. openProgramme taps home's events button and waits until tab
 * 0 lists five events. It stores the activity in main, which current, tab, list and text all read.
 * Filters go through pick, which replays the ListDialogActivityV2 round trip by hand: it takes the
 * recorded request, builds a real dialog activity from it, taps a row and hands the result back to
 * main. Check-in tests call logIn first and then inspect the server's user state, the database and
 * the AlarmManager shadow.
 */
package com.dravonor.android.event_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.StubServerRule;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Event;
import com.dravonor.android.database.bean.User;
import com.dravonor.android.event_v2.champion.EventChampionDetailV2Fragment;
import com.dravonor.android.event_v2.detail.EventDetailV2Fragment;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.views.ListDialogActivityV2;
import com.google.gson.Gson;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.List;

/** Jobs 16 (programme), 17 (event detail, check-in and reminder) and 18 (speaker). */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Rule
    public StubServerRule rule = new StubServerRule();

    private static final String MARIO = "mario.rossi@example.com";

    /**
     * Set by openProgramme or directly by a test; the helpers below only work after one of those
     * has run.
     */
    private MainActivity main;

    private MainActivity openProgramme() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.button_eventi));
        // list(0) gives null while the container or tab view is missing, so the condition never
        // throws while polling.
        StubServerRule.idleUntil(() -> list(0) != null && list(0).getAdapter().getItemCount() == 5);
        return main;
    }

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private EventsV2Fragment tab(int index) {
        List<Fragment> tabs = current().getChildFragmentManager().getFragments();
        for (Fragment f : tabs) {
            // Tabs are told apart by their KEY_EVENT_TYPE argument, not by their order among child
            // fragments. The method returns null if no tab with that index exists yet.
            if (f instanceof EventsV2Fragment && f.getArguments().getInt("KEY_EVENT_TYPE") == index) {
                return (EventsV2Fragment) f;
            }
        }
        return null;
    }

    private RecyclerView list(int index) {
        // Gives null rather than failing when another screen is on top or the tab's view is not
        // yet created.
        EventsV2Fragment tab = current() instanceof EventsContainerFragment ? tab(index) : null;
        return tab == null || tab.getView() == null ? null : (RecyclerView) tab.getView().findViewById(R.id.events_list);
    }

    private static String rowText(RecyclerView rv, int position, int id) {
        // An exact 480 by 2000 pixel measure and layout makes the RecyclerView bind its visible
        // rows, because findViewHolderForAdapterPosition only finds holders that are laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Taps a view and idles, which lets ButterKnife's debouncing accept the next tap. */
    private static void click(View view) throws Exception {
        view.performClick();
        // A condition that always holds uses idleUntil only for its idling.
        StubServerRule.idleUntil(() -> true);
    }

    /** Taps a filter of tab 0, picks the row labelled so in the list dialog and returns its result. */
    private void pick(int filterId, String label) throws Exception {
        click(tab(0).getView().findViewById(filterId));
        // Peeking reads the request without consuming it. The call after the assertion consumes
        // it, so a later pick finds its own request first.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(ListDialogActivityV2.class.getName(), request.getComponent().getClassName());
        shadowOf(main).getNextStartedActivityForResult();
        ListDialogActivityV2 dialog = Robolectric.buildActivity(ListDialogActivityV2.class, request).setup().get();
        RecyclerView rows = dialog.findViewById(R.id.list_dialog_recycler);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);
        // Every row whose text equals the label is tapped. With no match, the dialog never
        // finishes and the isFinishing assertion fails.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(label)) {
                rows.getChildAt(i).performClick();
            }
        }
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // Delivers the dialog's result to main under the original request, which is how the tab
        // receives the chosen filter.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        StubServerRule.idleUntil(() -> true);
    }

    @Test
    public void theTwoTabsListTheEventsAndTheFiltersNarrowThem() throws Exception {
        openProgramme();
        assertTrue(current() instanceof EventsContainerFragment);
        // the drawer's Events entry leaves the programme's back stack as it is
        int depth = main.getSupportFragmentManager().getBackStackEntryCount();
        click(main.findViewById(R.id.drawer_events));
        assertEquals(depth, main.getSupportFragmentManager().getBackStackEntryCount());
        // The first row is read after the drawer tap, showing the list survived it.
        assertEquals("Stone-setting workshop", rowText(list(0), 0, R.id.event_title));

        // The exhibitors' tab loads when it is shown.
        TabLayout tabs = current().getView().findViewById(R.id.tab_layout_contianer);
        assertEquals("EXHIBITORS' EVENTS", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        // The second tab only loads after it is selected, so the wait is for its three events.
        StubServerRule.idleUntil(() -> list(1).getAdapter().getItemCount() == 3);
        assertEquals("Coffee tasting", rowText(list(1), 0, R.id.event_title));
        tabs.getTabAt(0).select();
        StubServerRule.idleUntil(() -> true);

        RecyclerView programme = list(0);
        // Filters combine: category TALK cuts five events to two, then hall Arena cuts those two
        // to one, and each filter shows its chosen label.
        pick(R.id.category_filter, "TALK");
        assertEquals(2, programme.getAdapter().getItemCount());
        assertEquals("TALK", ((TextView) tab(0).getView().findViewById(R.id.category_filter)).getText().toString());
        pick(R.id.hall_filter, "Arena");
        assertEquals(1, programme.getAdapter().getItemCount());
        assertEquals("Makers in conversation", rowText(programme, 0, R.id.event_title));

        // Reset restores all five rows and the category filter's placeholder text.
        click(tab(0).getView().findViewById(R.id.reset_all_filters));
        assertEquals(5, programme.getAdapter().getItemCount());
        assertEquals("CATEGORY", ((TextView) tab(0).getView().findViewById(R.id.category_filter)).getText().toString());

        // The day leaves two events and none of them is in that fair, so the list empties and the
        // empty layout is shown.
        pick(R.id.day_filter, "15/01/2027");
        assertEquals(2, programme.getAdapter().getItemCount());
        pick(R.id.fair_filter, "TECHNO Fair");
        assertEquals(0, programme.getAdapter().getItemCount());
        assertTrue(tab(0).getView().findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);

        StubServerRule.idleUntil(() -> true);
        click(tab(0).getView().findViewById(R.id.reset_all_filters));
        ((SearchView) tab(0).getView().findViewById(R.id.events_search)).setQuery("CONNECTED", false);
        assertEquals(1, programme.getAdapter().getItemCount());
        assertEquals("The connected shop", rowText(programme, 0, R.id.event_title));
        // Filtering the programme tab leaves the exhibitors' tab with its three events.
        assertEquals(3, list(1).getAdapter().getItemCount());
    }

    @Test
    public void anEventWithoutDatesOrCategoryIsListedAndKeptByTheDayFilter() throws Exception {
        openProgramme();
        // The JSON carries only code, type, sigla and title, so the event has no dates and no
        // category.
        DatabaseManager.getInstance(main).addEvent(new Gson().fromJson(
                "{\"codiceEvento\":2099,\"tipo\":0,\"sigla\":\"EXPO\",\"titolo\":\"Open studio\"}", Event.class));
        // Loader 1004 of tab 0 is reloaded by hand so the list picks up the row added directly to
        // the database.
        tab(0).getLoaderManager().getLoader(1004).forceLoad();
        StubServerRule.idleUntil(() -> list(0).getAdapter().getItemCount() == 6);
        RecyclerView programme = list(0);
        // The dateless event sorts first, and its date and tag fields bind as empty strings.
        assertEquals("Open studio", rowText(programme, 0, R.id.event_title));
        assertEquals("", rowText(programme, 0, R.id.event_date));
        assertEquals("", rowText(programme, 0, R.id.event_tag));
        pick(R.id.day_filter, "15/01/2027");
        // The day filter keeps the dateless event along with that day's two, giving three.
        assertEquals(3, programme.getAdapter().getItemCount());
    }

    @Test
    public void aSpeakerPageLeftBeforeItsRequestFailsShowsNothing() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The speaker page for 599 is pushed and popped at once, so its request is still running
        // after the fragment is gone.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                EventChampionDetailV2Fragment.getInstance(599)).addToBackStack(null).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        main.getSupportFragmentManager().popBackStackImmediate();
        // A real-time sleep lets the request's background work end before the looper is idled to
        // deliver its outcome.
        Thread.sleep(1000);
        StubServerRule.idleUntil(() -> true);
        // An outcome that reaches the detached page must not show an error dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private void logIn() throws Exception {
        // A one-element array lets the anonymous callback store the user. onError stores nothing,
        // so a failed login leaves idleUntil waiting until it gives up.
        final User[] user = new User[1];
        Context ctx = RuntimeEnvironment.getApplication();
        ViOroNetworkManager.getInstance(ctx).login(MARIO, "secret1", "EXPO", new ResultCallback<User>() {
            @Override
            public void onSuccess(User result) {
                user[0] = result;
            }

            @Override
            public void onError(int resultCode) {
            }
        });
        StubServerRule.idleUntil(() -> user[0] != null);
        UserDataManager.saveUser(user[0], ctx);
    }

    /** Opens the detail of the programme's second event, "Pastry show" (2002). */
    private View openPastryShow() throws Exception {
        openProgramme();
        RecyclerView programme = list(0);
        // Called only for its layout side effect, so the holder at position 1 exists before the
        // tap.
        rowText(programme, 1, R.id.event_title);
        programme.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The wait holds until the fetched description is shown, meaning the detail has finished
        // loading.
        StubServerRule.idleUntil(() -> current() instanceof EventDetailV2Fragment
                && "Desserts made live on stage.".equals(text(R.id.event_detail_descr)));
        return current().getView();
    }

    private String text(int id) {
        return ((TextView) current().getView().findViewById(id)).getText().toString();
    }

    @Test
    public void checkInReachesTheServerStoresTheCheckAndSetsTheReminder() throws Exception {
        logIn();
        View detail = openPastryShow();
        assertEquals("Pastry show", text(R.id.event_detail_title));
        assertEquals("Arena", text(R.id.event_detail_place));
        assertEquals("CHECK IN", text(R.id.event_detail_checkin));

        click(detail.findViewById(R.id.event_detail_checkin));
        // The label flips to CHECK OUT only after the server answers. By then, both the server's
        // user state and the local event flag record event 2002.
        StubServerRule.idleUntil(() -> "CHECK OUT".equals(text(R.id.event_detail_checkin)));
        assertTrue(rule.server.userState(MARIO).contains("2002"));
        DatabaseManager db = DatabaseManager.getInstance(main);
        assertTrue(db.getEvent(2002).isChecked());

        // Parsed in the default time zone to give the event's start in milliseconds.
        long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2027-01-15 15:00:00").getTime();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The reminder fires two hours early: start minus 2 × 3,600 × 1,000 = 7,200,000 ms.
        assertEquals(start - 2 * 3600 * 1000, alarm.getTriggerAtMs());
        assertEquals(1, db.getAllEventAlarms().size());

        // The alarm's broadcast shows the reminder.
        alarm.operation.send();
        StubServerRule.idleUntil(() -> true);
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Pastry show", shadowOf(nm).getNotification(1001).extras.getString("android.title"));

        // Checking out cancels the reminder.
        StubServerRule.idleUntil(() -> true);
        // A second tap checks out and undoes each effect above: the server state, the local flag,
        // the scheduled alarm and the stored alarm row.
        click(detail.findViewById(R.id.event_detail_checkin));
        StubServerRule.idleUntil(() -> "CHECK IN".equals(text(R.id.event_detail_checkin)));
        assertFalse(rule.server.userState(MARIO).contains("2002"));
        assertFalse(db.getEvent(2002).isChecked());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(db.getAllEventAlarms().isEmpty());
    }

    @Test
    public void checkInNeedsALoginAndAnAnswerFromTheServer() throws Exception {
        View detail = openPastryShow();
        click(detail.findViewById(R.id.event_detail_checkin));
        StubServerRule.idleUntil(() -> true);
        // Without a login, the tap shows a dialog asking for one instead of checking in.
        assertEquals(main.getString(R.string.event_checkin_login_required),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());

        // A token the server refuses: nothing is stored and no reminder is set.
        ShadowDialog.getLatestDialog().dismiss();
        logIn();
        // After a real login the server drops its tokens, so the next check-in request is refused.
        rule.server.revokeTokens();
        StubServerRule.idleUntil(() -> true);
        click(detail.findViewById(R.id.event_detail_checkin));
        StubServerRule.idleUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals(main.getString(R.string.error_network_problem),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        // A refused check-in leaves the button, the stored events and the alarms as they were.
        assertEquals("CHECK IN", text(R.id.event_detail_checkin));
        assertTrue(DatabaseManager.getInstance(main).getAllMyEvents().isEmpty());
        assertTrue(shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void aSpeakerPageShowsTheSpeakerAndOpensOneOfTheirEvents() throws Exception {
        openPastryShow();
        ViewGroup speakers = current().getView().findViewById(R.id.event_detail_champions);
        // The event has one speaker, shown as a single "name - company" row that opens the speaker
        // page.
        assertEquals(1, speakers.getChildCount());
        assertEquals("Marco Ferri - Pastry chef", ((TextView) speakers.getChildAt(0)).getText().toString());
        speakers.getChildAt(0).performClick();
        // The wait covers both the transaction and the speaker's events request, which yields two
        // rows.
        StubServerRule.idleUntil(() -> current() instanceof EventChampionDetailV2Fragment
                && ((RecyclerView) current().getView().findViewById(R.id.event_list)).getAdapter().getItemCount() == 2);
        assertEquals("Marco Ferri", text(R.id.champion_name));
        assertEquals("Pastry chef", text(R.id.champion_company));
        assertTrue(current().getView().findViewById(R.id.events_header).getVisibility() == View.VISIBLE);

        RecyclerView events = current().getView().findViewById(R.id.event_list);
        // The second event's title is read first so the opened detail can be matched against it.
        String title = rowText(events, 1, R.id.event_title);
        events.findViewHolderForAdapterPosition(1).itemView.performClick();
        StubServerRule.idleUntil(() -> current() instanceof EventDetailV2Fragment
                && title.equals(text(R.id.event_detail_title)));
        assertNotNull(text(R.id.event_detail_date));
    }
}
