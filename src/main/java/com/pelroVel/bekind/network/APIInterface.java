/*
 * Retrofit endpoint set where every method takes the full request URL at call time through @Url
 * and returns the response body as a String, leaving parsing to the caller.
 */
package com.pelroVel.bekind.network;

import com.pelroVel.bekind.model.FavoriteNGOModel;

import java.util.ArrayList;
import java.util.Map;

import com.google.gson.JsonObject;

import okhttp3.RequestBody;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PartMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface APIInterface {
    /**
     * Each map entry becomes one multipart form part, with the key as the part name.
     */
    @Multipart
    @POST
    Call<String> postDataMultiPart(@Url String url, @PartMap Map<String, String> map);

    @POST
    Call<String> postRawData(@Url String url, @Body JsonObject requestParams);

    /**
     * The list is serialized into the request body by the Retrofit converter.
     */
    @POST
    Call<String> postJSONArray(@Url String url, @Body ArrayList<FavoriteNGOModel> favorites);

    /**
     * The caller supplies the finished body, so content type and parts are set where it is built.
     */
    @POST
    Call<String> postDataMultiPartUpload(@Url String url, @Body RequestBody requestBody);

    @GET
    Call<String> getData(@Url String url);
}
