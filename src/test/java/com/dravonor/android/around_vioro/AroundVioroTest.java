/*
 * Robolectric tests of the city guide. Taps and posted bus events move MainActivity from the
 * guide's tiles to a category list, its map tab and a place's detail, waiting with idleUntil for
 * each server answer. The public helpers texts and mapOf are also used by AroundMeTest: texts
 * flattens a view tree into its TextView strings, and mapOf waits for the asynchronous GoogleMap.
 * started picks out one started intent and drops the others. Further tests check that a detail
 * shows again after a state save while another screen is on top, and the visit count behind the
 * welcome pop-up.
 */
package com.dravonor.android.around_vioro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.StubServerRule;
import com.dravonor.android.around_vioro.detail.AroundVioroDetailFragment;
import com.dravonor.android.around_vioro.list.AroundVioroListFragment;

import de.greenrobot.event.EventBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 28: the city guide: a category's places as a list and on a map, a place's detail, the welcome pop-up. */
@RunWith(RobolectricTestRunner.class)
public class AroundVioroTest {

    /**
     * Provides the server that answers the guide's list and detail requests.
     */
    @Rule
    public StubServerRule rule = new StubServerRule();

    /**
     * Set at the start of each test; onScreen reads it.
     */
    private MainActivity main;

    private Fragment onScreen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The texts of the TextViews under a view, depth first. */
    public static List<String> texts(View view) {
        // Visibility is not checked, so hidden TextViews count too; Buttons are TextViews, so
        // their labels appear as well.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static GoogleMap mapOf(MapView mapView) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        GoogleMap[] map = new GoogleMap[1];
        mapView.getMapAsync(m -> map[0] = m);
        // getMapAsync delivers the map via the main looper, so the wait runs the looper until the
        // callback has fired.
        StubServerRule.idleUntil(() -> map[0] != null);
        return map[0];
    }

    /** A tap, then the main looper runs (ButterKnife takes taps again only after that). */
    private static void click(View view) throws Exception {
        view.performClick();
        // The condition holds at once, so the loop body is skipped and only idleUntil's closing
        // idle() runs, emptying the main looper a single time.
        StubServerRule.idleUntil(() -> true);
    }

    /** The first intent the activity started with this action or component class, if any (MainActivity also asks for permissions). */
    public static Intent started(Activity activity, String actionOrClass) {
        // Each getNextStartedActivity call removes that intent from the queue, so intents scanned
        // past are lost to later calls.
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            // && binds tighter than ||, so an intent without a component is matched by its action
            // alone.
            if (actionOrClass.equals(i.getAction()) || i.getComponent() != null && actionOrClass.equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void aTileListsItsPlaces_theMapShowsThem_aPlaceOffersCallMailWebAndNavigation() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.aroundvioro_button));
        StubServerRule.idleUntil(() -> onScreen() instanceof AroundVioroFragment);
        click(main.findViewById(R.id.food_layout));
        // The list must hold exactly the server's two restaurants before its texts are read.
        StubServerRule.idleUntil(() -> onScreen() instanceof AroundVioroListFragment
                && main.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 2);
        // The first three texts are the first row's two lines and the start of the second row.
        assertEquals(Arrays.asList("Osteria dei Berici", "Contr\u00e0 Pedemuro 3, Vicenza", "Trattoria Palladiana"), texts(main.findViewById(R.id.recycler_view)).subList(0, 3));

        // The map tab: a marker for each restaurant; its info window names it, and a tap on the window opens the detail.
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Selecting the tab only asks the pager to move, so the wait ends once page 1 is current.
        StubServerRule.idleUntil(() -> ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem() == 1);
        // Index 1 of the child fragments is taken to be the map page, matching the tab order.
        MapView mapView = onScreen().getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.map_view);
        GoogleMap map = mapOf(mapView);
        assertEquals(2, map.getMarkers().size());
        // Clicking a marker opens its info window, whose text then appears under the MapView.
        map.clickMarker(map.getMarkers().get(0));
        assertTrue(texts(mapView).contains("Osteria dei Berici"));
        // A tap on the info window must open the detail; both views are awaited because the layout
        // fills in after the data arrives.
        map.clickInfoWindow(map.getMarkers().get(0));
        StubServerRule.idleUntil(() -> onScreen() instanceof AroundVioroDetailFragment
                && main.findViewById(R.id.shop_name) != null && main.findViewById(R.id.button_navigate) != null);

        // The detail: name, the restaurant's rows with their labels, the web site as a link.
        assertEquals("Osteria dei Berici", ((TextView) main.findViewById(R.id.shop_name)).getText().toString());
        LinearLayout details = main.findViewById(R.id.linearlayout_details);
        // This restaurant has two detail rows, labelled by entries 1 and 2 of the label array, so
        // entry 0 is not used for it.
        assertEquals(2, details.getChildCount());
        String[] labels = main.getResources().getStringArray(R.array.around_vic_rest_labels);
        assertEquals(labels[1], texts(details.getChildAt(0)).get(0));
        assertEquals(labels[2], texts(details.getChildAt(1)).get(0));
        assertEquals("www.berici.example", ((TextView) main.findViewById(R.id.shop_website)).getText().toString());

        click(main.findViewById(R.id.call_shop));
        // The dial intent carries a tel: URI; getSchemeSpecificPart drops the scheme to leave the
        // number.
        assertEquals("+39 0444 111001", started(main, Intent.ACTION_DIAL).getData().getSchemeSpecificPart());
        click(main.findViewById(R.id.mail_shop));
        // EXTRA_EMAIL holds an array of addresses; only the first is checked.
        assertEquals("osteria@berici.example", started(main, Intent.ACTION_SEND).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Registers an activity that handles geo: view intents, so the navigate intent resolves in
        // the package manager.
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Navigate");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(maps, geo);
        click(main.findViewById(R.id.button_navigate));
        // The coordinates appear with five decimals in a geo:0,0 query.
        assertEquals("geo:0,0?q=45.54600,11.54400", started(main, Intent.ACTION_VIEW).getData().toString());
    }

    @Test
    public void aPlaceLeftForAnotherScreenWhileTheStateIsSavedShowsItsPagesOnReturn() throws Exception {
        // The controller is kept so the test can drive pause, state saving and resume itself.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        EventBus.getDefault().post(new MainActivity.EventTransactToAroundVioroList(AroundVioroListFragment.FOOD));
        StubServerRule.idleUntil(() -> main.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 2);
        // Posting events skips the taps; the second event opens the detail of the FOOD category's
        // item at index 1.
        EventBus.getDefault().post(new MainActivity.EventTransactToAroundVioroDetail(AroundVioroListFragment.FOOD, 1));
        StubServerRule.idleUntil(() -> main.findViewById(R.id.shop_name) != null);

        EventBus.getDefault().post(new MainActivity.EventTransactToAroundVioro());
        StubServerRule.idleUntil(() -> onScreen() instanceof AroundVioroFragment);
        // Saves state while the detail is on the back stack under the guide screen, then resumes.
        controller.pause().saveInstanceState(new Bundle()).resume();
        // Going back must rebuild the detail fragment and its view from the back stack, and it
        // must show the same place.
        main.onBackPressed();
        StubServerRule.idleUntil(() -> onScreen() instanceof AroundVioroDetailFragment && main.findViewById(R.id.shop_name) != null);
        assertEquals("Osteria dei Berici", ((TextView) main.findViewById(R.id.shop_name)).getText().toString());
    }

    @Test
    public void theWelcomePopUpShowsOnTheFirstVisitThenEveryThirdAtMostFiveTimes() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Integer> shownOn = new ArrayList<>();
        // Twenty visits, enough to reach the limit of five shows and pass it.
        for (int visit = 1; visit <= 20; visit++) {
            Fragment before = onScreen();
            EventBus.getDefault().post(new MainActivity.EventTransactToAroundVioro());
            // before is captured so each visit must yield a new fragment instance, and getView is
            // awaited before the pop-up is looked up.
            StubServerRule.idleUntil(() -> onScreen() != before && onScreen() instanceof AroundVioroFragment && onScreen().getView() != null);
            View popup = onScreen().getView().findViewById(R.id.popup_layout);
            if (popup.getVisibility() == View.VISIBLE) {
                shownOn.add(visit);
                // Closing the pop-up must hide it at once, as the next check shows.
                click(onScreen().getView().findViewById(R.id.action_close_popup));
                assertEquals(View.GONE, popup.getVisibility());
            }
        }
        // Shown on visit 1 and then every third visit, 4, 7, 10, 13: five shows, so visits 16 and
        // 19 stay silent.
        assertEquals(Arrays.asList(1, 4, 7, 10, 13), shownOn);
    }
}
