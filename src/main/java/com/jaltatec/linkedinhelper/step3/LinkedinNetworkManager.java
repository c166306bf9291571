/*
 * Posts a form-encoded authorization_code grant to the token URL read from resources and parses
 * the JSON reply into a LinkedinAccessToken. The request runs in AsyncTask.doInBackground.
 * onPostExecute then runs on the main thread and calls onError for a non-200 status, any
 * exception, or a reply without access_token; every other reply goes to onSuccess. One instance,
 * reached through getInstance, holds only the URL.
 */
package com.jaltatec.linkedinhelper.step3;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.dravonor.android.R;
import com.google.gson.Gson;
import com.jaltatec.linkedinhelper.model.LinkedinAccessToken;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Exchanges an OAuth authorization code for an access token at the address of
 * R.string.linkedin_token_url, and calls back on the main thread.
 */
public class LinkedinNetworkManager {

    private static final String TAG = LinkedinNetworkManager.class.getSimpleName();

    /**
     * The instance is created lazily under the class lock and keeps only the URL string, never the
     * Context passed in.
     */
    private static LinkedinNetworkManager sInstance;

    private final String mTokenUrl;

    private LinkedinNetworkManager(Context context) {
        mTokenUrl = context.getString(R.string.linkedin_token_url);
    }

    public static synchronized LinkedinNetworkManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LinkedinNetworkManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public void getLinkedinAccessToken(String code, String redirectUri, String clientId, String clientSecret,
                                       final NetworkCallback<LinkedinAccessToken> callback) {
        // The encoded query of a Uri.Builder gives key=value pairs joined by & with each value
        // percent-encoded, which is the body format that application/x-www-form-urlencoded
        // expects.
        final String body = new Uri.Builder()
                .appendQueryParameter("grant_type", "authorization_code")
                .appendQueryParameter("code", code)
                .appendQueryParameter("redirect_uri", redirectUri)
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("client_secret", clientSecret)
                .build().getEncodedQuery();
        // Each call starts a new task, and execute runs doInBackground on AsyncTask's default
        // executor, off the main thread.
        new AsyncTask<Void, Void, LinkedinAccessToken>() {
            @Override
            protected LinkedinAccessToken doInBackground(Void... params) {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(mTokenUrl).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    // Any status other than 200 returns here without reading the body, and the
                    // callback then reports an error.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return null;
                    }
                    InputStreamReader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
                    // Gson fills accessToken from the access_token field and skips any other
                    // fields in the reply.
                    LinkedinAccessToken token = new Gson().fromJson(in, LinkedinAccessToken.class);
                    in.close();
                    return token;
                } catch (Exception e) {
                    Log.w(TAG, "Token exchange failed", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(LinkedinAccessToken token) {
                // A 200 reply without access_token also counts as an error, so onSuccess only ever
                // receives a token whose value is not null.
                if (token == null || token.getAccessToken() == null) {
                    callback.onError();
                } else {
                    callback.onSuccess(token);
                }
            }
        }.execute();
    }
}
