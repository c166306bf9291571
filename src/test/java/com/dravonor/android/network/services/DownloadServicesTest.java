/*
 * Checks the download services that the application starts at launch. runStartedServices runs what
 * StubServerRule reports as started, counts those whose class is in this package and requires six.
 * The tests then wait for the database, the Paper storage and MainActivity's where-am-i view to
 * reflect the server's data. The second test switches the server's geo-beacon flag off and starts
 * GeoBeaconDownloadIntentService again alone, so that the view hides and the preference turns off.
 */
package com.dravonor.android.network.services;

import static com.dravonor.android.StubServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.StubServerRule;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.PavilionGroup;
import com.dravonor.android.preferences.UserDataManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.paperdb.Paper;

/** Job 2: the services that the app starts at launch fill the database from the server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServicesTest {

    @Rule
    public StubServerRule rule = new StubServerRule();

    /** Runs the services that the application started: six of them are the downloads. */
    private static void runStartedServices() throws Exception {
        int downloads = 0;
        for (Intent started : StubServerRule.runStartedServices()) {
            // This test's package is the services' package, so the prefix keeps only the services
            // from it and leaves out any others started.
            if (started.getComponent().getClassName().startsWith(DownloadServicesTest.class.getPackage().getName())) {
                downloads++;
            }
        }
        assertEquals(6, downloads);
    }

    @Test
    public void theStartFillsTheDatabase() throws Exception {
        runStartedServices();
        final DatabaseManager db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        // The services fill several stores asynchronously, so the test waits until each one has
        // data, including the pavilion groups kept by Paper under this key.
        idleUntil(() -> !db.getInfo().isEmpty() && !db.getAllMerchandise().isEmpty()
                && db.getBeaconGeo(1001, 11) != null && Paper.book().contains("KEY_PAVILION_GROUP_LIST"));
        // Counts from the stub server's data: six info entries, two pavilion groups and a pavilion
        // with id 3.
        assertEquals(6, db.getInfo().size());
        List<PavilionGroup> groups = db.getPavilionGroupList();
        assertEquals(2, groups.size());
        assertNotNull(db.getPavilion(3));
    }

    @Test
    public void theGeoBeaconFlagShowsOrHidesWhereAmI() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Looked up before the services run, so the same view is watched as it changes.
        final View whereAmI = main.findViewById(R.id.where_am_i);
        runStartedServices();
        idleUntil(() -> UserDataManager.isImHereFeatureEnabled(main));
        assertTrue(whereAmI.isShown());

        rule.server.setGeoBeaconEnabled(false);
        // Flags 0 and start id 2 run the service's start command once more, after the flag has
        // changed on the server.
        Robolectric.buildService(GeoBeaconDownloadIntentService.class).create().startCommand(0, 2);
        // Checks the view's own visibility, because isShown would also be false if a parent were
        // hidden.
        idleUntil(() -> whereAmI.getVisibility() == View.GONE);
        assertFalse(UserDataManager.isImHereFeatureEnabled(main));
    }
}
