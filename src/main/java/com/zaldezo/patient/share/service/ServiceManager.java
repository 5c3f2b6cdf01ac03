/*
 * Holds shared HTTP plumbing: one lazily built OkHttpClient with 45-second timeouts and a header
 * interceptor, a Retrofit 1 ServiceAPI proxy and a Retrofit 2 ServiceAPI2 proxy. INSTANCE builds
 * the Retrofit 1 proxy on first use against a fixed endpoint. INSTANCE2 only returns what
 * updateServiceURL or updateRetrofitInstance last built. updateServiceURL replaces both proxies
 * and passes the base URL on to ConsumerApiService.
 */
package com.zaldezo.patient.share.service;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.jakewharton.retrofit.Ok3Client;
import com.zaldezo.patient.SerializationUtils;
import com.zaldezo.patient.mvvm.service.ApiHeaderInterceptor;
import com.zaldezo.patient.mvvm.service.ConsumerApiService;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceManager {

    private static ServiceAPI serviceManager;
    private static ServiceAPI2 serviceAPI2;
    private static Retrofit retrofit2Instance;

    /**
     * Both Retrofit versions share this one client, so they use the same timeouts and interceptor.
     */
    private static okhttp3.OkHttpClient okHttpClient;

    public static ServiceAPI INSTANCE() {
        if (serviceManager == null)
            serviceManager =
                    getRestAdapter("https://api.example:8443").create(ServiceAPI.class);// it will at runtime return you a proxy(adapter) implementation of ServiceAPI.class
        return serviceManager;
    }

    public static void updateServiceURL(String serviceURL) {
        serviceManager = getRestAdapter(serviceURL).create(ServiceAPI.class);

        // Retrofit 2 rejects a base URL whose path does not end in a slash, so one is appended
        // before that builder runs. For example, a URL ending in /api becomes /api/, while the
        // Retrofit 1 adapter built above receives the URL unchanged. A null or empty URL is passed
        // on as is.
        if (!TextUtils.isEmpty(serviceURL) && !serviceURL.endsWith("/"))
            serviceURL = serviceURL + "/";

        updateRetrofitInstance(serviceURL);
    }

    private static RestAdapter getRestAdapter(String serviceURL) {
        Gson gson = SerializationUtils.getDefaultGson();

        RestAdapter.Builder builder = new RestAdapter.Builder(); //for the rest to integrate with GSON
        builder.setEndpoint(serviceURL);
        builder.setConverter(new GsonConverter(gson));
        builder.setClient(new Ok3Client(getOkHttpClient()));

        return builder.build();
    }


    public static ServiceAPI2 INSTANCE2() {

        // This returns null until updateServiceURL or updateRetrofitInstance has run at least
        // once.
        Log.i("ServiceURL", "obj : " + serviceAPI2);

        return serviceAPI2;
    }

    private static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(45, TimeUnit.SECONDS)
                    .readTimeout(45, TimeUnit.SECONDS)
                    .writeTimeout(45, TimeUnit.SECONDS)
                    .addInterceptor(new ApiHeaderInterceptor())
                    .build();
        }
        return okHttpClient;
    }

    public static Retrofit updateRetrofitInstance(String serviceURL) {
        ConsumerApiService.Companion.setBaseUrl(serviceURL);
        retrofit2Instance = new Retrofit.Builder()
                .client(getOkHttpClient())
                .baseUrl(serviceURL)
                .addConverterFactory(GsonConverterFactory.create(SerializationUtils.getDefaultGson()))
                .build();

        serviceAPI2 = retrofit2Instance.create(ServiceAPI2.class);

        return retrofit2Instance;
    }

}
