/*
 * Hosts either the credits page or the legal info page, chosen by an enum passed in the starting
 * intent, under a toolbar whose own title view shows the matching text. onCreate installs the
 * toolbar, then picks the fragment and places it in the container. The up arrow pops a back stack
 * entry or, if there is none, closes the activity.
 */
package com.dravonor.android.credits;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.dravonor.android.R;

public class CreditsActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener {

    private static final String TAG = CreditsActivity.class.getSimpleName();
    /**
     * Intent extra key, whose value must be a CREDITS_TYPE, read with getSerializableExtra.
     */
    public static final String KEY_CREDITS_TYPE = "key_credits_type";

    private Toolbar mToolbar;
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
        // The built-in title is hidden because mTitle, a view in the layout, shows the title
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        mTitle = findViewById(R.id.action_bar_title);

        CREDITS_TYPE type = (CREDITS_TYPE) getIntent().getSerializableExtra(KEY_CREDITS_TYPE);
        Fragment fragment = new CreditsFragment();
        // The extra must be present, because a switch on a null enum throws NullPointerException.
        // CREDITS keeps the default CreditsFragment.
        switch (type) {
            case CREDITS:
                mTitle.setText(getString(R.string.credits));
                break;
            case LEGAL_INFO:
                fragment = new LegalInfoFragment();
                mTitle.setText(getString(R.string.legal_info));
                break;
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // With no back stack entries, up finishes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
        return true;
    }

    @Override
    public void onBackStackChanged() {
    }

    public enum CREDITS_TYPE {
        CREDITS,
        LEGAL_INFO,
    }
}
