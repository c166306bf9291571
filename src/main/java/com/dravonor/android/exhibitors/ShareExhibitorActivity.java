/*
 * Hosts a single ShareExhibitorFragment and hands the launching intent's extras to it as fragment
 * arguments, so the caller must put the exhibitor keys below into that intent. The toolbar serves
 * as the action bar, with a custom title view and an up arrow that pops the back stack or finishes
 * the activity.
 */
package com.dravonor.android.exhibitors;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.dravonor.android.BaseActivity;
import com.dravonor.android.R;

public class ShareExhibitorActivity extends BaseActivity implements
        FragmentManager.OnBackStackChangedListener {

    private static final String TAG = ShareExhibitorActivity.class.getSimpleName();

    /**
     * The exhibitor's id, a String, as NewAppointmentActivity takes it.
     */
    public static final String KEY_EXHIBITOR_ID = "key_exhibitor_id";
    /**
     * The exhibitor's catalogue code, an int: ShareExhibitorFragment reads it with getInt.
     */
    public static final String KEY_EXHIBITOR_COD_CATALOGO = "key_exhibitor_cod_catalogo";
    /**
     * The exhibitor's share link as a String. The fragment reads it for the Facebook, Twitter and
     * mail actions.
     */
    public static final String KEY_EXHIBITOR_SHARE_URL = "key_exhibitor_share_url";

    private Toolbar mToolbar;
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain toolbar, action_bar_title and fragment_container, which are
        // looked up below.
        setContentView(R.layout.activity_login);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        mTitle = (TextView) findViewById(R.id.action_bar_title);
        mTitle.setText(getString(R.string.share_upper));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ShareExhibitorFragment fragment = new ShareExhibitorFragment();
        // The fragment reads the catalogue code and share URL straight from these extras.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up first undoes fragment transactions added to the back stack, and closes the screen
        // only when none are left. Returning true marks the navigation as handled.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
        return true;
    }

    @Override
    public void onBackStackChanged() { }
}
