package com.dravonor.android.map;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.StubServerRule;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.map.fragments.GenericPavillionMapFragment;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** What the map and beacon tests share: a fresh app, its start-up downloads, the drawn map and taps on it. */
class MapTestSupport {

    /** Records every event posted on the bus. */
    public static class Recorder {
        final List<Object> events = new ArrayList<>();

        /**
         * EventBus calls onEvent methods by their parameter type, and an Object parameter receives
         * every event.
         */
        public void onEvent(Object event) {
            events.add(event);
        }

        @SuppressWarnings("unchecked")
        <T> T last(Class<T> type) {
            for (int i = events.size() - 1; i >= 0; i--) {
                if (type.isInstance(events.get(i))) return (T) events.get(i);
            }
            return null;
        }

        Recorder register() {
            EventBus.getDefault().register(this);
            return this;
        }
    }

    /** Runs the download services the app started (as the system would) until their data is stored. */
    @SuppressWarnings("unchecked")
    static void runStartedDownloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServerRule.runStartedServices();
        final DatabaseManager db = DatabaseManager.getInstance(app);
        // These three rows show that each download has stored its data.
        StubServerRule.idleUntil(() -> !db.getHotpoints("pad_1").isEmpty() && db.getUpdatableImage("rist1") != null
                && db.getBeaconGeo(1001, 11) != null);
    }

    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Draws the map on screen until its image is shown. A map opened for the first time shows its
     * fallback image, then the server's newer one: the wait lasts until that one is in too.
     */
    static SubsamplingScaleImageView awaitMap(MainActivity main) throws Exception {
        final View root = shown(main).getView();
        final SubsamplingScaleImageView map = root.findViewById(R.id.map_image_view);
        final Canvas canvas = new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888));
        // The stored image key is "codpad" plus the pavilion code, or "fiera" for the fairground.
        String image = shown(main) instanceof GenericPavillionMapFragment
                ? "codpad" + ((GenericPavillionMapFragment) shown(main)).getPavillionID() : "fiera";
        final String updating = main.getString(R.string.map_update_in_progress);
        final String updated = main.getString(R.string.map_update_success);
        // If there is no stored image yet, or an update is already showing, the wait also covers
        // the success message.
        final boolean fresh = DatabaseManager.getInstance(main).getUpdatableImage(image) == null
                || lastSnackbar(root).contains(updating);
        StubServerRule.idleUntil(() -> {
            // The view is drawn every round so that loading tied to drawing can go on.
            map.draw(canvas);
            return map.isReady() && map.isImageLoaded() && (!fresh || lastSnackbar(root).contains(updated));
        });
        return map;
    }

    private static String lastSnackbar(View root) {
        ViewGroup coordinator = root.findViewById(R.id.coordinator_layout);
        // Gives "" when no snackbar is shown, and the last one found when there are several.
        String text = "";
        for (int i = 0; i < coordinator.getChildCount(); i++) {
            TextView snack = coordinator.getChildAt(i).findViewById(R.id.snackbar_text);
            if (snack != null) text = snack.getText().toString();
        }
        return text;
    }

    /** Pans the map to the point of the image (in its pixels) and taps it there. */
    static void tap(SubsamplingScaleImageView map, float x, float y) {
        // Keeps the scale and centres the point, so points far off screen can be reached.
        map.setScaleAndCenter(map.getScale(), new PointF(x, y));
        // Drawing applies the new centre before image pixels are turned into view pixels.
        map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
        PointF v = map.sourceToViewCoord(x, y);
        // Fails when even centring leaves the point off screen, for instance near an image edge.
        assertTrue("on screen: " + v, v.x >= 0 && v.y >= 0 && v.x < map.getWidth() && v.y < map.getHeight());
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at one spot make a tap, not a drag or a long press.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.x, v.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.x, v.y, 0));
        // 500 ms also covers handlers that wait out the double-tap timeout before taking a single
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
