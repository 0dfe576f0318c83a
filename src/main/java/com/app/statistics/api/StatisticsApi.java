package com.app.statistics.api;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Statistics upload: start-ups, visits and events in one batch.
 */
public interface StatisticsApi {

    @POST("v1/stat/merge")
    Observable<JsonObject> mergeData(@Body StatisticsJsonBody body);
}
