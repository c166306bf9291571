/*
 * Runs the login flow in one fragment container, starting with LoginFragment. Fragments ask for
 * changes by posting events on the default EventBus, which the onEvent methods receive only while
 * the activity is started. Register is pushed on the back stack, thanks takes the place of
 * register, and a progress dialog is shown or dismissed on request. The toolbar's up button pops
 * the back stack or, when the stack is empty, closes the activity.
 */
package com.dravonor.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravonor.android.login.EventBus.EventShowProgress;
import com.dravonor.android.login.EventBus.EventTransactToRegisterFragment;
import com.dravonor.android.login.EventBus.EventTransactToThanksFragment;
import com.dravonor.android.login.LoginFragment;
import com.dravonor.android.login.RegisterFragment;
import com.dravonor.android.views.dialog.CustomDialog;

import de.greenrobot.event.EventBus;

/**
 * Hosts the login screen, and the register and thanks screens that follow it.
 */
public class LoginActivity extends BaseActivity {

    /**
     * The loading dialog on screen, or null when none is shown; at most one is kept.
     */
    private CustomDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.action_bar_title)).setText(R.string.login_upper);

        // Only on a fresh start: after a recreation the fragment manager restores the current
        // fragment itself, and adding another would put a second login screen over it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new LoginFragment()).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so events posted while the activity is
        // stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Example: on the register screen the count is 1, so up returns to login; on login or
        // thanks it is 0, so the activity finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
        // True reports the up press as handled.
        return true;
    }

    public void onEvent(EventTransactToRegisterFragment event) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new RegisterFragment())
                .addToBackStack(null)
                .commit();
    }

    /** The register screen is left for good: back from the thanks screen closes the activity. */
    public void onEvent(EventTransactToThanksFragment event) {
        // Pops the register transaction at once, so thanks replaces login without joining the
        // stack, and the back stack is left empty.
        getSupportFragmentManager().popBackStackImmediate();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ThanksFragment()).commit();
    }

    public void onEvent(EventShowProgress event) {
        // Any dialog already shown is dismissed first, so a new request never leaves an older one
        // on screen, and a hide request only does this.
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }
        if (event.show) {
            // -1 means no message resource, and the dialog then gets empty text.
            String message = event.progressMessageResId == -1 ? "" : getString(event.progressMessageResId);
            mProgress = new CustomDialog(this, message, "", CustomDialog.DIALOG_TYPE.LOADING);
            mProgress.show();
        }
    }

    /**
     * Posted by LoginFragment just before it finishes this activity. MainActivity is stopped and off
     * the bus then, so it is restarted with the extra it reads in onCreate.
     */
    public void onEvent(MainActivity.EventTransactToMyArea event) {
        startActivity(new Intent(this, MainActivity.class)
                .putExtra(MainActivity.KEY_TRANSACT_TO_MY_AREA, true)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    public static class ThanksFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_thanks, container, false);
        }
    }
}
