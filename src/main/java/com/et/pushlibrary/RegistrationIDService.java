/*
 * Fetches the Firebase token when an intent is handled. Only when the token is non-null and
 * differs from the stored one does it save the token and post EventRetrievedRegistrationId on the
 * default EventBus. The static helpers keep the token as a string and an app version as an int in
 * the shared-preferences file named by KEY_SHARED_PREFERENCES. Reads swallow exceptions and fall
 * back to defaults, and writes commit synchronously.
 */
package com.et.pushlibrary;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.et.pushlibrary.event.EventRetrievedRegistrationId;
import com.google.firebase.iid.FirebaseInstanceId;

import de.greenrobot.event.EventBus;

/**
 * Started at launch: obtains the push registration id, and when it differs from the stored one
 * saves it and posts EventRetrievedRegistrationId. Also the helper that reads and writes it.
 */
public class RegistrationIDService extends IntentService {

    //Keys
    public static final String PROPERTY_REG_ID = "registration_id";
    public static final String PROPERTY_APP_VERSION = "appVersion";
    public static final String KEY_SHARED_PREFERENCES = "PREFS";
    public static final String REGISTRATION_ID_EXTRA = "registration_id";
    private static final String TAG = RegistrationIDService.class.getSimpleName();

    public RegistrationIDService() {
        // IntentService uses this name for its worker thread, so onHandleIntent runs off the main
        // thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String id = FirebaseInstanceId.getInstance().getToken();
        // getToken can return null when no token exists yet, and then nothing happens. Comparing
        // with the stored value keeps the same id from being posted again on each run.
        if (id != null && !id.equals(getResgistrationId(this))) {
            saveRegistrationId(this, id);
            // Saving comes before posting, so subscribers can read the new id back through
            // getResgistrationId.
            EventBus.getDefault().post(new EventRetrievedRegistrationId(id));
        }
    }

	/**
	 * Get the stored registration id
	 */
	public static String getResgistrationId(Context context) {
		// Null when nothing is stored or when the read fails.
		return getValue(context, PROPERTY_REG_ID);
	}

	/**
	 * Get app version stored in shared preferences
	 */
	public static int getAppVersionRegistration(Context context) {
		// Integer.MIN_VALUE signals that no version has been stored yet.
		return getValue(context, PROPERTY_APP_VERSION, 
			Integer.MIN_VALUE);
	}

	/**
	 * Save registration id in shared preferences
	 */
	public static void saveRegistrationId(Context context, String id) {
        Log.d(TAG, "Token saved");
		saveValue(context, PROPERTY_REG_ID, id);
	}

	/**
	 * Save version in shared preferences
	 */
	public static void saveAppVersionRegistered(Context context, int version) {
		saveValue(context, PROPERTY_APP_VERSION, version);
	}

    // ***********************************************************************************************
    // PRIVATE METHODS
    // ***********************************************************************************************

    // ********************
    // REGISTRATION ID
    // ********************

	/**
	 * Get a value in shared preferences using the key
	 */
	private static String getValue(final Context context, String key) {
        String id = null;
        try {
            SharedPreferences prefs;

            // Above API 10, MODE_MULTI_PROCESS makes the preferences pick up changes written by
            // other processes; older versions fall back to MODE_PRIVATE.
            if (Build.VERSION.SDK_INT > 10) {
                prefs = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);
            } else {
                prefs = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            }

            // Any exception here is swallowed below, which leaves id null.
            id = prefs.getString(key, null);

        } catch (Exception e) {}

		return id;
	}

    /**
     * Save in shared preferences
     */
    private static void saveValue(final Context context, String key, String id) {
        SharedPreferences prefs;

        if (Build.VERSION.SDK_INT > 10) {
            prefs = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);
        } else {
            prefs = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        }

        // Unlike the reads, this write is not wrapped in try, so a failure propagates to the
        // caller.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, id);
        // commit writes to disk before it returns, so a read that follows in the same process sees
        // the value.
        editor.commit();
    }

    // ********************
    // VERSION REGISTRATION
    // ********************

    /**
     * Get a value in shared preferences using the key
     */
    private static int getValue(final Context context, String key, int value) {
        try {
            SharedPreferences prefs;

            if (Build.VERSION.SDK_INT > 10) {
                prefs = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);
            } else {
                prefs = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            }

            // Yields the stored int, or the passed default when the key is absent or the read
            // throws.
            value = prefs.getInt(key, value);

        } catch (Exception e) {}

        return value;
    }

    /**
     * Save in shared preferences
     */
    private static void saveValue(final Context context, String key, int value) {
        SharedPreferences prefs;

        if (Build.VERSION.SDK_INT > 10) {
            prefs = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);
        } else {
            prefs = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

}
