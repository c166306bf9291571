package com.dravonor.android.myarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dravonor.android.MainActivity;
import com.dravonor.android.MainFragment;
import com.dravonor.android.R;
import com.dravonor.android.StubServerRule;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.preferences.UserDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 11: the My Area hub (tickets and the entries the user type allows) and logging out. */
@RunWith(RobolectricTestRunner.class)
public class MyAreaMainFragmentTest {

    @Rule
    public StubServerRule rule = new StubServerRule();

    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        MyAreaTestAccess.forgetSingletons();
    }

    @After
    public void tearDown() {
        MyAreaTestAccess.close(controller);
    }

    @Test
    public void myAreaShowsTheTicketsAndEntriesThenLogoutWipesThePersonalData() throws Exception {
        MyAreaTestAccess.login("mario.rossi@example.com", "secret1");
        controller = MyAreaTestAccess.openMyArea();
        final MainActivity main = controller.get();
        final ViewPager pager = (ViewPager) main.findViewById(R.id.ticket_view_pager);
        StubServerRule.idleUntil(() -> pager.getAdapter().getCount() == 3);
        assertTrue(pager.isShown());
        assertEquals(main.getString(R.string.my_area_upper), ((TextView) main.findViewById(R.id.action_bar_title)).getText().toString());
        // a visitor (type 2) has all entries; the change-password entry is always hidden
        assertTrue(main.findViewById(R.id.my_exhibitor).isShown());
        assertTrue(main.findViewById(R.id.my_checkins).isShown());
        assertTrue(main.findViewById(R.id.my_appointments).isShown());
        assertEquals(View.GONE, main.findViewById(R.id.change_password).getVisibility());

        main.findViewById(R.id.logout).performClick();
        StubServerRule.idleUntil(() -> MyAreaTestAccess.top(main) instanceof MainFragment);
        assertFalse(UserDataManager.isLogged(main));
        assertEquals(0, DatabaseManager.getInstance(main).getAllMyTickets().size());
    }

    @Test
    public void aLightUserHasNoAppointmentsEntry() throws Exception {
        MyAreaTestAccess.login("giulia.bassi@example.com", "secret2");
        controller = MyAreaTestAccess.openMyArea();
        MainActivity main = controller.get();
        assertEquals(View.GONE, main.findViewById(R.id.my_appointments).getVisibility());
        assertTrue(main.findViewById(R.id.my_exhibitor).isShown());
    }
}
