package com.jaltatec.linkedinhelper.step3;

/** Result of a LinkedinNetworkManager call, delivered on the main thread. */
public interface NetworkCallback<T> {

    void onSuccess(T result);

    /**
     * Called for every failure, with no detail of its cause.
     */
    void onError();
}
