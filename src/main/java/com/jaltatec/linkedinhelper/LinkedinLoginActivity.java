/*
 * Shows the LinkedIn sign-in page in a WebView and finishes with a result for the activity or
 * fragment that started it. onCreate reads the authorization URL, redirect URL, client id and
 * secret from the intent extras, takes the expected state from the authorization URL, then loads
 * the page with cookies cleared. LoginWebViewClient watches navigations: a redirect with matching
 * state and a code is exchanged for an access token through LinkedinNetworkManager, the token is
 * saved in shared preferences and the activity finishes with RESULT_OK. Other outcomes show a
 * toast and finish with RESULT_CANCELED, and a progress dialog is shown while a page loads.
 */
package com.jaltatec.linkedinhelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jaltatec.linkedinhelper.model.InstagramUser;
import com.jaltatec.linkedinhelper.model.LinkedinAccessToken;
import com.jaltatec.linkedinhelper.step3.LinkedinNetworkManager;
import com.jaltatec.linkedinhelper.step3.NetworkCallback;
import com.jaltatec.linkedinhelper.utils.LinkedinHelperSharedPrefs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import static com.jaltatec.linkedinhelper.LinkedinHelperConstants.ACCESS_TOKEN_TYPE_DEF;
import static com.jaltatec.linkedinhelper.LinkedinHelperConstants.LIN_AUTH_URL;
import static com.jaltatec.linkedinhelper.LinkedinHelperConstants.LIN_CLIENT_ID;
import static com.jaltatec.linkedinhelper.LinkedinHelperConstants.LIN_CLIENT_SECRET;
import static com.jaltatec.linkedinhelper.LinkedinHelperConstants.LIN_REDIRECT_URL;
import static com.jaltatec.linkedinhelper.LinkedinHelperConstants.SELF_INFO_URL;


public class LinkedinLoginActivity extends Activity {

    private static final String TAG = LinkedinLoginActivity.class.getSimpleName();

    private static final String ERROR_DESCRIPTION = "error_description";
    private static final String AUTH_CODE = "code";
    private static final String ERROR = "error";
    private static final String EQUAL = "=";
    private static final String STATE = "state";

    private AlertDialog progressBar;

    private String mAuthUrl;
    private String mRedirectUrl;
    private String mClientId;
    private String mClientSecret;
    private String mState;

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setUpWebView, which loads mAuthUrl.
        initValuesFromIntent();
        setContentView(R.layout.linkedin_helper_login_activity);
        progressBar = new MaterialDialog(this);
        mWebView = (WebView) findViewById(R.id.lin_login_webview);
        setUpWebView();
    }

    private void initValuesFromIntent() {
        // The activity expects the extras bundle built by LinkedinHelper; started without extras,
        // getExtras returns null and this line throws.
        Bundle extras = getIntent().getExtras();
        mAuthUrl = extras.getString(LIN_AUTH_URL);
        mRedirectUrl = extras.getString(LIN_REDIRECT_URL);
        mClientId = extras.getString(LIN_CLIENT_ID);
        mClientSecret = extras.getString(LIN_CLIENT_SECRET);
        // The expected state is read back from the URL that was loaded; with no auth URL it stays
        // null and every redirect then fails the state check.
        mState = mAuthUrl == null ? null : Uri.parse(mAuthUrl).getQueryParameter(STATE);
    }

    private void setUpWebView() {
        CookieManager cookieManager = CookieManager.getInstance();
        // Clearing cookies drops any earlier LinkedIn session, so the page asks for credentials
        // again.
        cookieManager.removeAllCookie();
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(new LoginWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        // The app cache (setAppCacheEnabled) is gone since API 33; LOAD_NO_CACHE below keeps pages uncached.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.loadUrl(mAuthUrl);
    }

    private void clearCache() {
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.clearFormData();
    }

    /**
     * The result carries no data; the caller finds the token only through
     * LinkedinHelperSharedPrefs.
     */
    private void finishWithSuccess() {
        setResult(RESULT_OK, null);
        finish();
    }

    private void finishWithError(String description) {
        Toast.makeText(LinkedinLoginActivity.this, description, Toast.LENGTH_LONG).show();
        setResult(RESULT_CANCELED, null);
        finish();
    }

    private class LoginWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The query may carry the authorization code, so it is left out of the log
            Log.d(TAG, "Redirecting URL " + Uri.parse(url).buildUpon().clearQuery().build());
            // A prefix match, so the redirect URL followed by its query string also counts.
            if (url.startsWith(mRedirectUrl)) {
                String state = Uri.parse(url).getQueryParameter(STATE);
                // A redirect without a state parameter gives null here and so takes the error
                // branch below.
                if (mState != null && mState.equals(state)) {
                    // A substring test on the whole URL, not a parameter lookup, checked before
                    // the error test, so a URL containing both words goes the code route. If
                    // neither is present nothing finishes, yet true is still returned and the
                    // activity stays open.
                    if (url.contains(AUTH_CODE)) {
                        Uri uri = Uri.parse(url);
                        String code = uri.getQueryParameter(AUTH_CODE);
                        LinkedinNetworkManager.getInstance(LinkedinLoginActivity.this).getLinkedinAccessToken(code, mRedirectUrl, mClientId, mClientSecret, new NetworkCallback<LinkedinAccessToken>() {
                            @Override
                            public void onSuccess(LinkedinAccessToken result) {
                                // The token is stored before finishing so it is in place when the
                                // caller handles the result.
                                LinkedinHelperSharedPrefs.
                                    putToken(LinkedinLoginActivity.this, result.getAccessToken());
                                finishWithSuccess();
                            }

                            @Override
                            public void onError() {
                                // Finishes with an empty toast message.
                                finishWithError("");
                            }
                        });
                    } else if (url.contains(ERROR)) {
                        Uri uri = Uri.parse(url);
                        String errorDescription = uri.getQueryParameter(ERROR_DESCRIPTION);
                        finishWithError(errorDescription);
                    }
                } else {
                    finishWithError("");
                }
                // Returning true stops the WebView from loading the redirect URL itself; any other
                // URL returns false and loads normally.
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The dialog is dismissed before finishing so it does not outlive the activity's
            // window.
            progressBar.dismiss();
            finishWithError(description);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.dismiss();
        }
    }

    /**
     * Reads the stored token, sends a GET to SELF_INFO_URL with it as the access_token query,
     * reads the body line by line, parses it with Gson into an InstagramUser and saves that in
     * shared preferences.
     */
    private class GetInstagramUserTask extends AsyncTask<Void, Void, Void> {

        public static final String GET = "GET";
        /**
         * Set on a non-200 response or any exception, so onPostExecute finishes with success only
         * when the fetch and save went through.
         */
        private boolean errorHappened;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                URL url = new URL(SELF_INFO_URL + ACCESS_TOKEN_TYPE_DEF + LinkedinHelperSharedPrefs.getToken(LinkedinLoginActivity.this));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod(GET);
                conn.setDoInput(true);
                conn.connect();
                int response = conn.getResponseCode();
                conn.getResponseMessage();
                if (response == HttpURLConnection.HTTP_OK) {

                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    br.close();
                    InstagramUser user = new Gson().fromJson(sb.toString(), InstagramUser.class);
                    LinkedinHelperSharedPrefs.saveInstagramUser(LinkedinLoginActivity.this, user);
                } else {
                    errorHappened = true;
                    finishWithError(ERROR);
                }
            } catch (Exception ex) {
                errorHappened = true;
                finishWithError(ERROR);
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!errorHappened) {
                finishWithSuccess();
            }
        }
    }

}
