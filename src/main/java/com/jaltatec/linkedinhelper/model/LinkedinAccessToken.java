package com.jaltatec.linkedinhelper.model;

import com.google.gson.annotations.SerializedName;

/** The answer of LinkedIn's token exchange. */
public class LinkedinAccessToken {

    /**
     * Gson fills this from the JSON key access_token. It stays null when the answer lacks that
     * key.
     */
    @SerializedName("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
