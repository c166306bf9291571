package com.dravonor.android.myarea.appointments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.StubServerRule;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Appointment;
import com.dravonor.android.myarea.MyAreaTestAccess;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/** Job 13: the appointments, newest message first; the detail marks it read and sends replies. */
@RunWith(RobolectricTestRunner.class)
public class MyAppointmentsFragmentTest {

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
    public void appointmentsSortedByNewestMessageAndTheDetailMarksReadAndReplies() throws Exception {
        MyAreaTestAccess.login("mario.rossi@example.com", "secret1");
        // a second appointment, asked now: its message is newer than those of 7001
        final AtomicReference<Appointment> asked = new AtomicReference<>();
        ViOroNetworkManager.getInstance(RuntimeEnvironment.getApplication())
                .askAppointment("E102", "2027-01-15 10:00:00", "Posso passare allo stand?", null, new ResultCallback<Appointment>() {
                    @Override
                    public void onSuccess(Appointment appointment) {
                        asked.set(appointment);
                    }

                    @Override
                    public void onError(int code) {
                    }
                });
        StubServerRule.idleUntil(() -> asked.get() != null);

        controller = MyAreaTestAccess.openMyArea();
        final MainActivity main = controller.get();
        main.findViewById(R.id.my_appointments).performClick();
        StubServerRule.idleUntil(() -> list(main) != null && list(main).getAdapter() != null && list(main).getAdapter().getCount() == 2
                && list(main).getChildCount() == 2);
        assertEquals(asked.get().getId(), ((Appointment) list(main).getItemAtPosition(0)).getId());
        assertEquals(7001, ((Appointment) list(main).getItemAtPosition(1)).getId());

        list(main).performItemClick(list(main).getChildAt(1), 1, 1);
        StubServerRule.idleUntil(() -> MyAreaTestAccess.top(main) instanceof MyAppointmentDetailFragment);
        assertTrue(DatabaseManager.getInstance(main).getAppointment(7001).isRead());
        final ListView messages = (ListView) main.findViewById(R.id.my_appointment_messages_list);
        assertEquals(2, messages.getAdapter().getCount());

        // an empty reply sends nothing
        main.findViewById(R.id.send_message).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) main.findViewById(R.id.message_text)).setText("A domani!");
        main.findViewById(R.id.send_message).performClick();
        StubServerRule.idleUntil(() -> messages.getAdapter().getCount() == 3);
        assertEquals("", ((EditText) main.findViewById(R.id.message_text)).getText().toString());
        assertEquals(3, DatabaseManager.getInstance(main).getAppointment(7001).getMessaggi().size());
    }

    private static ListView list(MainActivity main) {
        return (ListView) main.findViewById(R.id.my_appointments_list);
    }
}
