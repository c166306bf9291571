/*
 * Tests the fair map in MainActivity under Robolectric with the stub server. Before each test, the
 * app starts, its start-up downloads run until hotspots, the restaurant image and a beacon are
 * stored, and a Recorder is registered to capture bus events. After each test, the Recorder is
 * unregistered and the activity is torn down. Points passed to tap are in image pixels:
 * MapTestSupport pans there and sends a down and an up. The tests cover opening pavilions from the
 * fair, stand taps, the stand outline, rotating during a load, and hotspots.
 */
package com.dravonor.android.map;

import static com.dravonor.android.map.MapTestSupport.awaitMap;
import static com.dravonor.android.map.MapTestSupport.shown;
import static com.dravonor.android.map.MapTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.StubServerRule;
import com.dravonor.android.database.bean.Stand;
import com.dravonor.android.map.fragments.GenericPavillionMapFragment;
import com.dravonor.android.map.fragments.PavillionFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLegacyPath;
import org.robolectric.shadows.ShadowPath;

import java.util.List;

import de.greenrobot.event.EventBus;

/** Job 19: the fair map, its districts, pavilions, stands and hotspots. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Rule
    public StubServerRule rule = new StubServerRule();

    /**
     * Kept so that teardown and recreate can drive the activity's lifecycle.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private MapTestSupport.Recorder bus;

    @Before
    public void startTheApp() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Maps read hotspots and images from the database, so the downloads must finish before any
        // test taps.
        MapTestSupport.runStartedDownloads();
        // Registered on the shared default bus here and unregistered in closeTheApp, so no
        // recorder outlives its test.
        bus = new MapTestSupport.Recorder().register();
    }

    @After
    public void closeTheApp() {
        EventBus.getDefault().unregister(bus);
        // Runs pause, stop and destroy in order, as the system would on closing.
        controller.pause().stop().destroy();
    }

    private SubsamplingScaleImageView openPavilion(String code) throws Exception {
        EventBus.getDefault().post(new MainActivity.EventTransactToPavillion(code));
        // Waiting for the code as well as the type matters when another pavilion's fragment is
        // already shown.
        StubServerRule.idleUntil(() -> shown(main) instanceof GenericPavillionMapFragment
                && code.equals(((GenericPavillionMapFragment) shown(main)).getPavillionID()));
        SubsamplingScaleImageView map = awaitMap(main);
        // the loading dialog stays up until the stand list has come too
        StubServerRule.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return map;
    }

    private static ListView chooserList() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if no dialog is up before its list is read.
        assertTrue(dialog.isShowing());
        return dialog.findViewById(R.id.pavillion_choice_list);
    }

    private static String row(ListView list, int position) {
        // Builds the row's view through the adapter, with no view to reuse, and reads its text.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    @Test
    public void theFairgroundOpensAPavilionFromItsDistrictOrThroughTheChooser() throws Exception {
        main.findViewById(R.id.button_mappa).performClick();
        StubServerRule.idleUntil(() -> shown(main) instanceof QuartiereMapFragment);
        SubsamplingScaleImageView fair = awaitMap(main);
        // The fair image's size in source pixels, which is the space tap coordinates use.
        assertEquals(2343, fair.getSWidth());
        assertEquals(1198, fair.getSHeight());

        // This point lies in a district holding only pavilion 1, so that pavilion opens directly.
        tap(fair, 800, 500);
        StubServerRule.idleUntil(() -> shown(main) instanceof GenericPavillionMapFragment);
        assertEquals("1", ((GenericPavillionMapFragment) shown(main)).getPavillionID());

        main.onBackPressed();
        StubServerRule.idleUntil(() -> shown(main) instanceof QuartiereMapFragment);
        // The fair fragment is new after going back, so its map is awaited again.
        fair = awaitMap(main);
        // between the halls of district 2: its two pavilions to choose from
        tap(fair, 1600, 500);
        ListView list = chooserList();
        assertEquals(2, list.getCount());
        // The row text is the failure message, so a mismatch shows what the row held.
        assertTrue(row(list, 1), row(list, 1).endsWith(" 3"));
        // No row view is passed, with position 1 and id 1, as a tap on the second row would send.
        list.performItemClick(null, 1, 1);
        StubServerRule.idleUntil(() -> shown(main) instanceof GenericPavillionMapFragment);
        assertEquals("3", ((GenericPavillionMapFragment) shown(main)).getPavillionID());
    }

    @Test
    public void aStandOpensItsExhibitorOrTheChooserWhenSeveralShareIt() throws Exception {
        SubsamplingScaleImageView hall = openPavilion("1");
        assertEquals(1600, hall.getSWidth());
        tap(hall, 600, 200);
        // The tap posts its event through the main looper, so the test waits for the recorder to
        // see it.
        StubServerRule.idleUntil(() -> bus.last(MainActivity.EventTransactToFullExhibitorFragment.class) != null);
        // The stand at this point belongs to the exhibitor with catalogue code 102.
        assertEquals(102, bus.last(MainActivity.EventTransactToFullExhibitorFragment.class).getExhibitorSmall().getCodiceCatalogo());

        // Cleared so that last cannot return pavilion 1's event while pavilion 3 is checked.
        bus.events.clear();
        hall = openPavilion("3");
        tap(hall, 350, 300);
        // Two exhibitors share this stand, so the chooser dialog opens in place of an exhibitor
        // page.
        StubServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ExhibitorChooserDialog);
        ListView list = chooserList();
        assertEquals(2, list.getCount());
        String first = row(list, 0);
        // Either exhibitor may come first, so both names are accepted.
        assertTrue(first, first.startsWith("Meccanica Arno") || first.startsWith("Schwarzwald Uhren"));
        // Nothing is opened until a row is picked.
        assertNull(bus.last(MainActivity.EventTransactToFullExhibitorFragment.class));
        list.performItemClick(null, 0, 0);
        // Picking a row opens the exhibitor whose company name is that row's text.
        assertEquals(first, bus.last(MainActivity.EventTransactToFullExhibitorFragment.class).getExhibitorSmall().getRagSoc());

        // the empty stand opens nothing
        bus.events.clear();
        // No exhibitor is listed for the stand at this point.
        tap(hall, 900, 750);
        assertNull(bus.last(MainActivity.EventTransactToFullExhibitorFragment.class));

        // codes listed with a space after the comma still open the chooser; a code that is no number opens nothing
        hall = openPavilion("3");
        // Finds the stand under the point in the shown pavilion's data. It is edited in place, and
        // the next tap at the same point reads the edited code list.
        Stand shared = new ClickManager().contains(((GenericPavillionMapFragment) shown(main)).getPavillion(), new Point(350, 300));
        // Every comma in the code list gets a following space.
        shared.setEspositori(shared.getEspositori().replace(",", ", "));
        tap(hall, 350, 300);
        assertEquals(2, chooserList().getCount());
        // The latest dialog stays this dismissed chooser unless a new one opens, which the check
        // below relies on.
        ShadowDialog.getLatestDialog().dismiss();
        // A single code that is not a number.
        shared.setEspositori("A12");
        tap(hall, 350, 300);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(bus.last(MainActivity.EventTransactToFullExhibitorFragment.class));
    }

    @Test
    public void aStandShownOnTheMapIsOutlinedAllRound() throws Exception {
        openPavilion("1");
        // The stand under the point that opened exhibitor 102 in the stand test.
        Stand stand = new ClickManager().contains(((GenericPavillionMapFragment) shown(main)).getPavillion(), new Point(600, 200));
        // Reopens pavilion 1 with that stand to be shown; the wait ends once the fragment's
        // arguments carry the stand key.
        EventBus.getDefault().post(new MainActivity.EventTransactToPavillion("1", stand));
        StubServerRule.idleUntil(() -> shown(main).getArguments().containsKey(PavillionFragment.STAND_KEY));
        SubsamplingScaleImageView map = awaitMap(main);
        // Draws the map once into an off-screen bitmap so the canvas shadow records the paths
        // drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888));
        map.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        // The last path drawn is taken as the stand's outline, and its points come from
        // Robolectric's legacy path shadow.
        List<ShadowPath.Point> outline = ((ShadowLegacyPath) Shadow.extract(drawn.getDrawnPath(drawn.getPathPaintHistoryCount() - 1))).getPoints();
        // four corners, then a line back to the first
        assertEquals(5, outline.size());
        // The fifth point must be a line and land on the first point within half a pixel, which
        // closes the outline.
        assertEquals(ShadowPath.Point.Type.LINE_TO, outline.get(4).getType());
        assertEquals(outline.get(0).getX(), outline.get(4).getX(), 0.5f);
        assertEquals(outline.get(0).getY(), outline.get(4).getY(), 0.5f);
    }

    @Test
    public void turningThePhoneWhileAPavilionLoadsClosesItsLoadingDialog() throws Exception {
        EventBus.getDefault().post(new MainActivity.EventTransactToPavillion("2"));
        // Runs only the tasks already due, so the pavilion is shown while its load is still under
        // way.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof GenericPavillionMapFragment);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // recreate destroys the activity and builds a new one, so main is reassigned, and the old
        // loading dialog must be closed by then.
        main = controller.recreate().get();
        assertFalse(loading.isShowing());
        // the pavilion shows again and loads anew
        StubServerRule.idleUntil(() -> shown(main) instanceof GenericPavillionMapFragment);
        awaitMap(main);
        // The new fragment's own loading dialog closes once its data arrives.
        StubServerRule.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void hotspotsOpenTheirInfoPageTheRestaurantMenuOrAPavilion() throws Exception {
        SubsamplingScaleImageView hall = openPavilion("1");
        // This hotspot posts a restaurant-menu event whose image URI names rist1.
        tap(hall, 1350, 200);
        assertTrue(bus.last(MainActivity.EventTransactToRestaurantMenuFragment.class).getUri().toString().contains("/menu/rist1"));
        tap(hall, 1350, 500);
        // This hotspot opens the info pager on page 3.
        assertEquals(3, bus.last(MainActivity.EventTransactToInfoDetailFragment.class).getOffsetPager());

        hall = openPavilion("2");
        tap(hall, 650, 750);
        // Pavilion 2's hotspots lead to info pages 4 and 3.
        assertEquals(4, bus.last(MainActivity.EventTransactToInfoDetailFragment.class).getOffsetPager());
        tap(hall, 250, 750);
        assertEquals(3, bus.last(MainActivity.EventTransactToInfoDetailFragment.class).getOffsetPager());
        // This hotspot opens pavilion 3 in place of an info page.
        tap(hall, 1350, 750);
        StubServerRule.idleUntil(() -> "3".equals(((GenericPavillionMapFragment) shown(main)).getPavillionID()));

        EventBus.getDefault().post(new MainActivity.EventTransactToMapFragment());
        StubServerRule.idleUntil(() -> shown(main) instanceof QuartiereMapFragment);
        // A hotspot on the fair map itself, opening info page 0.
        tap(awaitMap(main), 1150, 1075);
        assertEquals(0, bus.last(MainActivity.EventTransactToInfoDetailFragment.class).getOffsetPager());
    }
}
