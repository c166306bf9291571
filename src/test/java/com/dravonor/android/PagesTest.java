/*
 * Robolectric tests of the content pages reached from MainActivity, and of CreditsActivity. Each
 * test builds an activity and moves to a screen by a bus event, a button tap or a fragment
 * transaction. It lets the main looper run, then checks the fragment in the container, the
 * action-bar title and the address that a tapped control sends out. The helper click empties the
 * activity's queue of started intents before tapping, so the intent it reads afterwards is the one
 * that tap started, and it requires that intent to be ACTION_VIEW.
 */
package com.dravonor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravonor.android.credits.CreditsActivity;
import com.dravonor.android.credits.LegalInfoFragment;
import com.dravonor.android.junker.JunkerFragment;
import com.dravonor.android.trainup.TrainupFragment;
import com.dravonor.android.trendvision.TrendvisionFragment;
import com.dravonor.android.trendvision.TrendvisionSingleFragment;
import com.dravonor.android.webview.WebviewFragment;

import de.greenrobot.event.EventBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Jobs 30 to 34: Trendvision's books, Trainup, the EKE page, credits and legal info, Junker. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * As a JUnit rule, this starts the server before each test and resets the app's static
     * singletons, the bus and Ion's instances after it, so every MainActivity here starts from
     * empty state.
     */
    @Rule
    public StubServerRule rule = new StubServerRule();

    /**
     * Common prefix of every expected document address below; each assertion appends the path
     * under it.
     */
    private static final String PDFS = "http://catalogue.expo-organizer.example/library/media/";

    @Test
    public void trendvisionPagesOpenTheirDocuments() {
        // setup() takes the activity through create, start and resume, so the home screen and its
        // bus registration exist before the event is posted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity answers this event by showing the Trendvision screen, as the next assertion
        // checks; settle() runs the fragment transaction it queued.
        EventBus.getDefault().post(new MainActivity.EventTransactToTrendvision());
        settle();
        assertTrue(top(main) instanceof TrendvisionFragment);
        assertEquals("TRENDVISION", title(main));

        // Opens the first book's page on top of the Trendvision screen; the back press below
        // returns to that screen for the second book.
        top(main).getView().findViewById(R.id.icons_layout).performClick();
        settle();
        assertEquals(PDFS + "2017/VOS/Trendvision_Icons_Buying_Trails.pdf", click(main, R.id.atchm_icons_pdf));
        // Pops the book page, so top() is the Trendvision screen again and its second tile can be
        // found.
        main.onBackPressed();
        settle();
        top(main).getView().findViewById(R.id.essentials_layout).performClick();
        settle();
        assertEquals(PDFS + "2017/VOS/Trendvision_Essentials_Buying_Trails.pdf", click(main, R.id.atchm_essentials_pdf));

        // the single-page variant (section_trendvision_single) in place of the two books
        open(main, new TrendvisionSingleFragment());
        // The single-page layout reuses the first book's control id but yields a different
        // address.
        assertEquals(PDFS + "2019/VOJ/consumer_update_2020.pdf", click(main, R.id.atchm_icons_pdf));
    }

    @Test
    public void trainupOpensItsStorePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Unlike the Trendvision case, this screen is reached by tapping the home button rather
        // than by an event.
        main.findViewById(R.id.trainup_button).performClick();
        settle();
        assertTrue(top(main) instanceof TrainupFragment);
        assertEquals("http://play.google.com/store/apps/details?id=com.fitness.trainup", click(main, R.id.button_install));
    }

    @Test
    public void junkerOpensItsStorePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // JunkerFragment is pushed straight into the container; the title assertion then shows the
        // fragment itself sets the action-bar title.
        open(main, new JunkerFragment());
        assertEquals(main.getString(R.string.junker_fragment_title), title(main));
        assertEquals("http://play.google.com/store/apps/details?id=it.giunko.junker", click(main, R.id.button_install_junker));
    }

    @Test
    public void theEkePageOpensInTheWebView() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.eke_circular_economy_button).performClick();
        settle();
        assertTrue(top(main) instanceof WebviewFragment);
        assertEquals(main.getString(R.string.eke_circular_economy_fragment_title), title(main));
        WebView web = top(main).getView().findViewById(R.id.webview_content);
        // The WebView's shadow records the last URL it was asked to load; it must equal the link
        // string resource, so changing that resource keeps the test valid.
        assertEquals(main.getString(R.string.eke_circular_economy_link), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void creditsAndLegalInfoShowTheirText() {
        // The extra picks which text the one activity shows: CREDITS here, LEGAL_INFO in the
        // second half.
        CreditsActivity credits = Robolectric.buildActivity(CreditsActivity.class, new Intent()
                .putExtra(CreditsActivity.KEY_CREDITS_TYPE, CreditsActivity.CREDITS_TYPE.CREDITS)).setup().get();
        assertEquals(credits.getString(R.string.credits), title(credits));
        assertTrue(credits.findViewById(R.id.credits_text).isShown());
        // Up navigation must finish the activity rather than start another one.
        credits.onSupportNavigateUp();
        assertTrue(credits.isFinishing());

        CreditsActivity legal = Robolectric.buildActivity(CreditsActivity.class, new Intent()
                .putExtra(CreditsActivity.KEY_CREDITS_TYPE, CreditsActivity.CREDITS_TYPE.LEGAL_INFO)).setup().get();
        assertEquals(legal.getString(R.string.legal_info), title(legal));
        // Only the legal-info variant is checked for a LegalInfoFragment in the container; the
        // credits variant is checked by its visible text view alone.
        assertTrue(legal.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LegalInfoFragment);
        assertEquals(legal.getString(R.string.legal_info_text), ((TextView) legal.findViewById(R.id.legal_info_text)).getText().toString());
    }

    private static void open(MainActivity main, Fragment fragment) {
        // Adding to the back stack lets onBackPressed return to the earlier screen; commit() only
        // queues the transaction, hence settle().
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
        settle();
    }

    /** Clicks a view of the top screen: the address of the page it opens. */
    private static String click(MainActivity main, int id) {
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // Reaching this line, the loop above has emptied the queue of activities started earlier,
        // so the intent read next can only come from this tap.
        top(main).getView().findViewById(id).performClick();
        settle();
        // If the tap started nothing this is null and the next line throws, failing the test.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private static String title(Activity activity) {
        // Takes any Activity, so it serves both MainActivity and CreditsActivity.
        return ((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString();
    }

    private static Fragment top(MainActivity main) {
        // After a replace this returns the new fragment only once the transaction has run, which
        // is why callers settle() first.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void settle() {
        // Advances the main looper's clock by 100 ms and runs every task due by then; work
        // scheduled further ahead stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
