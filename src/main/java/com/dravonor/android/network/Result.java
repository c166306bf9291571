package com.dravonor.android.network;

/**
 * Envelope of every Tallevio response (and of the bundled `paviliongroup.json`):
 * `{"resultCode": 0, "resultMessage": "OK", "data": ...}`. Codes are in {@link Constants}; only
 * code 0 carries usable data.
 */
public class Result<T> {

    private int resultCode;

    /**
     * Server text for the code (`Constants.RESULTMESSAGE_*`); the app does not show it.
     */
    private String resultMessage;

    private T data;

    /**
     * The no-argument constructor lets a JSON parser create the envelope and fill its private
     * fields.
     */
    public Result() {}

    public int getResultCode() {
        return resultCode;
    }

    public T getData() {
        return data;
    }
}
