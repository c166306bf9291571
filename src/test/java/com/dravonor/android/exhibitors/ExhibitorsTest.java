/*
 * Covers the exhibitor catalogue and the screens it opens by driving MainActivity under
 * Robolectric against the stub server. openList taps home's exhibitors button and waits for the
 * eight-row list. openProfile then taps a row by company name and waits for ExhibitorFullFragment
 * to show it. Filters run through choose, which catches the ListDialogActivity request, builds
 * that activity, taps a row and returns the result to main; shown reads the names the list's
 * adapter renders. Every wait goes through await, and tests that need an account call login before
 * opening screens so the saved user is in place.
 */
package com.dravonor.android.exhibitors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.StubServerRule;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Appointment;
import com.dravonor.android.database.bean.Community;
import com.dravonor.android.database.bean.User;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.views.ListDialogActivity;
import com.google.gson.JsonParser;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/** Jobs 3 to 6: the exhibitor catalogue, the profile, sharing it and asking for an appointment. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorsTest {

    private static final String MARIO = "mario.rossi@example.com";

    @Rule
    public StubServerRule rule = new StubServerRule();

    /**
     * The application context, used for strings, the database and the network manager
     * independently of main.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Kept so close can end the activity's lifecycle; it stays null when a test never builds one,
     * and close checks for that.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void theCatalogueLoadsAndTheSearchTheFiltersAndTheStripNarrowIt() throws Exception {
        openList();
        assertEquals("Atelier Lumière SARL", shown().get(0));

        SearchView search = (SearchView) main.findViewById(R.id.exhibitors_search);
        // A two-word query in mixed case leaves one company, and clearing it brings back all
        // eight.
        search.setQuery("torrefazione NAV", false);
        assertEquals(list("Torrefazione Navigli"), shown());
        search.setQuery("", false);
        assertEquals(8, shown().size());

        // Nation IT unlocks the region only, and Back stays on the list until the chain is done.
        TextView region = (TextView) main.findViewById(R.id.region_filter);
        TextView province = (TextView) main.findViewById(R.id.province_filter);
        assertFalse(region.isEnabled());
        // Italy leaves four companies and enables region but not province, so the filters form a
        // country, region and province chain.
        choose(R.id.country_filter, "Italy");
        assertEquals(4, shown().size());
        assertTrue(region.isEnabled());
        assertFalse(province.isEnabled());
        // Back while the chain is unfinished keeps the list on screen.
        main.onBackPressed();
        assertTrue(top() instanceof ExhibitorsFragment);
        choose(R.id.region_filter, "Veneto");
        assertTrue(province.isEnabled());
        choose(R.id.province_filter, "Vicenza");
        assertEquals(list("Orafa Berica Srl"), shown());
        // Choosing another country replaces the whole chain, so the earlier region and province no
        // longer narrow the list.
        choose(R.id.country_filter, "Germany");
        assertEquals(list("Schwarzwald Uhren GmbH"), shown());

        main.findViewById(R.id.reset_all_filters).performClick();
        assertEquals(8, shown().size());
        // Reset restores all eight rows and locks region again.
        assertFalse(region.isEnabled());

        // The strip: "all" and the four communities that have exhibitors.
        LinearLayout strip = (LinearLayout) main.findViewById(R.id.community_list);
        // The child at index 0 is the "all" entry. The loop starts at 1 and reads each community
        // from its view's tag.
        assertEquals(5, strip.getChildCount());
        for (int i = 1; i < strip.getChildCount(); i++) {
            if ("FOOD".equals(((Community) strip.getChildAt(i).getTag()).getFilterName())) {
                strip.getChildAt(i).performClick();
            }
        }
        // FOOD leaves three companies and shows its name as the active community; tutti_community
        // then clears it.
        assertEquals(list("Pacific Roasters Inc", "Pasticceria Palladio", "Torrefazione Navigli"), shown());
        assertEquals("FOOD", ((TextView) main.findViewById(R.id.community_active)).getText().toString());
        main.findViewById(R.id.tutti_community).performClick();
        assertEquals(8, shown().size());
    }

    @Test
    public void hallThenBoothAndMacroThenSubcategoryNarrowTheList() throws Exception {
        openList();
        TextView booth = (TextView) main.findViewById(R.id.booth_filter);
        TextView micro = (TextView) main.findViewById(R.id.merchandise_filter_micro);
        assertFalse(booth.isEnabled());
        choose(R.id.hall_filter, "Hall 2");
        assertEquals(list("Meccanica Arno Spa", "Pacific Roasters Inc", "Torrefazione Navigli"), shown());
        assertTrue(booth.isEnabled());
        choose(R.id.booth_filter, "Stand C07");
        assertEquals(list("Meccanica Arno Spa"), shown());
        main.findViewById(R.id.reset_all_filters).performClick();

        // A macro category only unlocks its subcategories and holds the panel; the subcategory filters.
        assertFalse(micro.isEnabled());
        choose(R.id.merchandise_filter, "Food and drink");
        assertEquals(8, shown().size());
        assertTrue(micro.isEnabled());
        main.onBackPressed();
        assertTrue(top() instanceof ExhibitorsFragment);
        choose(R.id.merchandise_filter_micro, "Coffee");
        assertEquals(list("Pacific Roasters Inc", "Torrefazione Navigli"), shown());
    }

    @Test
    public void aCommunityPassedToTheListFiltersItFromTheStart() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Posting the navigation event directly opens the list already filtered to TECH, with no
        // tap on the strip.
        EventBus.getDefault().post(new MainActivity.EventTransactToExhibitorsFragment(null, DatabaseManager.getInstance(ctx).getCommunity("TECH")));
        await(() -> top() instanceof ExhibitorsFragment && shown().size() == 2);
        assertEquals(list("Código Studio SL", "Meccanica Arno Spa"), shown());
        assertEquals("TECH", text(main.findViewById(R.id.community_active)));
    }

    @Test
    public void aRowOpensTheProfileFromTheServerWhichAddsToFavouritesAndOpensTheGallery() throws Exception {
        login(MARIO, "secret1");
        openList();
        View profile = openProfile("Pasticceria Palladio");
        // Opening the profile stores the full record of exhibitor 102 in the database.
        assertTrue(DatabaseManager.getInstance(ctx).isExhibitorFullInDb(102));
        assertEquals("Hall 1 - Stand A12", text(((LinearLayout) profile.findViewById(R.id.exhibitor_full_stands)).getChildAt(0)));

        final TextView favourite = (TextView) profile.findViewById(R.id.exhibitor_full_favourite);
        assertTrue(favourite.isShown() && favourite.isEnabled());
        favourite.performClick();
        // The label changes only after the server call ends. The button then stays disabled, the
        // server's favourites array holds 102, and both database records are flagged.
        await(() -> text(favourite).equals(ctx.getString(R.string.exhibitor_in_favourites_upper)));
        assertFalse(favourite.isEnabled());
        // The user state is JSON; its favourites array is turned into text and searched for 102.
        assertTrue(new JsonParser().parse(rule.server.userState(MARIO)).getAsJsonObject().getAsJsonArray("favourites").toString().contains("102"));
        assertTrue(DatabaseManager.getInstance(ctx).getExhibitorSmall(102).isPreferito());
        assertTrue(DatabaseManager.getInstance(ctx).getExhibitorFull(102).isPreferito());

        // The second photo opens the gallery on it, over the profile and without the toolbar.
        LinearLayout pictures = (LinearLayout) profile.findViewById(R.id.exhibitor_full_pictures);
        // Two photos: tapping the second opens the gallery at index 1 of a two-page pager, with
        // the action bar hidden.
        assertEquals(2, pictures.getChildCount());
        pictures.getChildAt(1).performClick();
        await(() -> top() instanceof FullImageFragment);
        ViewPager pager = (ViewPager) top().getView().findViewById(R.id.full_image_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertFalse(main.getSupportActionBar().isShowing());
        top().getView().findViewById(R.id.full_image_close).performClick();
        // Closing the gallery returns to the profile beneath it.
        await(() -> top() instanceof ExhibitorFullFragment);
    }

    @Test
    public void eachShareBuildsItsIntentWithTheExhibitorsUrl() throws Exception {
        openList();
        View profile = openProfile("Pasticceria Palladio");
        profile.findViewById(R.id.exhibitor_full_share).performClick();
        Intent toShare = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareExhibitorActivity.class.getName(), toShare.getComponent().getClassName());
        // The share intent carries the exhibitor as both a prefixed string id and the numeric
        // catalogue code 102, plus the share URL.
        assertEquals("E102", toShare.getStringExtra(ShareExhibitorActivity.KEY_EXHIBITOR_ID));
        assertEquals(102, toShare.getIntExtra(ShareExhibitorActivity.KEY_EXHIBITOR_COD_CATALOGO, 0));
        String url = "http://127.0.0.1:8765/share/exhibitor/102";
        assertEquals(url, toShare.getStringExtra(ShareExhibitorActivity.KEY_EXHIBITOR_SHARE_URL));

        ShareExhibitorActivity share = Robolectric.buildActivity(ShareExhibitorActivity.class, toShare).setup().get();
        ShadowActivity shadow = shadowOf(share);
        share.findViewById(R.id.share_mail).performClick();
        // The mail button starts a chooser. The mail intent itself is its EXTRA_INTENT, typed
        // message/rfc822 with the URL as its text.
        Intent mail = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals(url, mail.getStringExtra(Intent.EXTRA_TEXT));

        share.findViewById(R.id.share_twitter).performClick();
        String tweet = shadow.getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        // The text must contain both the app's hashtag string and the URL; the assertion message
        // shows the text on failure.
        assertTrue(tweet, tweet.contains(ctx.getString(R.string.app_hash_tag)) && tweet.contains(url));

        // INTERNET is a normal permission, granted at install on a device; the Facebook SDK checks it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        share.findViewById(R.id.share_fb).performClick();
        Intent facebook = shadow.getNextStartedActivity();
        assertNotNull(facebook);
        // Checks only that the URL appears somewhere in the started intent's extras.
        assertTrue(String.valueOf(facebook.getExtras()), String.valueOf(facebook.getExtras()).contains(url));
    }

    @Test
    public void anAppointmentNeedsDayAndSlotThenReachesTheServerAndIsStored() throws Exception {
        login(MARIO, "secret1");
        openList();
        openProfile("Pasticceria Palladio").findViewById(R.id.exhibitor_full_appointment).performClick();
        Intent toAsk = shadowOf(main).getNextStartedActivity();
        // The appointment screen is built from the intent the profile's button recorded.
        NewAppointmentActivity ask = Robolectric.buildActivity(NewAppointmentActivity.class, toAsk).setup().get();
        EditText day = (EditText) ask.findViewById(R.id.choose_appointment_day);
        EditText slot = (EditText) ask.findViewById(R.id.choose_appointment_day_time);
        View send = ask.findViewById(R.id.ask_appointment);

        // Send validates in order: with no day, only the day field gets an error; once a day is
        // picked, the slot gets one.
        send.performClick();
        assertNotNull(day.getError());
        assertNull(slot.getError());
        day.performClick();
        // Day and slot are chosen in list dialogs, which must close after the pick.
        pick(ShadowDialog.getLatestDialog(), "16/01/2027");
        send.performClick();
        assertNotNull(slot.getError());
        slot.performClick();
        pick(ShadowDialog.getLatestDialog(), "14:00");
        ((EditText) ask.findViewById(R.id.appointment_send_message)).setText("Samples, please");
        ((EditText) ask.findViewById(R.id.insert_phone_number)).setText("+39 333 0000001");
        send.performClick();
        // The activity finishes once the request has been sent and accepted.
        await(ask::isFinishing);

        List<Appointment> stored = DatabaseManager.getInstance(ctx).getAllMyAppointments();
        Appointment sent = null;
        for (Appointment a : stored) {
            // Found by recipient id; if several match, the last one is kept.
            if ("E102".equals(a.getIdDestinatario())) {
                sent = a;
            }
        }
        assertNotNull(sent);
        // Formatted with Locale.ROOT in the default time zone, so the stored value matches the
        // picked day and slot.
        assertEquals("2027-01-16 14:00", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(sent.getGiornoOra()));
        assertEquals("+39 333 0000001", sent.getTelefonoMittente());
        final AtomicReference<List<Appointment>> onServer = new AtomicReference<>();
        ViOroNetworkManager.getInstance(ctx).getAllMyAppointments(new ResultCallback<List<Appointment>>() {
            @Override
            public void onSuccess(List<Appointment> result) {
                onServer.set(result);
            }

            @Override
            public void onError(int code) {
                // An error ends the wait with an empty list, so the assertion below fails instead
                // of the wait timing out.
                onServer.set(new ArrayList<Appointment>());
            }
        });
        await(() -> onServer.get() != null);
        boolean found = false;
        for (Appointment a : onServer.get()) {
            // The server's list must hold an appointment with the stored one's id.
            found |= a.getId() == sent.getId();
        }
        assertTrue(found);
    }

    @Test
    public void aLightUserIsRefusedTheAppointment() throws Exception {
        // The second stub account; the refusal below shows it is treated as a light user.
        login("giulia.bassi@example.com", "secret2");
        openList();
        View profile = openProfile("Pasticceria Palladio");
        // Drains every start recorded before the tap, so the null check afterwards sees only what
        // the tap started.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start asked for, before the tap
        }
        profile.findViewById(R.id.exhibitor_full_appointment).performClick();
        // No activity starts; a dialog with the refusal text is shown instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        assertEquals(ctx.getString(R.string.appointment_light_user_refused), text(refusal.findViewById(R.id.dialog_message)));
    }

    // ------------------------------------------------------------------ helpers

    private void login(String email, final String password) throws Exception {
        // Holds the User on success or the int code on error. Either way the wait ends, and the
        // assertion message shows which one arrived.
        final AtomicReference<Object> result = new AtomicReference<>();
        ViOroNetworkManager.getInstance(ctx).login(email, password, ctx.getString(R.string.api_sigla), new ResultCallback<User>() {
            @Override
            public void onSuccess(User user) {
                UserDataManager.saveUser(user, ctx);
                result.set(user);
            }

            @Override
            public void onError(int code) {
                result.set(code);
            }
        });
        await(() -> result.get() != null);
        // isLogged reflects what onSuccess saved, so an error leaves it false.
        assertTrue("login: " + result.get(), UserDataManager.isLogged(ctx));
    }

    /** Home's exhibitors button, then the list refreshed from the server. */
    private void openList() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.button_espositori).performClick();
        // The wait needs both the fragment on top and all eight exhibitors loaded.
        await(() -> top() instanceof ExhibitorsFragment && shown().size() == 8);
    }

    private View openProfile(final String name) throws Exception {
        ListView list = (ListView) main.findViewById(R.id.exhibitors_list);
        // The row position is the name's index among the rendered names.
        int position = shown().indexOf(name);
        // A row view built by the adapter is passed along with the position, and the position
        // doubles as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Waits until the profile shows that company's name, meaning its data has arrived.
        await(() -> top() instanceof ExhibitorFullFragment
                && name.equals(text(top().getView().findViewById(R.id.exhibitor_full_name))));
        return top().getView();
    }

    /** Taps a filter, then picks the entry in the chooser it opens and hands its result back. */
    private void choose(int filter, String label) throws Exception {
        main.findViewById(filter).performClick();
        final AtomicReference<ShadowActivity.IntentForResult> started = new AtomicReference<>();
        // Each poll consumes the next recorded for-result start and keeps it only if it targets
        // ListDialogActivity. The component check guards intents that have no explicit component.
        await(() -> {
            ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
            if (next != null && ListDialogActivity.class.getName().equals(next.intent.getComponent() == null ? null : next.intent.getComponent().getClassName())) {
                started.set(next);
            }
            return started.get() != null;
        });
        Activity chooser = Robolectric.buildActivity(ListDialogActivity.class, started.get().intent).setup().get();
        ListView items = (ListView) chooser.findViewById(R.id.list_dialog_items);
        click(items, label);
        assertTrue(chooser.isFinishing());
        // The chooser's result code and intent go back to main under its original request.
        shadowOf(main).receiveResult(started.get().intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // Idling the main looper lets main apply the result before the list is read again.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** StubServerRule.idleUntil, given up to three of its ten-second spells on a loaded machine. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Each attempt is one full idleUntil, and a timeout arrives as AssertionError. The first
        // two timeouts are retried and the third is rethrown.
        for (int i = 1; ; i++) {
            try {
                StubServerRule.idleUntil(condition);
                return;
            } catch (AssertionError timedOut) {
                if (i == 3) {
                    throw timedOut;
                }
            }
        }
    }

    private static void pick(Dialog dialog, String label) {
        click((ListView) dialog.findViewById(R.id.list_dialog_items), label);
        assertFalse(dialog.isShowing());
    }

    private static void click(ListView items, String label) {
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // A row matches when the adapter item's toString or the rendered row's text equals the
            // label; the first match is clicked and the method returns.
            if (label.equals(items.getAdapter().getItem(i).toString()) || label.equals(text(items.getAdapter().getView(i, null, items)))) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                return;
            }
        }
        // No match fails with the missing label in the message.
        throw new AssertionError("no " + label);
    }

    private Fragment top() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Company names the list shows, none when the empty message is shown instead. */
    private List<String> shown() {
        List<String> names = new ArrayList<>();
        ListView list = (ListView) main.findViewById(R.id.exhibitors_list);
        // A hidden list yields no names, so the empty-message state reads as an empty list.
        if (list != null && list.getAdapter() != null && list.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Each row is rendered afresh from the adapter with no recycled view, so rows off
                // screen are read too.
                names.add(text(list.getAdapter().getView(i, null, list).findViewById(R.id.exhibitor_name)));
            }
        }
        return names;
    }

    private static List<String> list(String... names) {
        List<String> l = new ArrayList<>();
        for (String n : names) {
            l.add(n);
        }
        return l;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
