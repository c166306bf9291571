/*
 * Shared constants: the request code callers match in onActivityResult, pieces of OAuth URLs, and
 * the bundle keys used between LinkedinHelper and LinkedinLoginActivity.
 */
package com.jaltatec.linkedinhelper;

public abstract class LinkedinHelperConstants {

    /**
     * Public so the caller can compare it with the requestCode handed to onActivityResult.
     */
    public static final int LIN_LOGIN = 7613;
    static final String RESPONSE_TYPE_DEF = "response_type=code";
    static final String CLIENT_ID_DEF = "client_id=";
    static final String REDIRECT_URI_DEF = "redirect_uri=";
    static final String STATE_URI_DEF = "state=asdfoihia";
    static final String SCOPE_URI_DEF = "scope=";
    static final String ACCESS_TOKEN_TYPE_DEF = "?access_token=";

    static final String AUTH_URL = "https://www.linkedin.com/oauth/v2/authorization";
    static final String SELF_INFO_URL = "https://api.instagram.com/v1/users/self/";

    /**
     * buildIntent writes and initValuesFromIntent reads the extras under these keys, so both sides
     * must use the same ones.
     */
    static final String LIN_AUTH_URL = "lin_auth_url";
    static final String LIN_REDIRECT_URL = "lin_redirect_url";
    static final String LIN_CLIENT_ID = "lin_client_id";
    static final String LIN_CLIENT_SECRET = "lin_client_secret";
}
