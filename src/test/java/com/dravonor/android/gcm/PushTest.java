/*
 * Logs a user in against the stub server, then runs a push message through PushMessagingService
 * and the PushService it starts. It checks that notification 1000 carries the push body and opens
 * MainActivity on My appointments, and that the stored appointment list fills. It then sets a new
 * Firebase token, runs RegistrationIDService, and waits until the stub server's state for the user
 * holds the new id. Robolectric starts no service by itself, so each queued start is taken from
 * StubServerRule and driven here.
 */
package com.dravonor.android.gcm;

import static com.dravonor.android.StubServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dravonor.android.MainActivity;
import com.dravonor.android.StubServerRule;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.User;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;
import com.et.pushlibrary.RegistrationIDService;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 22: push messages and the push registration id. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public StubServerRule rule = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the next start of this service, as the system would. */
    private static void runNextStartedService(Class<? extends IntentService> type) {
        // Takes the intent this service type was last started with from StubServerRule, then calls
        // create and one startCommand with flags 0 and start id 1, so IntentService passes the
        // intent to its handler.
        Robolectric.buildService(type, StubServerRule.nextStartedService(type)).create().startCommand(0, 1);
    }

    @Test
    public void aPushShowsItsNotificationAndANewPushIdLogsInAgain() throws Exception {
        // A one-slot array lets the anonymous callback store the user while the reference stays
        // final, and idleUntil polls that slot.
        final User[] logged = new User[1];
        ViOroNetworkManager.getInstance(app).login("mario.rossi@example.com", "secret1", "EXPO", new ResultCallback<User>() {
            @Override
            public void onSuccess(User user) {
                // Puts the password typed at login on the returned user before saving it, so the
                // stored user carries it.
                user.setPassword("secret1");
                UserDataManager.saveUser(user, app);
                logged[0] = user;
            }

            @Override
            public void onError(int reason) {
            }
        });
        // onError does nothing, so a failed login leaves this wait unmet.
        idleUntil(() -> logged[0] != null);

        // an appointment push: the notification opens My appointments, whose list is refreshed
        Robolectric.buildService(PushMessagingService.class, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("type", "ask-appointment-notify").putExtra("body", "New appointment request"))
                .create().startCommand(0, 1);
        // PushMessagingService queued a PushService start; this runs that start.
        runNextStartedService(PushService.class);
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        final DatabaseManager db = DatabaseManager.getInstance(app);
        // Needs both results, the posted notification and the refreshed appointment table, before
        // the checks below.
        idleUntil(() -> shadowOf(manager).getNotification(1000) != null && !db.getAllMyAppointments().isEmpty());
        Notification notification = shadowOf(manager).getNotification(1000);
        assertEquals("New appointment request", shadowOf(notification).getContentText());
        // The intent saved in the notification's PendingIntent is the one a tap on the
        // notification would send.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra(MainActivity.KEY_TRANSACT_TO_MY_APPOINTMENTS, false));

        // a new push id is saved and sent to the server with a fresh login
        FirebaseInstanceId.setToken("push-id-2");
        // The start is only queued here, and the next line runs it.
        app.startService(new Intent(app, RegistrationIDService.class));
        runNextStartedService(RegistrationIDService.class);
        // The new id showing in the server's user state proves it was sent with the fresh login.
        idleUntil(() -> rule.server.userState("mario.rossi@example.com").contains("push-id-2"));
        assertEquals("push-id-2", RegistrationIDService.getResgistrationId(app));
    }
}
