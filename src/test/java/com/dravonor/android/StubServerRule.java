package com.dravonor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;

import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.network.ViOroNetworkManager;

import butterknife.internal.DebouncingOnClickListener;

import com.koushikdutta.ion.Ion;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

/**
 * Runs the stand-in server on the port that the app's base-URL strings name, fresh for each test,
 * and idles the main looper until the app's asynchronous answers have arrived.
 */
public class StubServerRule extends ExternalResource {

    /**
     * Public so a test can stop the server early to see how the app behaves without it.
     */
    public StubServer server;

    @Override
    protected void before() throws InterruptedException {
        // Google's advertising-id service is not here: the Facebook SDK is told it cannot bind.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // ButterKnife re-enables its debounced clicks by a message on the main looper: a test that
        // ends on such a click drops it, and the bound buttons of every later test stay dead.
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            // The field is static, hence the null target. Without this, the buttons of later tests
            // ignore their clicks.
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The port is the one the app's strings name: a run that finds it taken waits its turn.
        long end = System.currentTimeMillis() + 600000;
        // Retries every 200 ms for up to ten minutes (600000 ms), then rethrows the last bind
        // failure.
        while (server == null) {
            try {
                // Start reports a busy port as UncheckedIOException, the one failure retried here.
                server = StubServer.start(8765);
            } catch (UncheckedIOException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    @Override
    protected void after() {
        // What the test left on the main looper runs now (ButterKnife turns clicks back on so).
        shadowOf(Looper.getMainLooper()).idle();
        // Stopped only after the idle above, so work left pending can still reach the server.
        server.stop();
        // Each test has an application of its own: the app's singletons and the bus go with it.
        try {
            for (Object[] field : new Object[][]{{ViOroNetworkManager.class, "mViOroNetworkManager"},
                    {DatabaseManager.class, "instance"}, {EventBus.class, "defaultInstance"}}) {
                Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
                f.setAccessible(true);
                // Cleared so the next getInstance builds a new object for the next test's
                // application.
                f.set(null, null);
            }
            // Ion keeps its instance, with that application's cache folder, in a static map too.
            Field ions = Ion.class.getDeclaredField("instances");
            ions.setAccessible(true);
            ((Map<?, ?>) ions.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs every IntentService that the app has started, as the system would; returns their intents. */
    public static List<Intent> runStartedServices() throws ClassNotFoundException {
        // Starts of services that are not IntentServices are consumed and dropped, not returned.
        List<Intent> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                // Every run uses flags 0 and start id 1.
                Robolectric.buildService(type.asSubclass(IntentService.class), intent).create().startCommand(0, 1);
                started.add(intent);
            }
        }
        return started;
    }

    /** The next start of this service, the starts of others before it dropped; null if none. */
    public static Intent nextStartedService(Class<?> service) {
        Intent intent;
        // Consumes every start read, so other services' starts before the match are lost to later
        // calls.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Idles the main looper until the condition holds, for at most thirty seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // The limit is wall-clock time, not the looper's fake clock.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Real time passes so background threads, such as network answers, can post their
            // results.
            Thread.sleep(20);
        }
        // One last idle runs whatever the condition's final step posted. With a condition already
        // true, this is the only idle.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
