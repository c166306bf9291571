package com.dravonor.android.network;

/**
 * Generic callback receiving the results of a network call.
 *
 * @param <T> The type of the result object
 */
public interface ResultCallback<T> {
    /**
     * onSuccess gets the decoded result. onError gets only an int, so any error detail has to be
     * carried by that code.
     */
    public void onSuccess(T result);

    public void onError(int resultCode);
}
