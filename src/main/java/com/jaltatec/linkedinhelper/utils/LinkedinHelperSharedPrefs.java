/*
 * Static helpers over one private SharedPreferences file. The token is stored as a plain string
 * and an InstagramUser as its Gson JSON. Each call looks up the file again through the given
 * context.
 */
package com.jaltatec.linkedinhelper.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.jaltatec.linkedinhelper.model.InstagramUser;

/** The LinkedIn access token (and the unused profile) kept in the helper's own preferences file. */
public final class LinkedinHelperSharedPrefs {

    private static final String PREFS = "linkedin_helper_prefs";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER = "user";

    private LinkedinHelperSharedPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void putToken(Context context, String token) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // getToken that follows sees the new value.
        prefs(context).edit().putString(KEY_TOKEN, token).apply();
    }

    public static String getToken(Context context) {
        // This is null when no token has been saved.
        return prefs(context).getString(KEY_TOKEN, null);
    }

    public static void saveInstagramUser(Context context, InstagramUser user) {
        prefs(context).edit().putString(KEY_USER, new Gson().toJson(user)).apply();
    }
}
