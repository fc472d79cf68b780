/*
 * Retrofit GET sending the target as a url query with format=text.
 */
package com.pelroVel.bekind.network;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface APIService {

    @GET("?format=text")
    Call<String> getData(@Query("url") String url);

}
