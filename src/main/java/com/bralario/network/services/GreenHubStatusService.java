/*
 * Declares one Retrofit GET of status.json, parsed into a ServerStatus object.
 */
package com.bralario.network.services;

import com.bralario.models.ServerStatus;

import retrofit2.Call;
import retrofit2.http.GET;

public interface GreenHubStatusService {
    @GET("status.json")
    Call<ServerStatus> getStatus();
}
