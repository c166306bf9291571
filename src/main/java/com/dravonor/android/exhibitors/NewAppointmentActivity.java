package com.dravonor.android.exhibitors;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.dravonor.android.BaseActivity;
import com.dravonor.android.R;

/**
 * Hosts NewAppointmentFragment and passes this activity's intent extras to it as arguments:
 * "key_exhibitor_id" (String, the exhibitor's id) and "key_exhibitor_cod_catalogo" (int).
 */
public class NewAppointmentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the login layout for its toolbar, title view and fragment_container.
        setContentView(R.layout.activity_login);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is shown in the layout's own text view instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView title = (TextView) findViewById(R.id.action_bar_title);
        title.setText(getString(R.string.ask_appointment_upper));

        // A restored activity keeps the fragment the system recreated.
        if (savedInstanceState == null) {
            NewAppointmentFragment fragment = new NewAppointmentFragment();
            // The fragment reads the two exhibitor keys from these arguments.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes this screen and returns to the one that started it, not to a declared parent
        // activity.
        finish();
        return true;
    }
}
