/*
 * Drives MainActivity under Robolectric against the stub server. The first test opens the
 * useful-info screen and runs the download service it started. It then checks the six-entry list,
 * that a repeated update event rebuilds the list, the privacy link, and the detail pager's title,
 * HTML, font and arrows. Last, it checks that reopening the screen starts no new download. The
 * second test posts a restaurant-menu event and checks that a zoomable image with a controller is
 * shown. settle advances the main looper 100 ms so fragment transactions and posted work run.
 */
package com.dravonor.android.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.StubServerRule;
import com.dravonor.android.network.services.InfoDownloadIntentService;
import com.dravonor.android.views.TouchDraweeView;

import de.greenrobot.event.EventBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Job 23: the useful-info list, its pages and their arrows (the restaurant menu comes with TouchDraweeView). */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    @Rule
    public StubServerRule rule = new StubServerRule();

    @Test
    public void theListComesFromTheServerAndARowOpensItsPageWhoseArrowsMove() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button_informazioni).performClick();
        settle();
        InfoMainFragment info = (InfoMainFragment) top(main);
        // The fragment queued this download start when it opened, and handleIntent runs the
        // service's work synchronously.
        Intent refresh = StubServerRule.nextStartedService(InfoDownloadIntentService.class);
        Robolectric.buildIntentService(InfoDownloadIntentService.class, refresh).create().handleIntent();
        LinearLayout menu = info.getView().findViewById(R.id.info_menu);
        // Waits until the downloaded list has been drawn into the menu as six children.
        StubServerRule.idleUntil(() -> menu.getChildCount() == 6);
        assertEquals("Opening hours", ((TextView) menu.getChildAt(1)).getText().toString());

        // a later refresh rebuilds the list instead of appending to it
        EventBus.getDefault().post(new InfoDownloadIntentService.EventInfoUpdated());
        // Checked without idling the looper, so the rebuild must already have happened inside
        // post.
        assertEquals(6, menu.getChildCount());

        while (shadowOf(main).getNextStartedActivity() != null) ;
        info.getView().findViewById(R.id.legal_info).performClick();
        // The legal-info row starts an activity whose data is the privacy-policy link string.
        assertEquals(main.getString(R.string.privacy_policy_link), shadowOf(main).getNextStartedActivity().getDataString());

        menu.getChildAt(1).performClick();
        settle();
        InfoDetailPagerFragment pager = (InfoDetailPagerFragment) top(main);
        ViewPager viewPager = pager.getView().findViewById(R.id.view_pager);
        // Child 1 of the menu opens the pager on page 1.
        assertEquals(1, viewPager.getCurrentItem());
        View page = page(viewPager);
        assertEquals("Opening hours", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // The page's HTML comes from the WebView's last loadDataWithBaseURL call and must hold
        // both the hours and the font URL.
        String html = shadowOf((WebView) page.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("9:30am-6:30pm") && html.contains("url('ProximaNovaCond-Regular.ttf')"));
        // open throws if the asset is missing, so this proves the font the HTML names exists.
        main.getAssets().open("ProximaNovaCond-Regular.ttf").close();

        // Right arrow from page 1 goes to page 2.
        page.findViewById(R.id.right_arrow).performClick();
        settle();
        assertEquals(2, viewPager.getCurrentItem());
        // page is read again after each move because the current page's view changes.
        page(viewPager).findViewById(R.id.left_arrow).performClick();
        settle();
        page(viewPager).findViewById(R.id.left_arrow).performClick();
        settle();
        assertEquals(0, viewPager.getCurrentItem());
        // On the first page the left arrow is hidden but keeps its space (INVISIBLE, not GONE).
        assertEquals(View.INVISIBLE, page(viewPager).findViewById(R.id.left_arrow).getVisibility());

        // within the hour, opening the list again does not download it again
        main.onBackPressed();
        settle();
        main.onBackPressed();
        settle();
        while (StubServerRule.nextStartedService(InfoDownloadIntentService.class) != null) ;
        main.findViewById(R.id.button_informazioni).performClick();
        settle();
        assertTrue(top(main) instanceof InfoMainFragment);
        // null means reopening within the hour started no download.
        assertNull(StubServerRule.nextStartedService(InfoDownloadIntentService.class));
    }

    private static View page(ViewPager viewPager) {
        // Asks the adapter for the fragment at the current position and returns its view.
        return ((Fragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem())).getView();
    }

    @Test
    public void aRestaurantMenuOpensZoomable() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EventBus.getDefault().post(new MainActivity.EventTransactToRestaurantMenuFragment(
                Uri.parse("http://127.0.0.1:8765/img/menu/rist1.png")));
        settle();
        assertTrue(top(main) instanceof RestaurantMenuFragment);
        TouchDraweeView menu = (TouchDraweeView) main.findViewById(R.id.restaurant_menu_image);
        assertTrue(menu.isShown());
        // A controller being set shows an image request was attached to the view.
        assertTrue(menu.getController() != null);
    }

    static Fragment top(MainActivity main) {
        // The fragment currently in the main container.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static void settle() {
        // Runs main-looper tasks due within the next 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
