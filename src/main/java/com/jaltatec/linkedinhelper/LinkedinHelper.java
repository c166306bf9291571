/*
 * Starts a LinkedIn OAuth2 authorization-code sign-in by launching LinkedinLoginActivity for a
 * result. A Builder collects the client id, client secret, redirect URL and scope. Each login
 * method builds an Intent whose extras hold the filled-in authorization URL and those credentials,
 * then starts it with request code LIN_LOGIN, so the result comes back to the calling Activity or
 * Fragment. Every intent gets a fresh random state value inside the URL, which the login activity
 * reads back to check the redirect.
 */
package com.jaltatec.linkedinhelper;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.MessageFormat;

import static com.jaltatec.linkedinhelper.LinkedinHelperConstants.LIN_AUTH_URL;
import static com.jaltatec.linkedinhelper.LinkedinHelperConstants.LIN_CLIENT_ID;
import static com.jaltatec.linkedinhelper.LinkedinHelperConstants.LIN_CLIENT_SECRET;
import static com.jaltatec.linkedinhelper.LinkedinHelperConstants.LIN_LOGIN;
import static com.jaltatec.linkedinhelper.LinkedinHelperConstants.LIN_REDIRECT_URL;
import static com.jaltatec.linkedinhelper.utils.CommonUtils.checkNotNull;

public class LinkedinHelper {

    private String clientId;
    private String clientSecret;
    private String redirectUri;
    private String scope;

    /**
     * Instances come only from Builder.build, which checks nothing, so any field whose setter was
     * never called stays null here.
     */
    private LinkedinHelper(String clientId, String clientSecret, String redirectUri, String scope) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.redirectUri = redirectUri;
        this.scope = scope;
    }

    public void loginFromActivity(Activity parentActivity) {
        Intent intent = buildIntent(parentActivity);
        parentActivity.startActivityForResult(intent, LIN_LOGIN);
    }

    /**
     * The intent is built from the host activity, so the fragment must be attached; the result is
     * delivered to the fragment's own onActivityResult.
     */
    public void loginFromFragment(Fragment fragment) {
        Intent intent = buildIntent(fragment.getActivity());
        fragment.startActivityForResult(intent, LIN_LOGIN);
    }

    /**
     * Same flow for the support-library Fragment.
     */
    public void loginFromFragment(android.support.v4.app.Fragment fragment) {
        Intent intent = buildIntent(fragment.getActivity());
        fragment.startActivityForResult(intent, LIN_LOGIN);
    }

    private Intent buildIntent(Context context) {
        String AUTH_URL = "https://www.linkedin.com/oauth/v2/authorization?response_type=code&client_id={0}&redirect_uri={1}&state={2}&scope={3}";
        // MessageFormat fills {0} to {3} in order with client id, redirect URI, a new state and
        // scope; the values go in as given, without URL encoding.
        String authUrl = MessageFormat.format(AUTH_URL, clientId, redirectUri, newState(), scope);
        Intent intent = new Intent(context, LinkedinLoginActivity.class);
        Bundle params = new Bundle();
        params.putString(LIN_AUTH_URL, authUrl);
        params.putString(LIN_REDIRECT_URL, redirectUri);
        params.putString(LIN_CLIENT_ID, clientId);
        // The secret travels in the extras because the login activity exchanges the authorization
        // code for a token itself.
        params.putString(LIN_CLIENT_SECRET, clientSecret);
        intent.putExtras(params);
        return intent;
    }

    /**
     * 130 random bits written in base 32, where each digit holds 5 bits, give at most 26
     * characters, fewer when the leading bits are zero.
     */
    private static String newState() {
        return new BigInteger(130, new SecureRandom()).toString(32);
    }


    public static final class Builder {

        private String clientId;
        private String clientSecret;
        private String redirectUrl;
        private String scope;

        /**
         * Each setter rejects null through checkNotNull, but build does not require any of them to
         * have been called.
         */
        public Builder withClientSecret(String secret) {
            clientSecret = checkNotNull(secret, "clientSecret == null");
            return this;
        }

        public Builder withClientId(String clientId) {
            this.clientId = checkNotNull(clientId, "clientId == null");
            return this;
        }

        public Builder withRedirectUrl(String redirectUrl) {
            this.redirectUrl = checkNotNull(redirectUrl, "redirectUrl == null");
            return this;
        }

        public Builder withScope(String scope) {
            this.scope = checkNotNull(scope, "scope == null");
            return this;
        }

        public LinkedinHelper build() {
            return new LinkedinHelper(clientId, clientSecret, redirectUrl, scope);
        }
    }

}
