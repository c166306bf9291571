package com.dravonor.android.myarea.checkin;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.StubServerRule;
import com.dravonor.android.database.bean.Event;
import com.dravonor.android.myarea.MyAreaTestAccess;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** Job 15: the events the user checked in to come from the server; a tap opens the event. */
@RunWith(RobolectricTestRunner.class)
public class MyCheckinFragmentTest {

    @Rule
    public StubServerRule rule = new StubServerRule();

    private ActivityController<MainActivity> controller;
    private final EventDetailProbe probe = new EventDetailProbe();

    @Before
    public void setUp() throws Exception {
        MyAreaTestAccess.forgetSingletons();
        EventBus.getDefault().register(probe);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(probe);
        MyAreaTestAccess.close(controller);
    }

    @Test
    public void checkinsAreListedFromTheServerAndATapOpensTheEvent() throws Exception {
        MyAreaTestAccess.login("mario.rossi@example.com", "secret1");
        controller = MyAreaTestAccess.openMyArea();
        final MainActivity main = controller.get();
        main.findViewById(R.id.my_checkins).performClick();
        StubServerRule.idleUntil(() -> list(main) != null && list(main).getAdapter() != null && list(main).getAdapter().getCount() == 2
                && list(main).getChildCount() == 2);
        List<Integer> codes = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            codes.add(((Event) list(main).getItemAtPosition(i)).getCodiceEvento());
        }
        codes.sort(null);
        assertEquals("[2001, 2003]", codes.toString());

        Event tapped = (Event) list(main).getItemAtPosition(1);
        list(main).performItemClick(list(main).getChildAt(1), 1, 1);
        assertEquals(1, probe.events.size());
        assertEquals(tapped.getCodiceEvento(), probe.events.get(0).getEvent().getCodiceEvento());
    }

    private static ListView list(MainActivity main) {
        return (ListView) main.findViewById(R.id.my_checkins_list);
    }

    /** Receives what MainActivity opens the event detail with (the events screens join elsewhere). */
    public static class EventDetailProbe {
        final List<MainActivity.EventTransactToEventDetailFragment> events = new ArrayList<>();

        public void onEvent(MainActivity.EventTransactToEventDetailFragment event) {
            events.add(event);
        }
    }
}
