package com.dravonor.android.myarea;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.StubServerRule;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.User;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

/** Logs in as LoginFragment does, and opens My Area from the home screen. */
public final class MyAreaTestAccess {

    private MyAreaTestAccess() {
    }

    /** The app's singletons keep the context of the test that made them: each test starts without. */
    public static void forgetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{DatabaseManager.class, ViOroNetworkManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    public static void login(String email, final String password) throws Exception {
        final Context ctx = RuntimeEnvironment.getApplication();
        final AtomicReference<Object> result = new AtomicReference<>();
        ViOroNetworkManager.getInstance(ctx).login(email, password, ctx.getString(R.string.api_sigla), new ResultCallback<User>() {
            @Override
            public void onSuccess(User user) {
                user.setPassword(password);
                user.setSource("local");
                UserDataManager.saveUser(user, ctx);
                result.set(user);
            }

            @Override
            public void onError(int code) {
                result.set(code);
            }
        });
        StubServerRule.idleUntil(() -> result.get() != null);
        assertTrue("login: " + result.get(), UserDataManager.isLogged(ctx));
    }

    /** Home's My Area button, then the hub's tickets from the server. */
    public static ActivityController<MainActivity> openMyArea() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        main.findViewById(R.id.button_myarea).performClick();
        StubServerRule.idleUntil(() -> top(main) instanceof MyAreaMainFragment);
        return controller;
    }

    public static Fragment top(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public static void close(ActivityController<MainActivity> controller) {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }
}
