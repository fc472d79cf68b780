package com.pelroVel.bekind.network;

import com.pelroVel.bekind.model.FavoriteNGOModel;

import java.util.ArrayList;
import java.util.Map;

import e.d.c.o_2;

import l.RequestBody;

import o.Call;

import o.a0.Body;
import o.a0.GET;
import o.a0.Multipart;
import o.a0.PartMap;
import o.a0.POST;
import o.a0.Url;

/**
 * Every call takes its full URL per request and returns the raw body as a String, which
 * NetworkCall parses.
 */
public interface APIInterface {
    /**
     * Each map entry is sent as its own form part.
     */
    @Multipart
    @POST
    Call<String> postDataMultiPart(@Url String str, @PartMap Map<String, String> map);

    @POST
    Call<String> postRawData(@Url String str, @Body o_2 requestParams);

    @POST
    Call<String> postJSONArray(@Url String str, @Body ArrayList<FavoriteNGOModel> arrayList);

    @POST
    Call<String> postDataMultiPartUpload(@Url String str, @Body RequestBody requestBody);

    @GET
    Call<String> getData(@Url String str);
}
