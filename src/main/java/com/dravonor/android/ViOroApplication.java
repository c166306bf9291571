/*
 * Sets up process-wide services when the app process starts. These are crash reporting, the event
 * bus, the Fresco image pipeline with request and disk-cache logging, Paper storage, the
 * background download services, analytics, the default font, the Facebook SDK and topic
 * subscription. It also serves lazily created shared objects to the rest of the app: a beacon
 * manager and two analytics trackers. It decides whether the current time falls within the fair
 * dates listed in resources. Because the application object is registered on the EventBus, a
 * retrieved push registration id triggers a silent re-login of the stored user.
 */
package com.dravonor.android;

import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.estimote.sdk.BeaconManager;
import com.et.pushlibrary.event.EventRetrievedRegistrationId;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.cache.ImageCacheStatsTracker;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravonor.android.database.bean.User;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.network.services.GeoBeaconDownloadIntentService;
import com.dravonor.android.network.services.HotpointDownloadIntentService;
import com.dravonor.android.network.services.ImagesDownloadIntentService;
import com.dravonor.android.network.services.InfoDownloadIntentService;
import com.dravonor.android.network.services.MerchandiseDownloadIntentService;
import com.dravonor.android.network.services.PavilionGroupDownloadIntentService;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.services.NotificationsHelper;

import de.greenrobot.event.EventBus;

import io.fabric.sdk.android.Fabric;
import io.paperdb.Paper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class ViOroApplication extends MultiDexApplication {

    private final static String TAG = ViOroApplication.class.getSimpleName();

    /**
     * Created on the first getBeaconManager call and reused afterwards.
     */
    BeaconManager mBeaconManager;
    /**
     * Both trackers are created lazily, under the instance lock, by their synchronized getters.
     */
    private Tracker mTracker;
    private FirebaseAnalytics mFirebaseTracker;

    @Override
    public void onCreate() {
        super.onCreate();

        // Crashlytics starts first, so failures in the rest of onCreate can be reported.
        Fabric.with(this, new Crashlytics());

        // Registering needs at least one onEvent method, here the EventRetrievedRegistrationId
        // handler. Android calls onTerminate only in emulated processes, so on a device this
        // registration lasts as long as the process.
        EventBus.getDefault().register(this);

        // RequestLoggingListener logs each image request; FrescoCacheStats adds debug logs for
        // disk-cache hits, misses and failures.
        Set<RequestListener> listeners = new HashSet<>();
        listeners.add(new RequestLoggingListener());

        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setRequestListeners(listeners)
                .setImageCacheStatsTracker(new FrescoCacheStats())
                .build();

        Fresco.initialize(this, config);

        Paper.init(this);

        // The geo-beacon download runs only when localization is enabled; the other five download
        // services start on every launch. ContextCompat.startForegroundService uses
        // startForegroundService on Android 8.0 and later and startService before, so on newer
        // versions each service has to enter the foreground soon after it starts.
        if (getResources().getBoolean(R.bool.lp_localization_enabled)) {
            ContextCompat.startForegroundService(this, new Intent(this, GeoBeaconDownloadIntentService.class));
        }
        ContextCompat.startForegroundService(this, new Intent(this, HotpointDownloadIntentService.class));
        ContextCompat.startForegroundService(this, new Intent(this, ImagesDownloadIntentService.class));
        ContextCompat.startForegroundService(this, new Intent(this, InfoDownloadIntentService.class));
        ContextCompat.startForegroundService(this, new Intent(this, PavilionGroupDownloadIntentService.class));
        ContextCompat.startForegroundService(this, new Intent(this, MerchandiseDownloadIntentService.class));

        // This creates the tracker if needed and sends one event hit per process start, not per
        // activity launch.
        Tracker t = getDefaultTracker();
        t.send(new HitBuilders.EventBuilder().setCategory("Avvio App").setAction("Avvio App").build());

        // Views that set the customFont attribute take their font from it; all others get
        // custom_font_file.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.custom_font_file))
                .setFontAttrId(R.attr.customFont)
                .build()
        );

        FacebookSdk.sdkInitialize(getApplicationContext());

        NotificationsHelper.subscribeTopics();
    }

    @Override
    public void onTerminate() {
        EventBus.getDefault().unregister(this);
        super.onTerminate();
    }

    /**
     * Runs whenever a push registration id is posted on the bus. With no logged user it does
     * nothing. Otherwise it logs in again with the stored user name, password and sigla. Both
     * callbacks ignore the result, so a failed login leaves no trace here.
     */
    public void onEvent(EventRetrievedRegistrationId ignored) {
        if(!UserDataManager.isLogged(this)){
            return;
        }
        ViOroNetworkManager.getInstance(this).login(
                UserDataManager.getUserName(this),
                UserDataManager.getUserPassword(this),
                UserDataManager.getUserSigla(this),
                new ResultCallback<User>() {
                    @Override
                    public void onSuccess(User value) {}

                    @Override
                    public void onError(int reason) {}
                }
        );
    }

    /**
     * Reads fair_days as dd/MM/yyyy strings, taking the first entry as the start and the last as
     * the end; entries in between are not read. It checks the current time against that range,
     * inclusive at both ends. A parse failure is logged and counts as outside the period.
     */
    public static boolean isInFairPeriod(Context context) {
        String[] fairDates = context.getResources().getStringArray(R.array.fair_days);

        // Parses in the device's default time zone, so the period begins at local midnight of the
        // first day.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");

        try {
            Date start = format.parse(fairDates[0]);
            Date end = format.parse(fairDates[fairDates.length - 1]);

            Calendar cal = GregorianCalendar.getInstance();
            // Moves end from the midnight that starts the last day to one millisecond before the
            // next midnight, so the whole last day counts. A parsed end of 00:00:00.000 becomes
            // 23:59:59.999 of that day. With a single entry, start and end share a day and that
            // whole day is covered.
            cal.setTime(end);
            cal.add(Calendar.DAY_OF_YEAR, 1);
            cal.add(Calendar.MILLISECOND, -1);
            end = cal.getTime();

            Date now = new Date();

            // before and after are strict, so a time exactly at start or end still counts as
            // inside.
            return !(now.before(start) || now.after(end));

        } catch (ParseException e) {
            Log.e(TAG, "Unable to parse fair date", e);
            return false;
        }
    }

    /**
     * Builds the manager on first use. Background scans run for 2 s and then wait 60 s; foreground
     * scans run for 3 s and wait 1 s between cycles.
     */
    public BeaconManager getBeaconManager() {
        if (mBeaconManager == null) {
            mBeaconManager = new BeaconManager(this);
            mBeaconManager.setBackgroundScanPeriod(2000, 60000);
            mBeaconManager.setForegroundScanPeriod(3000, 1000);
        }
        return mBeaconManager;
    }

    /**
     * synchronized so two concurrent first calls cannot create two trackers; the tracker id comes
     * from analytics_id.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(getString(R.string.analytics_id));
        }
        return mTracker;
    }

    /**
     * Same lazy, locked pattern as getDefaultTracker, holding FirebaseAnalytics' instance for this
     * context.
     */
    synchronized public FirebaseAnalytics getFirebaseTracker() {
        if(mFirebaseTracker == null) {
            mFirebaseTracker = FirebaseAnalytics.getInstance(this);
        }

        return mFirebaseTracker;
    }

    /**
     * Fresco calls these on cache activity. Only the three disk-cache callbacks log, at debug
     * level; every other callback does nothing.
     */
    private class FrescoCacheStats implements ImageCacheStatsTracker {

        @Override
        public void onBitmapCachePut() {
        }

        @Override
        public void onBitmapCacheHit() {
        }

        @Override
        public void onBitmapCacheMiss() {
        }

        @Override
        public void onMemoryCachePut() {
        }

        @Override
        public void onMemoryCacheHit() {
        }

        @Override
        public void onMemoryCacheMiss() {
        }

        @Override
        public void onStagingAreaHit() {

        }

        @Override
        public void onStagingAreaMiss() {

        }

        @Override
        public void onDiskCacheHit() {
            Log.d(TAG, "onDiskCacheHit");
        }

        @Override
        public void onDiskCacheMiss() {
            Log.d(TAG, "onDiskCacheMiss");
        }

        @Override
        public void onDiskCacheGetFail() {
            Log.d(TAG, "onDiskCacheGetFail");
        }

        @Override
        public void registerBitmapMemoryCache(CountingMemoryCache<?, ?> bitmapMemoryCache) {

        }

        @Override
        public void registerEncodedMemoryCache(CountingMemoryCache<?, ?> encodedMemoryCache) {

        }
    }
}
