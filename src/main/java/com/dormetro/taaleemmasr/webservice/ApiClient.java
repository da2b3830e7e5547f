/*
 * Builds one shared Retrofit instance on first request, with a 120-second connect timeout and Gson
 * turning JSON into the ApiResponse types.
 */
package com.dormetro.taaleemmasr.webservice;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    // A run or a test points the app at another server with -Dnews.base.url=http://127.0.0.1:PORT/
    public static final String BASE_URL = System.getProperty("news.base.url", "http://news-portal.example/");
    /**
     * Retrofit requires a base URL ending in a slash, which also makes this concatenation yield a
     * path ending in storage/.
     */
    public final static String BASE_UPLOADS = BASE_URL + "storage/";

    public static Retrofit retrofit;

    /**
     * An OkHttpClient is built on every call, but only the first call, while retrofit is still
     * null, uses it; later calls return the cached instance.
     */
    public static Retrofit getApiClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .build();


        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .client(client)
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return retrofit;
    }
}
