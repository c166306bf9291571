/*
 * Robolectric tests that open the social stream screen from MainActivity against the stub server,
 * check that its post list loads a second page on scrolling, and check how a picked photo is
 * shared. openWall is the common entry, and pickAPhoto builds on it to reach the confirmation
 * dialog. The two share tests differ only in whether the shadow package manager knows an activity
 * that accepts an image ACTION_SEND. All waiting goes through StubServerRule.idleUntil with a
 * condition on the UI.
 */
package com.dravonor.android.social_stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.StubServerRule;
import com.dravonor.android.around_vioro.AroundVioroTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Job 26: the Instagram wall, page after page, and a picked photo shared to Instagram. */
@RunWith(RobolectricTestRunner.class)
public class SocialStreamTest {

    /**
     * JUnit applies this rule around each test method, so every test here runs inside it.
     */
    @Rule
    public StubServerRule rule = new StubServerRule();

    /**
     * Returns only after the fragment container holds a SocialStreamFragment, so callers can look
     * up the wall's views at once.
     */
    private MainActivity openWall() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.socialstream_button).performClick();
        StubServerRule.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SocialStreamFragment);
        return main;
    }

    @Test
    public void theWallShowsTheFirstPageThenTheNext() throws Exception {
        MainActivity main = openWall();
        RecyclerView list = main.findViewById(R.id.social_stream_list);
        // At least four rows means the first page has been bound.
        StubServerRule.idleUntil(() -> list.getAdapter().getItemCount() >= 4);
        // A non-empty first text in the first row shows that a post was bound, not a blank row.
        assertTrue(AroundVioroTest.texts(list.getChildAt(0)).get(0).length() > 0);

        // Scrolling to the last post asks for the next page (7 posts, 4 a page).
        list.scrollToPosition(3);
        // Position 3 is the last row of the first page; the count reaching 7 (4 + 3) shows that
        // the second, shorter page was appended.
        StubServerRule.idleUntil(() -> list.getAdapter().getItemCount() == 7);
        list.scrollToPosition(6);
        // A view holder at position 6 shows that the last post of the second page was actually
        // laid out, not just counted.
        StubServerRule.idleUntil(() -> list.findViewHolderForAdapterPosition(6) != null);
    }

    /**
     * Clicks share, writes a small file into the cache directory, hands it to the picker and
     * returns the MaterialDialog that follows, which is left unconfirmed.
     */
    private MaterialDialog pickAPhoto(MainActivity main) throws Exception {
        main.findViewById(R.id.share_button).performClick();
        StubServerRule.idleUntil(() -> true);
        File photo = new File(main.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Fails the test here if pick returns false, before any wait for the dialog.
        assertTrue(PickImageDialog.pick(photo));
        StubServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aPickedPhotoIsSentToInstagramThroughTheStreamProvider() throws Exception {
        MainActivity main = openWall();
        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.android.ShareHandlerActivity");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(instagram);
        // CATEGORY_DEFAULT is needed because implicit intents resolved for starting an activity
        // only match filters that declare it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(instagram, filter);

        pickAPhoto(main).getActionButton(DialogAction.POSITIVE).performClick();
        StubServerRule.idleUntil(() -> true);

        // started yields the launched intent for that action, or null when none was started.
        Intent share = AroundVioroTest.started(main, Intent.ACTION_SEND);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.instagram.android", share.getPackage());
        // The photo must reach the other app as a content URI from the app's provider, not as a
        // file path.
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("it.vicenzafiera.hitshow.image_share_provider", stream.getAuthority());
    }

    @Test
    public void withoutInstagramTheShareSaysSoAndStartsNothing() throws Exception {
        MainActivity main = openWall();
        pickAPhoto(main).getActionButton(DialogAction.POSITIVE).performClick();
        StubServerRule.idleUntil(() -> true);

        // With no registered handler, no share intent may be started; a toast reports the missing
        // app instead.
        assertNull(AroundVioroTest.started(main, Intent.ACTION_SEND));
        assertEquals(main.getString(R.string.instagram_app_missing), ShadowToast.getTextOfLatestToast());
    }
}
