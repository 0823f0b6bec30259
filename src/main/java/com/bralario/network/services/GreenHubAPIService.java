/*
 * Declares the Retrofit endpoints for uploading samples, registering a device and fetching
 * messages. Paths resolve against the base URL of whichever Retrofit instance creates it. Each
 * Call sends nothing until it is executed or enqueued.
 */
package com.bralario.network.services;

import com.google.gson.JsonObject;
import com.bralario.models.data.Device;
import com.bralario.models.data.Upload;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GreenHubAPIService {

    // Upload
    @POST("api/mobile/upload")
    Call<Integer> createSample(@Body Upload Upload);

    // Device
    @POST("api/mobile/register")
    Call<Integer> createDevice(@Body Device Device);

    // Messages
    @GET("api/mobile/messages")
    Call<List<JsonObject>> getMessages(@Query("uuid") String uuid, @Query("message") int id);
}
