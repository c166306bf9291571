/*
 * Retrofit interface that asynchronously fetches one page of a named Juicer feed, with results
 * decoded into JuicerIoResult.
 */
package com.dravonor.android.network;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface JuicerIoService {
    @GET("/feeds/{feed_name}")
    public void getPosts(@Path("feed_name") String feedName,
                         @Query("page") int pageNumber,
                         Callback<JuicerIoResult> callback);
}
