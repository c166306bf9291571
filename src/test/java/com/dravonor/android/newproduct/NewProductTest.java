/*
 * Opens the new-product screen from MainActivity and checks that all five category buttons become
 * visible, that one category lists its product, and that tapping one of its attachments starts a
 * VIEW intent for the document's address. The second test reopens the categories with the server
 * stopped and checks that they still show and that no new dialog appears. settle() advances the
 * main looper 100 ms, so clicks and fragment transactions take effect before the next check, and
 * top() reads the fragment in the container.
 */
package com.dravonor.android.newproduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Job 25: the new-product categories, a category's products and their attachments. */
@RunWith(RobolectricTestRunner.class)
public class NewProductTest {

    @Rule
    public StubServerRule rule = new StubServerRule();

    /**
     * All five category buttons, checked together by allShown.
     */
    private static final int[] CATEGORIES = {R.id.button_gelato, R.id.button_cioccolata, R.id.button_pasticceria, R.id.button_pane, R.id.button_caffe};

    @Test
    public void categoriesWithProductsShowAndOneListsItsProductsWhoseAttachmentsOpen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View categories = openCategories(main);
        // The buttons turn visible asynchronously, so the test waits until every one is.
        StubServerRule.idleUntil(() -> allShown(categories));

        categories.findViewById(R.id.button_pasticceria).performClick();
        settle();
        NewProductListFragment list = (NewProductListFragment) top(main);
        RecyclerView products = list.getView().findViewById(R.id.recyclerView);
        // Waits both for the adapter to hold one item and for the RecyclerView to lay out one row,
        // since the row is read next.
        StubServerRule.idleUntil(() -> products.getAdapter().getItemCount() == 1 && products.getChildCount() == 1);
        View row = products.getChildAt(0);
        assertEquals("Alpine butter puff pastry", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
        ViewGroup attachments = row.findViewById(R.id.attachments_list);
        assertEquals(2, attachments.getChildCount());
        while (shadowOf(main).getNextStartedActivity() != null) ;
        attachments.getChildAt(1).findViewById(R.id.root_layout).performClick();
        settle();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://127.0.0.1:8765/doc/news-902b.pdf", open.getDataString());
    }

    @Test
    public void withTheServerDownTheStoredCategoriesShowWithoutAnErrorDialog() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View first = openCategories(main);
        StubServerRule.idleUntil(() -> allShown(first));
        // Back returns from the categories, so the next click opens them afresh.
        main.onBackPressed();
        settle();

        // The latest dialog before the server stops; assertSame then shows that no dialog appeared
        // afterwards.
        Dialog before = ShadowDialog.getLatestDialog();
        rule.server.stop();
        View again = openCategories(main);
        StubServerRule.idleUntil(() -> allShown(again));
        // A real sleep gives the failed request time to finish off the main thread before the
        // looper runs again, so a late error dialog would still be seen.
        Thread.sleep(500);
        settle();
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    private static View openCategories(MainActivity main) {
        main.findViewById(R.id.newproduct_button).performClick();
        settle();
        // Fails early if the click did not bring the categories screen to the top.
        assertTrue(top(main) instanceof NewProductFragment);
        return top(main).getView();
    }

    private static boolean allShown(View categories) {
        for (int id : CATEGORIES) if (categories.findViewById(id).getVisibility() != View.VISIBLE) return false;
        return true;
    }

    private static Fragment top(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void settle() {
        // Advances the main looper's clock by 100 ms and runs what falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
