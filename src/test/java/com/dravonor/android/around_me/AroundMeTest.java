/*
 * Robolectric tests of the Around Me lists. Each opens MainActivity, taps Around Me and then a
 * tile, and waits until the list adapter holds the count the server returns. It then checks the
 * rows' availability texts and the markers on the map page beside the list in the same ViewPager.
 * Waits use idleUntil because rows and map arrive asynchronously. The view-text and map helpers
 * come from AroundVioroTest. The last test stops the server first, so the list has nothing to
 * show.
 */
package com.dravonor.android.around_me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.StubServerRule;
import com.dravonor.android.around_vioro.AroundVioroTest;
import com.dravonor.android.around_me.list.AroundMeListFragment;
import com.dravonor.android.around_me.list.AroundMeListMapFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 29: Around Me, car parks and bus stops from the server, as a list and on a map. */
@RunWith(RobolectricTestRunner.class)
public class AroundMeTest {

    /**
     * Its server field is used directly by the last test, which stops it.
     */
    @Rule
    public StubServerRule rule = new StubServerRule();

    /**
     * Set by openList; onScreen and mapPage read it, so they work only after openList has run.
     */
    private MainActivity main;

    private Fragment onScreen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Home, Around Me, then the tile; waits for the list. */
    private RecyclerView openList(int tile, int places) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.aroundme_button).performClick();
        // The tap only queues the change; idleUntil runs the looper until the fragment appears.
        StubServerRule.idleUntil(() -> onScreen() instanceof AroundMeFragment);
        main.findViewById(tile).performClick();
        // The null check comes before the cast, since the list layout may not be inflated yet.
        // With places = 0 the wait ends as soon as the adapter is empty, even before any answer
        // arrives.
        StubServerRule.idleUntil(() -> onScreen() instanceof AroundMeListFragment
                && main.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == places);
        return main.findViewById(R.id.recycler_view);
    }

    private AroundMeListMapFragment mapPage() {
        // The map page is a child fragment of the list screen; this returns null if the pager has
        // not created it.
        for (Fragment f : onScreen().getChildFragmentManager().getFragments()) {
            if (f instanceof AroundMeListMapFragment) {
                return (AroundMeListMapFragment) f;
            }
        }
        return null;
    }

    @Test
    public void carParksListWithTheirAvailability_aTappedRowIsShownOnTheMap() throws Exception {
        RecyclerView rows = openList(R.id.aroundme_1_layout, 2);
        // From the server's data, the first car park must show the yellow availability text and
        // the second the green one.
        assertTrue(AroundVioroTest.texts(rows.findViewHolderForAdapterPosition(0).itemView)
                .contains(main.getString(R.string.around_me_availability_yellow)));
        View second = rows.findViewHolderForAdapterPosition(1).itemView;
        List<String> secondTexts = AroundVioroTest.texts(second);
        assertTrue(secondTexts.toString(), secondTexts.contains(main.getString(R.string.around_me_availability_green)));

        MapView mapView = mapPage().getView().findViewById(R.id.map_view);
        // mapOf blocks until the asynchronous GoogleMap callback has run.
        GoogleMap map = AroundVioroTest.mapOf(mapView);
        assertEquals(2, map.getMarkers().size());

        // Tapping a row must switch the pager to page 1, the map, and centre the camera on that
        // row's marker.
        second.performClick();
        StubServerRule.idleUntil(() -> ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem() == 1);
        // Marker index 1 is taken to match row 1, so markers must be added in list order.
        Marker shown = map.getMarkers().get(1);
        StubServerRule.idleUntil(() -> shown.getPosition().equals(map.getCameraPosition().target));
        // The shown info window must carry the first text of the tapped row.
        assertTrue(AroundVioroTest.texts(mapView).contains(secondTexts.get(0)));
    }

    @Test
    public void busStopsListWithoutAvailability() throws Exception {
        RecyclerView rows = openList(R.id.aroundme_2_layout, 2);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        // Bus-stop rows have no availability view at all: the lookup returns null rather than a
        // hidden view.
        assertNull(first.findViewById(R.id.availability_textview));
        assertEquals(2, AroundVioroTest.mapOf((MapView) mapPage().getView().findViewById(R.id.map_view)).getMarkers().size());
    }

    @Test
    public void withoutTheServerTheListSaysThereIsNothing() throws Exception {
        // Stopped before the screen opens, so the app's request for the list cannot reach the
        // server.
        rule.server.stop();
        openList(R.id.aroundme_1_layout, 0);
        // The empty list must end with the no-data text visible; openList with 0 rows does not
        // wait for that.
        StubServerRule.idleUntil(() -> main.findViewById(R.id.no_data_textview).getVisibility() == View.VISIBLE);
    }
}
