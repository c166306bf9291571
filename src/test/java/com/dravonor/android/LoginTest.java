/*
 * Runs the login flows end to end under Robolectric against the server held by the rule. Each test
 * starts from a real MainActivity button, captures the intent Home fires, and builds LoginActivity
 * from it. Helpers type into fields, click, and read field errors or the latest dialog.
 * Asynchronous replies are awaited with StubServerRule.idleUntil. The checks cover saved user
 * data, the intent back to Home, and that typed passwords never appear in the recorded requests.
 * For LinkedIn, the redirect URL is passed straight to the helper activity's WebViewClient.
 */
package com.dravonor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dravonor.android.login.RegisterFragment;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.views.dialog.CustomDialog;
import com.jaltatec.linkedinhelper.LinkedinLoginActivity;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


/** Jobs 7, 8 and 9: log in, register and recover a password, from Home (My Area, My Ticket) and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public StubServerRule rule = new StubServerRule();

    /**
     * These are set by openLogin. The controller is kept so a test can drive the login screen's
     * lifecycle, as the last test does.
     */
    private ActivityController<LoginActivity> loginController;
    private LoginActivity login;

    /**
     * setup runs create, start, resume and visible before the instance is returned.
     */
    private static <A extends Activity> A start(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * This uses Home's My Area button, not the drawer's.
     */
    private void openLogin() {
        openLogin(false, R.id.button_myarea);
    }

    /** Home's or the drawer's button opens LoginActivity when nobody is logged in; Home is then stopped, as on a device. */
    private void openLogin(boolean fromDrawer, int button) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The button is searched under either the drawer fragment's view or the content fragment's
        // view, because the same id can exist in both.
        View root = fromDrawer ? main.get().getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView()
                : main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        // Clearing first ensures the intent read after the click is the one this click fired, not
        // one left from Home's start-up.
        shadowOf(main.get()).clearNextStartedActivities();
        root.findViewById(button).performClick();
        Intent toLogin = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        main.pause().stop();
        // The controller is kept in loginController so a test can later pause, stop and destroy
        // the screen.
        loginController = Robolectric.buildActivity(LoginActivity.class, toLogin).setup();
        login = loginController.get();
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private CharSequence error(int id) {
        return ((EditText) login.findViewById(id)).getError();
    }

    private void logIn(String email, String password) {
        type(R.id.user_email, email);
        type(R.id.user_password, password);
        login.findViewById(R.id.button_login).performClick();
    }

    private static String dialogText(int id) {
        // This throws if no dialog has been shown yet or if the latest dialog lacks the given id.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** After a login LoginActivity finishes and restarts Home with the extra that opens My Area. */
    private void assertBackToMyArea(String sigla) {
        assertTrue(login.isFinishing());
        assertTrue(UserDataManager.isLogged(login));
        assertEquals(sigla, UserDataManager.getUserSigla(login));
        Intent toMain = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // Both the extra and FLAG_ACTIVITY_CLEAR_TOP must be present on the intent that goes back
        // to Home.
        assertTrue(toMain.getBooleanExtra(MainActivity.KEY_TRANSACT_TO_MY_AREA, false));
        assertTrue((toMain.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Starting Home from that intent checks that it handles the extra without crashing.
        start(MainActivity.class, toMain);
    }

    @Test
    public void emailLoginSavesTheUserAndGoesBackToMyArea() throws Exception {
        openLogin();
        // Spaces around the address must not stop the login from succeeding.
        logIn(" giulia.bassi@example.com ", "secret2");
        StubServerRule.idleUntil(() -> login.isFinishing());
        assertBackToMyArea("EXPO");
        assertEquals("local", UserDataManager.getUserSource(login));
        assertEquals("secret2", UserDataManager.getUserPassword(login));
        // The password is kept on the device, yet it must not appear in any request sent to the
        // server.
        assertFalse(rule.server.requests().toString().contains("secret2"));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
        openLogin(false, R.id.myticket_button);
        // The errors are read straight after the click with no idling, so this validation has to
        // happen synchronously.
        logIn("", "");
        assertEquals(login.getString(R.string.error_field_required), error(R.id.user_email));
        assertEquals(login.getString(R.string.error_invalid_password), error(R.id.user_password));
        // Focus must move to the email field, the first field in error.
        assertTrue(login.findViewById(R.id.user_email).hasFocus());

        logIn("giulia.bassi@example.com", "wrong");
        // The wait ends only when the latest dialog has a visible OK button, so a different dialog
        // shown in the meantime does not end it.
        StubServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok) != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).getVisibility() == View.VISIBLE);
        assertEquals(login.getString(R.string.check_user_and_password), dialogText(R.id.dialog_message));
        // A wrong password leaves nobody logged in and keeps the screen open.
        assertFalse(UserDataManager.isLogged(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void withSeveralFairsTheChosenOneIsUsed() throws Exception {
        openLogin();
        // For this account the server's answer leads to a chooser listing two fairs instead of an
        // immediate login.
        logIn("mario.rossi@example.com", "secret1");
        StubServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog chooser = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, chooser.getItems().size());
        // Item 1 is the second fair, named by fair_name_techno, and picking it must save the sigla
        // TECHNO.
        assertEquals(login.getString(R.string.fair_name_techno), chooser.getItems().get(1).toString());
        // The RecyclerView creates row holders only after layout, so the test waits for row 1
        // before clicking it.
        StubServerRule.idleUntil(() -> chooser.getRecyclerView().findViewHolderForAdapterPosition(1) != null);
        chooser.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        StubServerRule.idleUntil(() -> login.isFinishing());
        assertBackToMyArea("TECHNO");
    }

    @Test
    public void linkedinLogsInOnlyWithTheRightState() throws Exception {
        openLogin();
        ShadowActivity shadowLogin = shadowOf(login);

        // A redirect whose state is not the one sent: the helper cancels and the login shows the error.
        login.findViewById(R.id.button_linkedin_login).performClick();
        // The helper is started for a result. Its intent carries lin_auth_url, whose state
        // parameter the redirect must repeat.
        ShadowActivity.IntentForResult request = shadowLogin.getNextStartedActivityForResult();
        LinkedinLoginActivity linkedin = redirect(request.intent, "forged");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(linkedin).getResultCode());
        // Robolectric does not pass a finished activity's result back to its caller, so the result
        // is given to LoginActivity here.
        shadowLogin.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(dialogText(R.id.dialog_title).startsWith(login.getString(R.string.login_failed_linkedin_title)));
        assertFalse(UserDataManager.isLogged(login));

        // The right state: the code is exchanged for a token, then the app logs in with it.
        login.findViewById(R.id.button_linkedin_login).performClick();
        request = shadowLogin.getNextStartedActivityForResult();
        // Reading the state from the URL actually sent keeps the test independent of how the state
        // is generated.
        String state = Uri.parse(request.intent.getStringExtra("lin_auth_url")).getQueryParameter("state");
        linkedin = redirect(request.intent, state);
        // The code exchange is asynchronous, so the helper finishes only after the token reply has
        // been handled.
        StubServerRule.idleUntil(linkedin::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(linkedin).getResultCode());
        shadowLogin.receiveResult(request.intent, Activity.RESULT_OK, null);
        StubServerRule.idleUntil(() -> login.isFinishing());
        assertBackToMyArea("EXPO");
        assertEquals("linkedin", UserDataManager.getUserSource(login));
        assertEquals("U3", UserDataManager.getUserId(login));
    }

    /** LinkedIn's page is not loaded here: its redirect is handed to the web client as the page would. */
    private LinkedinLoginActivity redirect(Intent intent, String state) {
        // The helper is built from the intent LoginActivity sent, so it sees the real auth URL and
        // state.
        LinkedinLoginActivity linkedin = start(LinkedinLoginActivity.class, intent);
        WebView web = (WebView) linkedin.findViewById(com.jaltatec.linkedinhelper.R.id.lin_login_webview);
        // A code is issued on each call and joined with the given state onto the redirect URI, in
        // the form of LinkedIn's reply.
        String url = login.getString(R.string.linkedin_redirect_uri) + "?code=" + rule.server.issueLinkedinCode() + "&state=" + state;
        // A true result means the client took over the redirect instead of letting the WebView
        // load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        return linkedin;
    }

    @Test
    public void registrationChecksTheFormThenLogsInAndThanks() throws Exception {
        openLogin();
        login.findViewById(R.id.button_register).performClick();
        // Lookups below go through the whole activity, so the ids must resolve to views of the
        // form now in fragment_container.
        StubServerRule.idleUntil(() -> login.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RegisterFragment);

        type(R.id.user_name, "Paola");
        type(R.id.user_surname, "Neri");
        // An address whose domain has no dot fails the email check, and the mismatched
        // confirmation fails too. Both errors are reported from a single click.
        type(R.id.user_email, "paola.neri@example");
        type(R.id.user_password, "secret9");
        type(R.id.user_password_confirmation, "secret8");
        login.findViewById(R.id.button_register).performClick();
        assertEquals(login.getString(R.string.error_invalid_email), error(R.id.user_email));
        assertEquals(login.getString(R.string.error_password_mismatch), error(R.id.user_password_confirmation));
        // With two fields in error, focus goes to the email field.
        assertTrue(login.findViewById(R.id.user_email).hasFocus());

        type(R.id.user_email, "mario.rossi@example.com");
        type(R.id.user_password_confirmation, "secret9");
        login.findViewById(R.id.button_register).performClick();
        // The wait ends at the first dialog that has an icon view, which here carries the server's
        // answer that the user exists.
        StubServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_icon) != null);
        assertEquals(login.getString(R.string.user_already_registered), dialogText(R.id.dialog_message));
        assertFalse(UserDataManager.isLogged(login));

        type(R.id.user_email, "paola.neri@example.com");
        login.findViewById(R.id.button_register).performClick();
        // A successful registration replaces the form with the thanks screen and logs the new user
        // in.
        StubServerRule.idleUntil(() -> login.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LoginActivity.ThanksFragment);
        assertTrue(UserDataManager.isLogged(login));
        assertEquals("secret9", UserDataManager.getUserPassword(login));
        assertFalse(rule.server.requests().toString().contains("secret9"));
        // The back stack must be empty, so Back cannot return to the filled form. The last dialog
        // shown must also be closed by now.
        assertEquals(0, login.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void passwordResetNeedsAnEmailThenReportsSuccess() throws Exception {
        openLogin(true, R.id.button_myarea);
        login.findViewById(R.id.button_password_recovery).performClick();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The positive button stays disabled while the input field is empty.
        assertFalse(ask.getActionButton(DialogAction.POSITIVE).isEnabled());

        ask.getInputEditText().setText("giulia.bassi@example.com");
        assertTrue(ask.getActionButton(DialogAction.POSITIVE).isEnabled());
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        // The ask dialog remains the latest one until the next MaterialDialog appears, so the wait
        // has to skip it.
        StubServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog() != ask);
        MaterialDialog done = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.password_recovery_success_title), done.getTitleView().getText().toString());
        // The server must have recorded a reset for that address.
        assertNotNull(rule.server.lastResetPassword("giulia.bassi@example.com"));
    }

    @Test
    public void aResetAnsweredAfterTheScreenIsLeftShowsNothing() throws Exception {
        openLogin();
        login.findViewById(R.id.button_password_recovery).performClick();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        ask.getInputEditText().setText("giulia.bassi@example.com");
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        // a task at a time, so that the screen is left while the reset itself is on its way
        long end = System.currentTimeMillis() + 30000;
        String title = login.getString(R.string.password_recovery_loading_title);
        while (!(ShadowDialog.getLatestDialog() instanceof CustomDialog && title.equals(dialogText(R.id.dialog_title)))
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            // The short sleep gives the background request time to progress between single tasks.
            Thread.sleep(5);
        }
        Dialog loading = ShadowDialog.getLatestDialog();
        // The screen is destroyed while the reset request is still under way. The loading dialog
        // must close, and no dialog may appear after it.
        loginController.pause().stop().destroy();
        StubServerRule.idleUntil(() -> !loading.isShowing());
        // If the latest dialog is still the loading one, no success or error dialog was shown
        // after the screen was gone.
        assertEquals(loading, ShadowDialog.getLatestDialog());
    }
}
