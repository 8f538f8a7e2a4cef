/*
 * Builds one shared Retrofit client for the backend and hands out its service proxy. getService
 * and getRetrofit construct it on first use, or again after clearInstance. The constructor fills
 * all the static fields together, so the base URL is read only at that moment. An OkHttp
 * interceptor adds an Authorization header to each outgoing request when a signed-in user and a
 * configuration both exist. Calls passed to addCall are held until cancelAllCalls cancels and
 * forgets them.
 */
package com.galbevia.android.network;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.galbevia.android.BuildConfig;
import com.galbevia.android.IlluminexApplication;
import com.galbevia.android.models.Configuration;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.models.User;
import com.galbevia.android.utils.UserPreferences;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Api {
    /**
     * clearInstance nulls only this field; the next getService or getRetrofit call then rebuilds
     * everything and reads the base URL again.
     */
    private static Api sInstance;
    private static VdbService sService;
    private static Retrofit sRetrofit;
    /**
     * Created by the constructor, so addCall needs a getter to have run first. A rebuild swaps in
     * a new empty list and does not cancel the calls held in the old one.
     */
    private static List<Call> sCalls;

    private Api() {
        sCalls = new ArrayList<>();
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // User and configuration are read for each request, so signing in or out
                        // changes the header without rebuilding the client.
                        final User user = SignedUser.getUser();
                        final Configuration config = Configuration.getConfiguration();
                        Request original = chain.request();

                        // Request customization: add request headers
                        Request.Builder requestBuilder = original.newBuilder()
                                .method(original.method(), original.body());

                        // Example: token abc and install id 42 give Token token="abc",
                        // installation_identifier="42". If either value is missing, the request
                        // goes out unchanged.
                        if (user != null && config != null) {
                            String header = "Token token=\"" + user.getToken() +
                                    "\", installation_identifier=\"" + config.getInstallId() + "\"";
                            requestBuilder = original.newBuilder()
                                    .addHeader("Authorization", header)
                                    .method(original.method(), original.body());
                        }

                        Request request = requestBuilder.build();
                        return chain.proceed(request);
                    }
                });

        // Connecting may take up to a minute; each read or write wait is capped at 30 seconds.
        okHttpClient.connectTimeout(60, TimeUnit.SECONDS);
        okHttpClient.readTimeout(30, TimeUnit.SECONDS);
        okHttpClient.writeTimeout(30, TimeUnit.SECONDS);

        // Final, transient and static fields are skipped in both directions, and null fields are
        // written as JSON null rather than left out.
        Gson gson = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                .serializeNulls()
                .create();

        String base = getBaseUrl();

        sRetrofit = new Retrofit.Builder()
                .baseUrl(base + "v1/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient.build())
                .build();

        sService = sRetrofit.create(VdbService.class);
    }

    /**
     * Release builds always use the production host. Staging and debug builds follow the
     * environment stored in UserPreferences, and an unknown name falls back to the test host. Any
     * other build type yields an empty string.
     */
    public static String getBaseUrl() {
        String base;
        switch (BuildConfig.BUILD_TYPE) {
            case "release":
                base = "https://backend.example/";
                break;
            case "staging":
            case "debug":
                String Env = UserPreferences.getEnvironment(IlluminexApplication.getContext());
                // Switching on a null String throws NullPointerException, so the stored
                // environment must always have a value.
                switch (Env) {
                    case "Development":
                        base = "http://dev-backend.example/";
                        break;
                    case "Staging":
                        base = "https://test-backend.example/";
                        break;
                    case "Production":
                        base = "https://backend.example/";
                        break;
                    case "Custom":
                        base = UserPreferences.getCustomBaseUrl(IlluminexApplication.getContext());
                        break;
                    default:
                        base = "https://test-backend.example/";
                        break;
                }
                break;
            default:
                base = "";
                break;
        }

        return base;
    }

    /**
     * Picks the realtime host by the same rules as getBaseUrl; the Custom environment reuses the
     * custom base URL unchanged.
     */
    public static String getSocketUrl() {
        String base;
        switch (BuildConfig.BUILD_TYPE) {
            case "release":
                base = "https://realtime.example/";
                break;
            case "staging":
            case "debug":
                String Env = UserPreferences.getEnvironment(IlluminexApplication.getContext());
                switch (Env) {
                    case "Development":
                        base = "https://dev-realtime.example/";
                        break;
                    case "Staging":
                        base = "https://test-realtime.example/";
                        break;
                    case "Production":
                        base = "https://realtime.example/";
                        break;
                    case "Custom":
                        base = UserPreferences.getCustomBaseUrl(IlluminexApplication.getContext());
                        break;
                    default:
                        base = "https://test-realtime.example/";
                        break;
                }
                break;
            default:
                base = "";
                break;
        }

        return base;
    }

    public static VdbService getService() {
        if (sInstance == null || sService == null) sInstance = new Api();
        return sService;
    }

    public static Retrofit getRetrofit() {
        if (sInstance == null || sService == null) sInstance = new Api();
        return sRetrofit;
    }

    public static void addCall(Call call) {
        sCalls.add(call);
    }

    public static void cancelAllCalls() {
        // The null check lets this run before any client exists. Emptying the list afterwards
        // keeps calls from being cancelled twice.
        if (sCalls != null) {
            for (int i = 0; i < sCalls.size(); i++) {
                Log.d("Cancelled Api", sCalls.get(i).toString());
                sCalls.get(i).cancel();
            }
            sCalls.clear();
        }
    }

    public static void clearInstance() {
        sInstance = null;
    }
}
