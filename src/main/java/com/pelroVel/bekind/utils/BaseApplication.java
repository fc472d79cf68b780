/*
 * Sets up process-wide state when the app starts: INSTANCE, the UserSession and one Retrofit whose
 * OkHttp interceptor passes every request URL through toServer. toServer and getAppContext read
 * INSTANCE, so they only work after onCreate has run. The static setters keep app state, user,
 * token and state data for the life of the process.
 */
package com.pelroVel.bekind.utils;

import android.app.Application;
import android.content.Context;

import androidx.core.content.ContextCompat;

import com.pelroVel.bekind.R;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Creates the session store and the Retrofit instance. Every request goes to the server named by
 * the server_url string resource, keeping the path and query of the URL the screen asked for.
 */
public class BaseApplication extends Application {
    public static BaseApplication INSTANCE;

    private static Boolean appState;
    private static Object stateData;
    private static Object currentUser;
    private static String token;

    private Retrofit retrofit;

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        UserSession.Companion.create(this);
        retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.server_url))
                .client(new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request()
                        .newBuilder().url(toServer(chain.request().url().toString())).build())).build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ContextCompat.getMainExecutor(this))
                .build();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    /** The same address on the configured server: scheme, host and port replaced. */
    public static String toServer(String url) {
        HttpUrl server = HttpUrl.get(INSTANCE.getString(R.string.server_url));
        // An unparsable url or server_url makes HttpUrl.get throw; a server_url without a port
        // gives its scheme's default, such as 443 for https.
        return HttpUrl.get(url).newBuilder().scheme(server.scheme()).host(server.host())
                .port(server.port()).build().toString();
    }

    public static Context getAppContext() {
        return INSTANCE;
    }

    public static void setAppState(Boolean state) {
        appState = state;
    }

    public static void setStateData(Object data) {
        stateData = data;
    }

    public static void setCurrentUser(Object user) {
        currentUser = user;
    }

    public static void setToken(String value) {
        token = value;
    }
}
