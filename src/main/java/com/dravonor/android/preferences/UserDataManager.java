/*
 * Persists the logged-in user's credentials, data-refresh timestamps, push registration data,
 * per-beacon notification times and a few feature flags and counters, all in the one
 * shared-preferences file named by KEY_SHARED_PREFERENCES. Each public accessor maps a setting to
 * a fixed key, or for beacons to a prefix plus the beacon ID, and delegates to private overloaded
 * saveValue/getValue helpers. Those helpers pick the file mode from the SDK level and commit every
 * write synchronously. Reads swallow any exception and fall back to null or the caller's default,
 * so an absent key and a key stored with another type read back the same. Login state is only the
 * presence of the token key.
 */
package com.dravonor.android.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.dravonor.android.database.bean.Beacon;
import com.dravonor.android.database.bean.User;

public class UserDataManager {

    private static final String TAG = UserDataManager.class.getSimpleName();

    /**
     * Public so other code can open the same file by name and see these keys.
     */
    public static final String KEY_SHARED_PREFERENCES = "PREFS";

    private static final String KEY_USER_LOGIN_TOKEN = "key_user_login_token";
    private static final String KEY_USER_PASSWORD = "key_user_password";
    private static final String KEY_USERNAME = "key_username";
    private static final String KEY_USER_SIGLA = "key_user_sigla";

    private static final String KEY_USER_ID = "key_user_id";
    private static final String KEY_USER_SOURCE = "key_user_source";
    private static final String KEY_USER_TYPE = "key_user_type";

    private static final String KEY_LAST_EXHIBITORS_REFRESH = "key_last_exhibitors_refresh";
    private static final String KEY_LAST_INFOS_REFRESH = "key_last_infos_refresh";

    /**
     * Joined with a beacon ID so each beacon gets its own timestamp entry; for example, ID "B7"
     * gives the key "beacon_notifier_B7".
     */
    private static final String KEY_BEACON_NOTIFIER_PREFIX = "beacon_notifier_";

    private static final String KEY_IM_HERE_ENABLED = "KEY_IM_HERE_ENABLED";
    private static final String KEY_INSTRAGRAM_TOKEN = "KEY_INSTRAGRAM_TOKEN";

    private static final String KEY_AROUNDVIORO_OPEN_COUNT = "KEY_AROUNDVIORO_OPEN_COUNT";
    private static final String KEY_AROUNDVIORO_SHOW_COUNT = "KEY_AROUNDVIORO_SHOW_COUNT";

    public static final String PROPERTY_REG_ID = "registration_id";
    public static final String PROPERTY_APP_VERSION = "appVersion";

    /**
     * MODE_MULTI_PROCESS is used above API 10; older devices fall back to MODE_PRIVATE. All
     * helpers must use the same file name so the keys share one store.
     */
    private static void saveValue(Context context, String key, String value) {
        SharedPreferences preferences;
        if (Build.VERSION.SDK_INT > 10)
            preferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);
        else
            preferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit() writes synchronously before returning, so a getValue call right after this one
        // sees the new value.
        editor.commit();
    }

    private static void saveValue(Context context, String key, boolean value) {
        SharedPreferences preferences;
        if (Build.VERSION.SDK_INT > 10)
            preferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);
        else
            preferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Wipes every key, including login data, flags, counters and beacon timestamps, but restores
     * the push registration ID afterwards. The app version stored with that registration is not
     * restored and reads back as Integer.MIN_VALUE.
     */
    public static void deleteAllValues(Context context) {
        SharedPreferences preferences;
        if (Build.VERSION.SDK_INT > 10)
            preferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);
        else
            preferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);

        // Must be read before clear(), because the key is gone afterwards. If no ID was stored
        // this is null, and putString with null acts as a remove, so the key stays absent.
        String regId = UserDataManager.getResgistrationId(context);

        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();

        //keep the notification registration across the reset
        saveRegistrationId(context, regId);

    }

    private static void deleteValue(Context context, String key) {
        SharedPreferences preferences;
        if (Build.VERSION.SDK_INT > 10)
            preferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);
        else
            preferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        // Removing a key that is not present changes nothing.
        editor.remove(key);
        editor.commit();
    }

    private static void saveValue(Context context, String key, int value) {
        SharedPreferences preferences;
        if (Build.VERSION.SDK_INT > 10)
            preferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);
        else
            preferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    private static void saveValue(Context context, String key, long value) {
        SharedPreferences preferences;
        if (Build.VERSION.SDK_INT > 10)
            preferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);
        else
            preferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Returns null when the key is absent and also on any exception, such as a ClassCastException
     * when the key holds a non-string value.
     */
    private static String getValue(Context context, String key) {
        SharedPreferences preferences = null;
        try {
            if (Build.VERSION.SDK_INT > 10)
                preferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);
            else
                preferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            return preferences.getString(key, null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Falls back to defaultValue both for an absent key and for any exception, such as the key
     * holding a value of another type.
     */
    private static int getValue(Context context, String key, int defaultValue) {
        SharedPreferences preferences = null;
        try {
            if (Build.VERSION.SDK_INT > 10)
                preferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);
            else
                preferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);

            return preferences.getInt(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private static boolean getValue(Context context, String key, boolean defaultValue) {
        SharedPreferences preferences = null;
        try {
            if (Build.VERSION.SDK_INT > 10)
                preferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);
            else
                preferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);

            return preferences.getBoolean(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private static long getValue(Context context, String key, long defaultValue) {
        SharedPreferences preferences = null;
        try {
            if (Build.VERSION.SDK_INT > 10)
                preferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);
            else
                preferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);

            return preferences.getLong(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Tests only whether the key exists, whatever its type or value; unlike the readers, it does
     * not catch exceptions.
     */
    private static boolean isValuePresent(Context context, String key) {
        SharedPreferences preferences;
        if (Build.VERSION.SDK_INT > 10)
            preferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);
        else
            preferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);

        return preferences.contains(key);
    }


    /**
     * Any stored token counts as logged in, whatever its value; deleteAllValues is the shown way
     * to remove it.
     */
    public static boolean isLogged(Context context) {
        return isValuePresent(context, KEY_USER_LOGIN_TOKEN);
    }


    /**
     * Each getter's static type picks the saveValue overload, so it decides whether a field is
     * stored as a string or an int. The readers below use fixed types: an int for the user type
     * and strings for the rest. A mismatch makes the read fall back to its default. The seven
     * writes are separate commits, not one transaction.
     */
    public static void saveUser(User user, Context context) {
        saveValue(context, KEY_USER_LOGIN_TOKEN, user.getToken());
        saveValue(context, KEY_USERNAME, user.getUsername());
        saveValue(context, KEY_USER_SIGLA, user.getSigla());
        saveValue(context, KEY_USER_PASSWORD, user.getPassword());

        saveValue(context, KEY_USER_ID, user.getId());
        saveValue(context, KEY_USER_SOURCE, user.getSource());
        saveValue(context, KEY_USER_TYPE, user.getTipo());
    }

    public static String getUserName(Context context) {
        return getValue(context, KEY_USERNAME);
    }

    public static String getUserSigla(Context context) {
        return getValue(context, KEY_USER_SIGLA);
    }

    public static String getUserSource(Context context) {
        return getValue(context, KEY_USER_SOURCE);
    }

    public static String getUserToken(Context context) {
        return getValue(context, KEY_USER_LOGIN_TOKEN);
    }

    public static String getUserId(Context context) {
        return getValue(context, KEY_USER_ID);
    }

    public static String getUserPassword(Context context) {
        return getValue(context, KEY_USER_PASSWORD);
    }

    public static int getUserType(Context context) {
        // Returns 0 when no type has been saved.
        return getValue(context, KEY_USER_TYPE, 0);
    }

    public static void saveNewPassword(Context context, String newPassword) {
        saveValue(context, KEY_USER_PASSWORD, newPassword);
    }

    public static void saveLastExhibitorsRefresh(long refreshDate, Context context) {
        saveValue(context, KEY_LAST_EXHIBITORS_REFRESH, refreshDate);
    }

    public static long getLastExhibitorsRefresh(Context context) {
        // -1 means no refresh has been recorded, which keeps it apart from a real millisecond
        // timestamp.
        return getValue(context, KEY_LAST_EXHIBITORS_REFRESH, -1L);
    }

    public static void saveLastInfosRefresh(long refreshDate, Context context) {
        saveValue(context, KEY_LAST_INFOS_REFRESH, refreshDate);
    }

    public static long getLastInfosRefresh(Context context) {
        return getValue(context, KEY_LAST_INFOS_REFRESH, -1L);
    }

    /**
     * Gets the stored push notification registration ID, if there is one.
     *
     * @return registration ID, or null if there is no stored
     * registration ID.
     */
    public static String getResgistrationId(Context context) {
        return getValue(context, PROPERTY_REG_ID);
    }


    public static int getAppVersionRegistration(Context context) {
        // Integer.MIN_VALUE marks that no version has been saved, including right after
        // deleteAllValues.
        return getValue(context, PROPERTY_APP_VERSION, Integer.MIN_VALUE);
    }

    public static void saveRegistrationId(Context context, String regId) {
        saveValue(context, PROPERTY_REG_ID, regId);
    }

    public static void saveAppVersionRegistered(Context context, int version) {
        saveValue(context, PROPERTY_APP_VERSION, version);

    }


    public static long getLastTimeBeaconHasNotified(Context context, Beacon beacon) {
        // Returns 0 when this beacon has never been recorded, so any elapsed-time check against
        // now sees a very large gap.
        return getValue(context, KEY_BEACON_NOTIFIER_PREFIX + beacon.getBeaconId(), 0L);
    }

    public static void saveLastTimeBeaconHasNotified(Context context, Beacon beacon) {
        // Stores the current wall-clock time in milliseconds since the epoch and overwrites any
        // earlier value for this beacon.
        saveValue(context, KEY_BEACON_NOTIFIER_PREFIX + beacon.getBeaconId(), System.currentTimeMillis());
    }

    public static boolean isImHereFeatureEnabled(Context context) {
        // The feature reads as disabled until setImHereFeatureState stores true.
        return getValue(context, KEY_IM_HERE_ENABLED, false);
    }

    public static void setImHereFeatureState(Context context, boolean enabled) {
        saveValue(context, KEY_IM_HERE_ENABLED, enabled);
    }

    public static String getInstragramToken(Context context) {
        return getValue(context, KEY_INSTRAGRAM_TOKEN);
    }

    public static boolean hasInstragramToken(Context context) {
        // The null check also covers a value of the wrong type, which getValue turns into null.
        return isValuePresent(context, KEY_INSTRAGRAM_TOKEN) && getInstragramToken(context) != null;
    }

    public static void setInstragramToken(Context context, String newToken) {
        saveValue(context, KEY_INSTRAGRAM_TOKEN, newToken);
    }

    public static void deleteInstragramToken(Context context) {
        deleteValue(context, KEY_INSTRAGRAM_TOKEN);
    }

    public static void setAroundVioroOpenCount(Context context, int count) {
        saveValue(context, KEY_AROUNDVIORO_OPEN_COUNT, count);
    }

    public static int getAroundVioroOpenCount(Context context) {
        // Defaults to 999 when never set, while the matching show count defaults to 0.
        return getValue(context, KEY_AROUNDVIORO_OPEN_COUNT, 999);
    }

    public static void setAroundVioroShowCount(Context context, int count) {
        saveValue(context, KEY_AROUNDVIORO_SHOW_COUNT, count);
    }

    public static int getAroundVioroShowCount(Context context) {
        return getValue(context, KEY_AROUNDVIORO_SHOW_COUNT, 0);
    }
}
