/*
 * Builds the Retrofit ApiService lazily on the first getService call and then returns that same
 * instance each time. Gson turns JSON replies into the model classes.
 */
package com.elrivia.service.apisupport;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of the doctor API, on the backend host.
 */
public class RestClient {

    /**
     * Relative paths on ApiService methods are resolved against this URL, so it must end with a
     * slash.
     */
    public static final String BASE_URL = "https://backend.example/";
    private static ApiService service;

    /**
     * synchronized makes sure concurrent first calls share one client instead of each building
     * their own.
     */
    public static synchronized ApiService getService() {
        if (service == null) {
            // Each timeout is 30 seconds; a call that runs past one ends in the Callback's
            // onFailure.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            service = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }
}
