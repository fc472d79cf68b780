package com.pelroVel.bekind.network;

import o.Call;

import o.a0.GET;
import o.a0.Query;

public interface APIService {

    /**
     * format=text is always added, and the address to fetch goes in the url query parameter.
     */
    @GET("?format=text")
    Call<String> getData(@Query("url") String url);

}
