/*
 * Shared constants for network calls: language codes for the lang parameters, a password salt,
 * integer result codes with matching messages, and user type and state codes. Result codes of zero
 * or above mean the call did not fail.
 */
package com.dravonor.android.network;

/**
 * Useful constants for network calls
 */
public interface Constants {
    public final static String LANG_IT = "IT";
    public final static String LANG_EN = "EN";

    public final static String PASSWORD_SALT = "PASSWORD_SALT_PLACEHOLDER";

    public final static int RESULTCODE_OK = 0;
    public final static int RESULTCODE_GEOBEACON_DISABLED = 1;

    /**
     * Failure codes are all negative: -1 through -5, and -999 for network failure.
     */
    public static final int RESULTCODE_KO_GENERIC = -1;
    public static final int RESULTCODE_KO_WRONG_INPUT = -2;
    public static final int RESULTCODE_TOKEN_PROBLEM = -3;
    public static final int RESULTCODE_EMPTY_RESPONSE = -4;
    public static final int RESULTCODE_OAUTH_ERROR = -5;
    public static final int RESULTCODE_KO_NETWORK = -999;

    public final static String RESULTMESSAGE_OK = "OK";
    /**
     * The failure messages end in a colon and a space, ready for a detail to be appended.
     */
    public static final String RESULTMESSAGE_KO_GENERIC = "Errore generico: ";
    public static final String RESULTMESSAGE_KO_WRONG_INPUT = "Parametri di input mancanti o errati: ";


    public static final int USER_TYPE_LIGHT = 1;
    public static final int USER_TYPE_VISITOR = 2;
    public static final int USER_TYPE_EXHIBITOR = 3;

    public static final int USER_STATE_NOT_ACTIVE = 0;
    public static final int USER_STATE_ACTIVE = 1;
}
