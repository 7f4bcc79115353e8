/*
 * Holds the shared Gson, OkHttp client and two Retrofit adapters as static fields built when the
 * class loads. Both adapters log full requests and responses and share one OkHttpClient, so any
 * setting on it affects both.
 */
package abix.rahmet.rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class RestClient {

    /**
     * Parses dates with a T separator and a numeric zone offset such as +0300.
     */
    private static Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .create();

public static OkHttpClient okHttpClient = new OkHttpClient();
    public static RestAdapter restAdapter = new RestAdapter.Builder()
            .setLogLevel(RestAdapter.LogLevel.FULL)
            .setEndpoint("http://api.example")
            .setClient(new OkClient(okHttpClient))
            .setConverter(new GsonConverter(gson))
            .build();

    public static RestAdapter restTestAdapter = new RestAdapter.Builder()
            .setLogLevel(RestAdapter.LogLevel.FULL)
            .setEndpoint("http://myip.ru")
            .setClient(new OkClient(okHttpClient))
            .setConverter(new GsonConverter(gson))
            .build();

/**
 * Sets the 240000 ms (four-minute) read timeout on the shared client only when an instance is
 * created; before that it keeps OkHttp's default.
 */
public RestClient() {
   okHttpClient.setReadTimeout(240000,TimeUnit.MILLISECONDS);
   }
}
