/*
 * Checks ViOroApplication.isInFairPeriod against fair dates placed relative to the current day, so
 * the result does not depend on when the test runs. fairFrom wraps the Robolectric application in
 * a context whose resources answer R.array.fair_days with two dd/MM/yyyy strings and pass every
 * other lookup to the real resources.
 */
package com.dravonor.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The fair period that starts the beacon service: both end days count whole. */
@RunWith(RobolectricTestRunner.class)
public class FairPeriodTest {

    /**
     * The long literal makes firstDay * DAY long arithmetic, so large day offsets cannot overflow
     * int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** A context whose fair_days run from today + firstDay to today + lastDay. */
    private static Context fairFrom(int firstDay, int lastDay) {
        Context app = RuntimeEnvironment.getApplication();
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        long now = System.currentTimeMillis();
        // Example: firstDay -2 and lastDay 0 give the date two days ago and today's date, both
        // formatted in the default time zone.
        final String[] days = {format.format(new Date(now + firstDay * DAY)), format.format(new Date(now + lastDay * DAY))};
        final Resources base = app.getResources();
        // The subclass is built from the real assets, metrics and configuration, so only
        // getStringArray for fair_days differs from the app's resources.
        final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String[] getStringArray(int id) {
                return id == R.array.fair_days ? days : super.getStringArray(id);
            }
        };
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    @Test
    public void theFirstAndTheLastDayAreInsideAndTheDaysAroundAreNot() {
        // A fair whose first or last day is today counts as inside. One starting tomorrow or
        // ending yesterday does not.
        assertTrue(ViOroApplication.isInFairPeriod(fairFrom(0, 2)));
        assertTrue(ViOroApplication.isInFairPeriod(fairFrom(-2, 0)));
        assertFalse(ViOroApplication.isInFairPeriod(fairFrom(1, 3)));
        assertFalse(ViOroApplication.isInFairPeriod(fairFrom(-3, -1)));
    }
}
