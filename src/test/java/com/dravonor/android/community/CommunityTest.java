/*
 * Drives MainActivity under Robolectric against the stub server and checks the community screens
 * by tapping real views. Each test reaches a community's page a different way: the grid, a home
 * button, or a launch intent extra. It then inspects the ViewPager page currently shown. Leaving a
 * page is observed either as EventBus events caught by Posted or as the activity Robolectric
 * records as started. After every tap, settle must run so that queued fragment transactions and
 * page changes finish before top or page looks up views.
 */
package com.dravonor.android.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravonor.android.MainActivity;
import com.dravonor.android.MainFragment;
import com.dravonor.android.R;
import com.dravonor.android.StubServerRule;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Community;

import de.greenrobot.event.EventBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** Job 24: the community grid, a community's page and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    @Rule
    public StubServerRule rule = new StubServerRule();

    /** Records the navigation events the pages post (their screens belong to other parts). */
    public static class Posted {
        /**
         * EventBus hands each event to the onEvent overload whose parameter type matches. last
         * keeps only the most recent event, so each assertion reads it right after its tap.
         */
        Object last;
        public void onEvent(MainActivity.EventTransactToExhibitorsFragment e) { last = e; }
        public void onEvent(MainActivity.EventTransactToEventsFragment e) { last = e; }
    }

    @Test
    public void theGridOpensACommunityWhoseExhibitorsAndEventChipsOpenFilteredLists() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Community> all = DatabaseManager.getInstance(main).getCommunities();
        // Chooses a community whose page shows both the exhibitors button and at least one event
        // chip. The loop starts at 1, so index 0 is only the fallback when no other community
        // qualifies, and among qualifying ones the last wins: with indexes 0 to 4 where 1 and 3
        // qualify, pick ends at 3.
        int pick = 0;
        for (int i = 1; i < all.size(); i++) {
            Community c = all.get(i);
            if (c.isHasExhibitors() && c.getEventFilters() != null && !c.getEventFilters().isEmpty()) pick = i;
        }
        Community community = all.get(pick);

        main.findViewById(R.id.button_community).performClick();
        settle();
        RecyclerView grid = top(main).getView().findViewById(R.id.community_list);
        // The grid shows one cell per database community in the same order, so a list index is
        // also a cell position.
        assertEquals(all.size(), grid.getAdapter().getItemCount());
        RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(pick);
        // The expected label is the string resource whose name the Community stores, resolved by
        // name through getIdentifier.
        assertEquals(main.getString(main.getResources().getIdentifier(community.getNameRes(), "string", main.getPackageName())),
                ((TextView) cell.itemView.findViewById(R.id.community_name)).getText().toString());
        cell.itemView.performClick();
        settle();

        ViewPager pager = top(main).getView().findViewById(R.id.view_pager);
        // The pager opens at the tapped cell's position, which shows its pages follow the same
        // database order.
        assertEquals(pick, pager.getCurrentItem());
        View page = page(pager);
        Posted posted = new Posted();
        // Subscribed only around the taps. The finally block unregisters it, so a failed assertion
        // does not leave a subscriber on the shared default bus.
        EventBus.getDefault().register(posted);
        try {
            page.findViewById(R.id.exhibitors_of_this_community).performClick();
            // The cast also checks the event type: an events event here would throw
            // ClassCastException.
            assertEquals(community.getFilterName(), ((MainActivity.EventTransactToExhibitorsFragment) posted.last).getCommunity().getFilterName());

            Community.EventFilter filter = community.getEventFilters().get(0);
            ((LinearLayout) page.findViewById(R.id.event_categories_layout)).getChildAt(0).performClick();
            // The first chip matches the first EventFilter, and the posted category is that
            // filter's resolved text, not its resource name.
            assertEquals(main.getString(main.getResources().getIdentifier(filter.getFilterRes(), "string", main.getPackageName())),
                    ((MainActivity.EventTransactToEventsFragment) posted.last).getCategoryFilter());
        } finally {
            EventBus.getDefault().unregister(posted);
        }

        // The right arrow is tapped unless pick is the last page. For example, with five
        // communities, pick 4 taps left and expects page 3, while pick 2 taps right and also
        // expects 3.
        int arrow = pick == all.size() - 1 ? R.id.left_arrow : R.id.right_arrow;
        page.findViewById(arrow).performClick();
        settle();
        assertEquals(arrow == R.id.left_arrow ? pick - 1 : pick + 1, pager.getCurrentItem());
    }

    @Test
    public void theHomeVintageButtonOpensItsPageWithItsExternalLink() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Community vintage = DatabaseManager.getInstance(main).getCommunity("VOVINTAGE");
        main.findViewById(R.id.button_voj_vovintage).performClick();
        settle();
        ViewPager pager = top(main).getView().findViewById(R.id.view_pager);
        List<Community> all = DatabaseManager.getInstance(main).getCommunities();
        assertEquals("VOVINTAGE", all.get(pager.getCurrentItem()).getFilterName());
        View page = page(pager);
        // The exhibitors button is visible exactly when the community has exhibitors.
        assertEquals(vintage.isHasExhibitors(), page.findViewById(R.id.exhibitors_of_this_community).getVisibility() == View.VISIBLE);
        if (vintage.isHasExternalLink()) {
            page.findViewById(R.id.external_link_button).performClick();
            String link = main.getString(main.getResources().getIdentifier(vintage.getExternalLinkDestRes(), "string", main.getPackageName()));
            // The started activity's data is the link text from the string resource named by
            // getExternalLinkDestRes.
            assertEquals(link, shadowOf(main).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void aNoticeNamingACommunityOpensItsPageAboveTheGrid() {
        // The launch extra names the community by its filter name.
        Intent notice = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.KEY_TRANSACT_TO_ICON_DETAIL, "FOOD");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, notice).setup().get();
        settle();
        // The launch builds home, grid and detail as a stack, so each Back press reveals one level
        // lower.
        assertTrue(top(main) instanceof CommunityDetailFragment);
        main.onBackPressed();
        settle();
        assertTrue(top(main) instanceof CommunityFragment);
        main.onBackPressed();
        settle();
        assertTrue(top(main) instanceof MainFragment);
    }

    private static View page(ViewPager pager) {
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    private static Fragment top(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void settle() {
        // Advances the paused main looper's clock by 100 ms and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
