/*
 * Drives the change-password screen against the server held by StubServerRule, after logging in
 * through MyAreaTest.login. The first test presses the change button three times on one screen
 * (empty fields, mismatched fields, then matching fields) and checks the field errors, the
 * button's visibility, the user state on the server and the password saved on the device. The
 * second test saves a different local password before the screen opens, so the server refuses the
 * change, and checks that the screen stays open with its button shown and the local password
 * unchanged.
 */
package com.dravonor.android.myarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dravonor.android.R;
import com.dravonor.android.StubServerRule;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.views.dialog.InfoDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 10: the change-password screen refuses a mismatch and sends a good change to the server. */
@RunWith(RobolectricTestRunner.class)
public class MyAreaChangePasswordActivityTest {

    /**
     * A new rule for each test; its server field is read below for the user's stored state and for
     * the requests it received.
     */
    @Rule
    public StubServerRule rule = new StubServerRule();

    @Test
    public void aMismatchIsRefusedAndAGoodChangeReachesTheServer() throws Exception {
        MyAreaTest.login(MyAreaTest.MARIO, "secret1");
        // setup() takes the activity through create, start and resume, so the views found below
        // are attached and respond to clicks.
        final MyAreaChangePasswordActivity activity = Robolectric.buildActivity(MyAreaChangePasswordActivity.class).setup().get();
        EditText password = (EditText) activity.findViewById(R.id.new_password);
        EditText confirm = (EditText) activity.findViewById(R.id.new_password_confirm);

        // nothing typed: both fields are flagged
        activity.findViewById(R.id.change_password).performClick();
        // With both fields empty, one press sets two errors: the required error on the new
        // password and the mismatch error on the confirmation.
        assertEquals(activity.getString(R.string.error_field_required), password.getError().toString());
        assertEquals(activity.getString(R.string.error_password_mismatch), confirm.getError().toString());

        password.setText("nuova123");
        confirm.setText("nuova124");
        // The error is cleared first, so the assertion below proves that the second press set it
        // again and did not just keep the first press's error.
        confirm.setError(null);
        activity.findViewById(R.id.change_password).performClick();
        assertEquals(activity.getString(R.string.error_password_mismatch), confirm.getError().toString());
        // The button still shows, and the server still holds the login password, so a mismatch
        // never sends a request.
        assertTrue(activity.findViewById(R.id.change_password).isShown());
        assertTrue(rule.server.userState(MyAreaTest.MARIO).contains("\"password\":\"secret1\""));

        confirm.setText("nuova123");
        activity.findViewById(R.id.change_password).performClick();
        // The button hides as soon as a valid change is sent, before the answer comes; the test
        // then idles until the activity finishes.
        assertFalse(activity.findViewById(R.id.change_password).isShown());
        StubServerRule.idleUntil(activity::isFinishing);
        assertTrue(rule.server.userState(MyAreaTest.MARIO).contains("\"password\":\"nuova123\""));
        assertEquals("nuova123", UserDataManager.getUserPassword(activity));
        // The requests the server logged, as text, must contain neither the old password nor the
        // new one in plain form.
        String sent = rule.server.requests().toString();
        assertFalse(sent.contains("secret1") || sent.contains("nuova123"));
    }

    @Test
    public void aRefusedChangeShowsTheErrorAndTheButtonAgain() throws Exception {
        MyAreaTest.login(MyAreaTest.MARIO, "secret1");
        // the stored password is stale: the server refuses the old one
        UserDataManager.saveNewPassword(RuntimeEnvironment.getApplication(), "vecchia");
        MyAreaChangePasswordActivity activity = Robolectric.buildActivity(MyAreaChangePasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.new_password)).setText("nuova123");
        ((EditText) activity.findViewById(R.id.new_password_confirm)).setText("nuova123");
        activity.findViewById(R.id.change_password).performClick();
        // The refusal is reported in an InfoDialog; once it appears, the button is back, the
        // activity keeps running and the local password is still the one saved above.
        StubServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof InfoDialog);
        assertTrue(activity.findViewById(R.id.change_password).isShown());
        assertFalse(activity.isFinishing());
        assertEquals("vecchia", UserDataManager.getUserPassword(activity));
    }
}
