/*
 * Robolectric tests of the business-card screen against the stub server. openVcards builds
 * MainActivity, optionally logs in through ViOroNetworkManager and saves that user, grants the
 * camera and opens MyVcardFragment; it fills main and list, which the tests then read through
 * cards(). Adding a card runs through VcardCaptureActivity: the test builds it from the intent
 * main started, feeds it scan results and then returns a result to main. Server-side effects are
 * checked through rule.server.userState for the logged-in email.
 */
package com.dravonor.android.vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.StubServerRule;
import com.dravonor.android.around_vioro.AroundVioroTest;
import com.dravonor.android.database.bean.User;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Job 27: business cards collected by scanning badges, kept on the server. */
@RunWith(RobolectricTestRunner.class)
public class MyVcardTest {

    /**
     * Login email, also the key the tests use to read this user's state on the stub server.
     */
    private static final String MARIO = "mario.rossi@example.com";

    @Rule
    public StubServerRule rule = new StubServerRule();

    /**
     * Set by openVcards, which each test must call first.
     */
    private MainActivity main;
    private RecyclerView list;

    /** Home, logged in as the user when one is given, then the vCards screen with the camera allowed. */
    private void openVcards(String email, String password) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (email != null) {
            // A one-element array lets the anonymous callback hand the user out, since the locals
            // it captures must be effectively final.
            final User[] user = new User[1];
            ViOroNetworkManager.getInstance(main).login(email, password, "EXPO", new ResultCallback<User>() {
                @Override
                public void onSuccess(User result) {
                    // The returned user gets the password that was used and the source "local"
                    // before it is saved.
                    result.setPassword(password);
                    result.setSource("local");
                    user[0] = result;
                }

                // A failed login is ignored, so the wait below can only end through onSuccess.
                @Override
                public void onError(int errorCode) {
                }
            });
            StubServerRule.idleUntil(() -> user[0] != null);
            UserDataManager.saveUser(user[0], main);
        }
        // Camera access is granted before the screen opens.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.myvcard_button).performClick();
        StubServerRule.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MyVcardFragment);
        list = main.findViewById(R.id.vcard_list);
    }

    /**
     * A hidden list counts as zero cards even if its adapter still holds items.
     */
    private int cards() {
        return list.getVisibility() == View.VISIBLE ? list.getAdapter().getItemCount() : 0;
    }

    @Test
    public void aScannedBadgeIsAddedOnTheServerAndListed_aMalformedCodeIsRefusedAndScanningGoesOn() throws Exception {
        openVcards(MARIO, "secret1");
        // The stub server starts this user with one card.
        StubServerRule.idleUntil(() -> cards() == 1);

        main.findViewById(R.id.add_vcard_quick_action).performClick();
        Intent toCapture = AroundVioroTest.started(main, VcardCaptureActivity.class.getName());
        assertNotNull(toCapture);
        VcardCaptureActivity capture = Robolectric.buildActivity(VcardCaptureActivity.class, toCapture).setup().get();

        // An unreadable code must leave the capture screen open and scanning: an error toast, the
        // decoder visible and the loading layout hidden.
        capture.handleResult(new Result("not a badge", null, null, BarcodeFormat.QR_CODE));
        StubServerRule.idleUntil(() -> capture.getString(R.string.barcode_read_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(capture.isFinishing());
        assertEquals(View.VISIBLE, capture.findViewById(R.id.qrdecoderview).getVisibility());
        assertEquals(View.GONE, capture.findViewById(R.id.loading_layout).getVisibility());

        // A valid badge code is stored on the server and then the capture screen finishes.
        capture.handleResult(new Result("B27000302", null, null, BarcodeFormat.QR_CODE));
        StubServerRule.idleUntil(capture::isFinishing);
        assertTrue(rule.server.userState(MARIO).contains("B27000302"));

        // Returning RESULT_FIRST_USER for the capture intent makes the list reload, so the new
        // card shows up as a second row.
        shadowOf(main).receiveResult(toCapture, Activity.RESULT_FIRST_USER, null);
        StubServerRule.idleUntil(() -> cards() == 2);
        assertTrue(AroundVioroTest.texts(list).contains("Claire Martin"));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheCardOnTheServer() throws Exception {
        openVcards(MARIO, "secret1");
        StubServerRule.idleUntil(() -> cards() == 1);

        // The row's delete control is button_cancel; a first click only opens a confirmation
        // dialog, so the card is still on the server.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_cancel).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(rule.server.userState(MARIO).contains("B27000301"));

        // Confirming removes the card on the server, and the empty layout then replaces the list.
        ask.findViewById(R.id.dialog_ok).performClick();
        StubServerRule.idleUntil(() -> main.findViewById(R.id.no_vcard_layout).getVisibility() == View.VISIBLE);
        assertFalse(rule.server.userState(MARIO).contains("B27000301"));
    }

    @Test
    public void loggedOutTheScreenIsEmptyAndScanningAsksToLogIn() throws Exception {
        // A null email skips the login, so the screen opens with no user.
        openVcards(null, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_vcard_layout).getVisibility());

        // Without a login, add shows a dialog with the not-logged-in message instead of starting
        // the capture screen.
        main.findViewById(R.id.add_vcard_quick_action).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(main.getString(R.string.action_error_not_logged_message),
                ((TextView) notice.findViewById(R.id.dialog_message)).getText().toString());
        assertNull(AroundVioroTest.started(main, VcardCaptureActivity.class.getName()));
    }
}
