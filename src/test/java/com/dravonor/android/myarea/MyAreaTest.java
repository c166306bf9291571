/*
 * Runs the My Area screens inside MainActivity against the stub server and checks what the
 * fragments show and what reaches the server or the local database. A test logs in through the
 * app's network manager and UserDataManager, then reaches a screen by clicks, by a post on the
 * default EventBus or by a launch intent extra. call() and login() are static and package-visible,
 * so the change-password test reuses them. top(), list(), exhibitors() and codes() read the
 * activity in the main field, so openMyArea or a direct build must set it first. Asynchronous work
 * is awaited with StubServerRule.idleUntil on a visible condition instead of fixed delays.
 */
package com.dravonor.android.myarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravonor.android.MainActivity;
import com.dravonor.android.MainFragment;
import com.dravonor.android.R;
import com.dravonor.android.StubServerRule;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Appointment;
import com.dravonor.android.database.bean.Event;
import com.dravonor.android.database.bean.ExhibitorSmall;
import com.dravonor.android.database.bean.Ticket;
import com.dravonor.android.database.bean.User;
import com.dravonor.android.myarea.appointments.MyAppointmentDetailFragment;
import com.dravonor.android.myarea.exhibitors.MyExhibitorsDialogActionMode;
import com.dravonor.android.myarea.ticket.TicketDetailsFragment;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.views.DragSortListView;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import de.greenrobot.event.EventBus;

/** Jobs 11 to 15: My Area from the home screen, logged in as LoginFragment does. */
@RunWith(RobolectricTestRunner.class)
public class MyAreaTest {

    /**
     * The account most tests log in as; the other accounts are written inline where they are used.
     */
    static final String MARIO = "mario.rossi@example.com";

    @Rule
    public StubServerRule rule = new StubServerRule();

    /**
     * Set by openMyArea or by a test that builds MainActivity itself; the view helpers below all
     * read it.
     */
    private MainActivity main;

    /** Job 11. */
    @Test
    public void myAreaShowsTheTicketsAndEntriesThenLogoutWipesThePersonalData() throws Exception {
        openMyArea(MARIO, "secret1");
        ViewPager tickets = (ViewPager) main.findViewById(R.id.ticket_view_pager);
        // The ticket pager fills asynchronously, so the test waits for three pages before it
        // checks anything else.
        StubServerRule.idleUntil(() -> tickets.getAdapter().getCount() == 3);
        assertEquals(main.getString(R.string.my_area_upper), ((TextView) main.findViewById(R.id.action_bar_title)).getText().toString());
        // a visitor (type 2) has every entry; the change-password entry is always hidden
        for (int id : new int[]{R.id.ticket_view_pager, R.id.my_exhibitor, R.id.my_checkins, R.id.my_appointments, R.id.logout}) {
            assertTrue(main.findViewById(id).isShown());
        }
        assertFalse(main.findViewById(R.id.change_password).isShown());

        main.findViewById(R.id.logout).performClick();
        // Logout returns to the home fragment; once that is on top, the user is logged out and the
        // stored tickets are gone.
        StubServerRule.idleUntil(() -> top() instanceof MainFragment);
        assertFalse(UserDataManager.isLogged(main));
        assertEquals(0, DatabaseManager.getInstance(main).getAllMyTickets().size());
    }

    @Test
    public void aLightUserFromTheDrawerHasNoAppointmentsEntry() throws Exception {
        // Logs in without openMyArea, because this test enters My Area through the drawer event
        // instead of Home's button.
        login("giulia.bassi@example.com", "secret2");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Posting the event on the default EventBus reaches the activity's handler without opening
        // the drawer.
        EventBus.getDefault().post(new MainActivity.EventTransactToMyAreaFromDrawer());
        StubServerRule.idleUntil(() -> top() instanceof MyAreaMainFragment);
        assertFalse(main.findViewById(R.id.my_appointments).isShown());
        assertTrue(main.findViewById(R.id.my_exhibitor).isShown());
    }

    /** Job 12. */
    @Test
    public void favouritesAreListedReorderedByDragAndDeleted() throws Exception {
        openMyArea(MARIO, "secret1");
        main.findViewById(R.id.my_exhibitor).performClick();
        StubServerRule.idleUntil(() -> exhibitors() != null && exhibitors().getChildCount() == 2);
        // The order is read from the list's input adapter by codes(), so it is the data order and
        // not the drawn rows.
        assertEquals("[103, 101]", codes().toString());

        // Dragging row 0 onto row 1 swaps the two at once in the list, while the server's
        // favourites follow asynchronously, so the test idles until the user state shows the new
        // order.
        drag(0, 1);
        assertEquals("[101, 103]", codes().toString());
        StubServerRule.idleUntil(() -> rule.server.userState(MARIO).contains("\"favourites\":[101,103]"));
        drag(1, 0);
        assertEquals("[103, 101]", codes().toString());
        StubServerRule.idleUntil(() -> rule.server.userState(MARIO).contains("\"favourites\":[103,101]"));

        // 101 is no longer a favourite on the server: the move fails and the list is put back
        call(cb -> net().deletePreferred(101, cb));
        drag(1, 0);
        // The failed move is reported by a dialog; the order is checked only after it appears, so
        // it is the list as left after the failed answer.
        StubServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("[103, 101]", codes().toString());
        ShadowDialog.getLatestDialog().dismiss();

        exhibitors().getChildAt(0).performLongClick();
        // Commits the dialog fragment that the long click added, so findFragmentByTag finds it and
        // its view exists.
        main.getSupportFragmentManager().executePendingTransactions();
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(MyExhibitorsDialogActionMode.TAG))
                .getView().findViewById(R.id.delete).performClick();
        // Deleting row 0, code 103, leaves [101]; the server's favourites end empty because 101
        // was already removed on the server above.
        StubServerRule.idleUntil(() -> codes().size() == 1);
        assertEquals("[101]", codes().toString());
        assertTrue(rule.server.userState(MARIO).contains("\"favourites\":[]"));
    }

    /** Job 13. */
    @Test
    public void appointmentsSortedByNewestMessageAndTheDetailMarksReadAndReplies() throws Exception {
        // Logs in alone, without building the activity, so the appointment can be asked before the
        // list is first loaded.
        login(MARIO, "secret1");
        // asked now, so its message is newer than those of 7001
        Appointment asked = call(cb -> net().askAppointment("E102", "2027-01-15 10:00:00", "Posso passare?", null, cb));
        // A null email skips the login, which has already run.
        openMyArea(null, null);
        main.findViewById(R.id.my_appointments).performClick();
        StubServerRule.idleUntil(() -> list(R.id.my_appointments_list) != null && list(R.id.my_appointments_list).getChildCount() == 2);
        ListView appointments = list(R.id.my_appointments_list);
        // The appointment asked just now has the newest message, so it comes first and 7001
        // second.
        assertEquals(asked.getId(), ((Appointment) appointments.getItemAtPosition(0)).getId());
        assertEquals(7001, ((Appointment) appointments.getItemAtPosition(1)).getId());
        // Row 1, appointment 7001, shows the unread icon, identified by the resource its
        // background drawable was created from.
        assertEquals(R.drawable.appointments_circle_not_read,
                shadowOf(appointments.getChildAt(1).findViewById(R.id.last_message_icon_read).getBackground()).getCreatedFromResId());

        // Position 1 and id 1 open appointment 7001; opening the detail marks it read in the
        // database.
        appointments.performItemClick(appointments.getChildAt(1), 1, 1);
        StubServerRule.idleUntil(() -> top() instanceof MyAppointmentDetailFragment);
        assertTrue(DatabaseManager.getInstance(main).getAppointment(7001).isRead());
        ListView messages = list(R.id.my_appointment_messages_list);
        assertEquals(2, messages.getAdapter().getCount());

        main.findViewById(R.id.send_message).performClick();
        assertNull("an empty reply sends nothing", ShadowDialog.getLatestDialog());

        EditText reply = (EditText) main.findViewById(R.id.message_text);
        reply.setText("A domani!");
        main.findViewById(R.id.send_message).performClick();
        // After sending, the message list grows from 2 to 3, the reply field is emptied and the
        // database stores the third message.
        StubServerRule.idleUntil(() -> messages.getAdapter().getCount() == 3);
        assertEquals("", reply.getText().toString());
        assertEquals(3, DatabaseManager.getInstance(main).getAppointment(7001).getMessaggi().size());
    }

    /** An exhibitor (type 3), from a push: My Area then the appointments; replies go to the sender. */
    @Test
    public void anExhibitorRepliesToTheSenderAndCanMailAndCall() throws Exception {
        login("anna.bianchi@example.com", "secret3");
        // The launch extra sends the activity straight to the appointments list; the assertion
        // below expects two back-stack entries, one each for My Area and the appointments list.
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                        .putExtra(MainActivity.KEY_TRANSACT_TO_MY_APPOINTMENTS, true)).setup().get();
        StubServerRule.idleUntil(() -> list(R.id.my_appointments_list) != null && list(R.id.my_appointments_list).getChildCount() == 1);
        assertEquals(2, main.getSupportFragmentManager().getBackStackEntryCount());
        ListView appointments = list(R.id.my_appointments_list);
        appointments.performItemClick(appointments.getChildAt(0), 0, 0);
        StubServerRule.idleUntil(() -> top() instanceof MyAppointmentDetailFragment);
        // Both the mail button and the call button must be shown in this account's appointment
        // detail.
        assertTrue(main.findViewById(R.id.appointment_send_mail).isShown() && main.findViewById(R.id.appointment_call_phone).isShown());

        ((EditText) main.findViewById(R.id.message_text)).setText("Confermato.");
        main.findViewById(R.id.send_message).performClick();
        // The reply goes out as soon as it is sent and is waited for as the third message.
        StubServerRule.idleUntil(() -> list(R.id.my_appointment_messages_list).getAdapter().getCount() == 3);
    }

    /** Job 14. */
    @Test
    public void eachTicketShowsItsOwnFormAndAnEmptyPdfAddressDisablesTheButton() throws Exception {
        openMyArea(MARIO, "secret1");
        ViewPager summary = (ViewPager) main.findViewById(R.id.ticket_view_pager);
        StubServerRule.idleUntil(() -> summary.getAdapter().getCount() == 3);
        // Jumping without a smooth scroll moves the pager at once; the page is then found with
        // pageAt once it is laid out.
        summary.setCurrentItem(1, false);
        StubServerRule.idleUntil(() -> pageAt(summary, 1) != null);
        ImageView icon = (ImageView) pageAt(summary, 1).findViewById(R.id.ticket_type_icon);
        assertEquals(R.drawable.ic_ticket_type_barcode, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // the barcode ticket opens the details on that ticket
        pageAt(summary, 1).findViewById(R.id.main_layout).performClick();
        StubServerRule.idleUntil(() -> top() instanceof TicketDetailsFragment);
        Fragment first = top();
        ViewPager pager = (ViewPager) main.findViewById(R.id.ticket_view_pager);
        // The details screen opens on the same position, 1, as the summary page that was tapped.
        assertEquals(1, pager.getCurrentItem());
        // Waits for both neighbours of page 1 to be laid out and for the barcode image to be drawn
        // before reading all three pages.
        StubServerRule.idleUntil(() -> pageAt(pager, 0) != null && pageAt(pager, 2) != null
                && ((ImageView) pageAt(pager, 1).findViewById(R.id.barcode)).getDrawable() != null);
        // Positions 0, 1 and 2 hold the QR, barcode and PDF tickets, as the assertions below
        // check.
        View qr = pageAt(pager, 0), barcode = pageAt(pager, 1), pdf = pageAt(pager, 2);
        assertTrue(qr.findViewById(R.id.qrcode).isShown());
        assertTrue(((ImageView) qr.findViewById(R.id.qrcode)).getDrawable() != null);
        assertFalse(qr.findViewById(R.id.barcode).isShown() || qr.findViewById(R.id.pdf_layout).isShown());
        assertTrue(barcode.findViewById(R.id.barcode).isShown());
        assertEquals("80271600000014", ((TextView) barcode.findViewById(R.id.code_text)).getText().toString());
        assertFalse(barcode.findViewById(R.id.qrcode).isShown());
        assertTrue(pdf.findViewById(R.id.button_download_pdf).isShown() && pdf.findViewById(R.id.button_download_pdf).isEnabled());
        assertFalse(pdf.findViewById(R.id.code_layout).isShown());

        // a PDF ticket stored without its address
        List<Ticket> stored = DatabaseManager.getInstance(main).getAllMyTickets();
        for (Ticket ticket : stored) {
            if ("pdf".equals(ticket.getTipo())) {
                ticket.setValore("");
            }
        }
        // Writes the edited list back, so the PDF ticket is stored with an empty value.
        DatabaseManager.getInstance(main).addTicket(stored);
        EventBus.getDefault().post(new MainActivity.EventTransactToTicketDetailsFragment());
        // Waiting for a TicketDetailsFragment other than the first makes sure the screen checked
        // next was built after the tickets were edited.
        StubServerRule.idleUntil(() -> top() instanceof TicketDetailsFragment && top() != first);
        // Read from the new fragment's own view, so this is the pager that fragment built.
        ViewPager again = (ViewPager) top().getView().findViewById(R.id.ticket_view_pager);
        again.setCurrentItem(2, false);
        StubServerRule.idleUntil(() -> pageAt(again, 2) != null);
        // With an empty address, the PDF page's download button is shown but disabled.
        assertFalse(pageAt(again, 2).findViewById(R.id.button_download_pdf).isEnabled());
    }

    /** Job 15. */
    @Test
    public void checkinsAreListedFromTheServerAndATapOpensTheEvent() throws Exception {
        EventDetailProbe probe = new EventDetailProbe();
        // Registered before My Area opens, so it collects the event that a tap on a check-in
        // posts.
        EventBus.getDefault().register(probe);
        openMyArea(MARIO, "secret1");
        main.findViewById(R.id.my_checkins).performClick();
        StubServerRule.idleUntil(() -> list(R.id.my_checkins_list) != null && list(R.id.my_checkins_list).getChildCount() == 2);
        ListView checkins = list(R.id.my_checkins_list);
        List<Integer> codes = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            codes.add(((Event) checkins.getItemAtPosition(i)).getCodiceEvento());
        }
        // Sorting makes the check independent of the order the list shows.
        codes.sort(null);
        assertEquals("[2001, 2003]", codes.toString());
        // one stored without dates is listed too
        DatabaseManager.getInstance(main).addEvent(new Gson().fromJson("{\"codiceEvento\":2099,\"checked\":true}", Event.class));
        // Loader 1006 of the fragment in the container is forced to reload, so the event added
        // above is read and the list grows to three rows.
        main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getLoaderManager().getLoader(1006).forceLoad();
        StubServerRule.idleUntil(() -> checkins.getChildCount() == 3);

        // A tap on row 1 must post exactly one event, carrying the event shown in that row.
        checkins.performItemClick(checkins.getChildAt(1), 1, 1);
        assertEquals(1, probe.events.size());
        assertEquals(((Event) checkins.getItemAtPosition(1)).getCodiceEvento(), probe.events.get(0).getEvent().getCodiceEvento());
    }

    /** Receives what opens an event's detail (the events screens join elsewhere). */
    public static class EventDetailProbe {
        /**
         * The events in the order they were received.
         */
        final List<MainActivity.EventTransactToEventDetailFragment> events = new ArrayList<>();

        /**
         * greenrobot EventBus calls methods named onEvent whose parameter type matches the posted
         * event.
         */
        public void onEvent(MainActivity.EventTransactToEventDetailFragment event) {
            events.add(event);
        }
    }

    static ViOroNetworkManager net() {
        return ViOroNetworkManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs a request of the app's network manager and waits for its answer. */
    @SuppressWarnings("unchecked")
    static <T> T call(Consumer<ResultCallback<T>> request) throws Exception {
        // Holds Object because the answer is either the result or the Integer error code.
        AtomicReference<Object> answer = new AtomicReference<>();
        request.accept(new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                // A null result is stored as an empty string, so the wait below still sees an
                // answer.
                answer.set(result == null ? "" : result);
            }

            @Override
            public void onError(int code) {
                // The code is later returned through the unchecked cast in place of a result, so a
                // caller that assigns it to a bean type fails there with a ClassCastException.
                answer.set(code);
            }
        });
        // Idles until either callback has run.
        StubServerRule.idleUntil(() -> answer.get() != null);
        return (T) answer.get();
    }

    static void login(String email, String password) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Logs in with the app's api_sigla string, the same way the app's own requests carry it.
        User user = call(cb -> net().login(email, password, ctx.getString(R.string.api_sigla), cb));
        // The password and the source "local" are set on the returned user before it is saved; the
        // change-password test later reads this stored password back.
        user.setPassword(password);
        user.setSource("local");
        UserDataManager.saveUser(user, ctx);
    }

    /** Logs in (unless email is null), then Home's My Area button. */
    private void openMyArea(String email, String password) throws Exception {
        if (email != null) {
            login(email, password);
        }
        // setup() runs the activity through resume, so Home's button exists and can be clicked.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button_myarea).performClick();
        StubServerRule.idleUntil(() -> top() instanceof MyAreaMainFragment);
    }

    private Fragment top() {
        // The fragment in R.id.fragment_container, which the tests use to tell which screen is
        // open.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private ListView list(int id) {
        // Null until that screen's layout is in the activity, which is why the waits check for
        // null first.
        return (ListView) main.findViewById(id);
    }

    private DragSortListView exhibitors() {
        return (DragSortListView) main.findViewById(R.id.my_exhibitors_list);
    }

    private List<Integer> codes() {
        List<Integer> codes = new ArrayList<>();
        // Reads getInputAdapter, so the codes are in data order and do not depend on which rows
        // are drawn.
        for (int i = 0; i < exhibitors().getInputAdapter().getCount(); i++) {
            codes.add(((ExhibitorSmall) exhibitors().getInputAdapter().getItem(i)).getCodiceCatalogo());
        }
        return codes;
    }

    /** Presses a row's drag handle, moves to the middle of the other row and lets go. */
    private void drag(int from, int to) {
        View row = exhibitors().getChildAt(from), target = exhibitors().getChildAt(to);
        View handle = row.findViewById(R.id.drag_handle);
        // x is the horizontal middle of the handle; y and toY are the vertical middles of the
        // source and target rows, in the list's coordinates.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f, toY = target.getTop() + target.getHeight() / 2f;
        // Every event uses this time as both its down time and its event time.
        long t = SystemClock.uptimeMillis();
        // Each step is an action and a y: press on the handle, move halfway, move onto the target
        // row, then release there.
        float[][] steps = {{MotionEvent.ACTION_DOWN, y}, {MotionEvent.ACTION_MOVE, (y + toY) / 2},
                {MotionEvent.ACTION_MOVE, toY}, {MotionEvent.ACTION_UP, toY}};
        for (float[] step : steps) {
            // The action is stored as a float in the steps table and cast back to int; the last
            // argument is the meta state.
            MotionEvent event = MotionEvent.obtain(t, t, (int) step[0], x, step[1], 0);
            exhibitors().dispatchTouchEvent(event);
            // The event is recycled after it is dispatched, returning it to MotionEvent's pool.
            event.recycle();
        }
    }

    /** A pager's page at this position, once laid out: the current page is at the pager's scroll. */
    private static View pageAt(ViewPager pager, int position) {
        // The width check returns no page before the pager is laid out, since every page would
        // otherwise match at offset zero.
        for (int i = 0; pager.getWidth() > 0 && i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A page's offset from the scroll equals its distance from the current item times the
            // width; for example, with width 1080, current item 1 and scrollX 1080, a page at left
            // 0 gives 0 - 1080 = (0 - 1) * 1080, so it is position 0.
            if (page.getLeft() - pager.getScrollX() == (position - pager.getCurrentItem()) * pager.getWidth()) {
                return page;
            }
        }
        return null;
    }
}
