/*
 * Runs one Retrofit request per callApi call and turns the outcome into onSuccess or onError on a
 * caller-supplied CallBackInterface. The caller owns the request: createCall receives the apiType
 * key and the APIInterface and returns the Call. apiType comes back in every callback, so one
 * callback can serve several requests. callApi checks connectivity first, optionally shows the
 * shared loading dialog, enqueues the call, then parses a successful body as JSON and decides by
 * its statusCode field. A 400 reply has its JSON message read; other failures pass the HTTP
 * message or a string resource.
 */
package com.pelroVel.bekind.network;

import android.content.Context;

import com.pelroVel.bekind.R;
import com.pelroVel.bekind.utils.BaseApplication;
import com.pelroVel.bekind.utils.LoadingDialog;


import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkCall {

    /**
     * One dialog per NetworkCall, shown and dismissed around each call made with showLoading true.
     */
    private LoadingDialog progressDialog;
    private CallBackInterface callBack;
    private Context context;

    public NetworkCall(CallBackInterface callBackInterface, Context context) {
        this.progressDialog = new LoadingDialog(context);
        // Not cancelable, so the user cannot close it while a request runs.
        this.progressDialog.setCancelable(false);
        this.callBack = callBackInterface;
        this.context = context;
    }

    public final Context getContext() {
        return this.context;
    }

    public final LoadingDialog getProgressDialog() {
        return this.progressDialog;
    }

    public final CallBackInterface getCallBack() {
        return this.callBack;
    }

    public final void callApi(String apiType, final boolean showLoading) {
        // If BaseApplication has no Retrofit instance, apiInterface is null and createCall
        // receives null.
        Retrofit retrofit = BaseApplication.INSTANCE.getRetrofit();
        final APIInterface apiInterface = retrofit == null
                ? null
                : retrofit.create(APIInterface.class);

        // Offline: no request is made and no dialog is shown; onError gets the internet error
        // string with the original apiType.
        if (ConnectionChecker.INSTANCE.isNetworkAvailable(this.context)) {
            if (showLoading) {
                this.progressDialog.show();
            }

            // A null Call from createCall means nothing is enqueued and no callback fires.
            Call<String> apiCall = callBack.createCall(apiType, apiInterface);

            if (apiCall != null) {
                final String typeCopy = apiType;
                apiCall.enqueue(new Callback<String>() {

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        String jsonString;
                        if (showLoading) {
                            progressDialog.dismiss();
                        }

                        // Only a successful reply with a non-null body is parsed; every other
                        // reply falls through to the error branches.
                        if (response.body() != null && response.isSuccessful()) {
                            jsonString = response.body();
                            try {
                                // An empty body is reported as a parsing error.
                                if (jsonString != null && jsonString.length() > 0) {
                                    JSONObject jsonObject = new JSONObject(jsonString);
                                    // optInt returns 0 for a missing or non-numeric statusCode, so
                                    // such bodies go to onError with their message field, or an
                                    // empty string if that is absent. Example:
                                    // {"statusCode":200,"data":{}} reaches onSuccess, while
                                    // {"statusCode":404,"message":"Not found"} gives onError("Not
                                    // found"). apiType values starting with the hard-coded URL
                                    // prefix skip this check and always reach onSuccess.
                                    if (jsonObject.optInt("statusCode") == 200 || typeCopy.startsWith("https://api.pledgeling.com/")) {
                                        callBack.onSuccess(jsonObject, typeCopy);
                                    } else {
                                        callBack.onError(jsonObject.optString("message"), typeCopy);
                                    }
                                } else {
                                    callBack.onError(context.getString(R.string.json_parsing_error_message), typeCopy);
                                }
                            } catch (JSONException e) {
                                // This catch also receives a JSONException thrown by onSuccess
                                // itself, which is then reported through onError as a parsing
                                // error.
                                e.printStackTrace();
                                callBack.onError(context.getString(R.string.json_parsing_error_message), typeCopy);
                            }
                        } else if (response.errorBody() == null || response.code() != 400) {
                            callBack.onError(response.message(), typeCopy);
                        } else {
                            // A 400 error body is parsed as JSON and its message field passed on.
                            // A read or parse failure is reported as a parsing error.
                            try {
                                ResponseBody body = response.errorBody();
                                JSONObject jsonObject = new JSONObject(body.string());
                                callBack.onError(jsonObject.optString("message"), typeCopy);
                            } catch (IOException | JSONException e) {
                                callBack.onError(context.getString(R.string.json_parsing_error_message), typeCopy);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable throwable) {
                        // A cancelled call gets no callback at all; any other failure, such as a
                        // timeout, reports the generic API error string.
                        if (!call.isCanceled()) {
                            if (showLoading) {
                                progressDialog.dismiss();
                            }
                            callBack.onError(
                                    getContext().getResources().getString(R.string.exception_api_error_message),
                                    typeCopy
                            );
                        }
                    }
                });
            }
        } else {
            callBack.onError(context.getString(R.string.internet_error_message), apiType);
        }
    }

    /**
     * apiType tells the callbacks which request they belong to. onSuccess may throw JSONException,
     * which callApi turns into onError.
     */
    public interface CallBackInterface {
        Call<String> createCall(String apiType, APIInterface apiInterface);

        void onError(String message, String apiType);

        void onSuccess(JSONObject response, String apiType) throws JSONException;
    }
}
