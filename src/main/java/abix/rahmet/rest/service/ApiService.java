/*
 * Declares asynchronous Retrofit calls that all send a GET to the same endpoint. The calls differ
 * only in the query parameters each caller puts in its map and in the model type the JSON reply is
 * parsed into for the Callback. Only the ad list call adds a fixed session cookie header.
 */
package abix.rahmet.rest.service;

import abix.rahmet.rest.model.DeviceId;
import abix.rahmet.rest.model.Reclame;
import abix.rahmet.rest.model.Reclames;
import abix.rahmet.rest.model.Registration;
import abix.rahmet.rest.model.response.BaseResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.QueryMap;

public interface ApiService {
    /**
     * Every method returns void because Retrofit delivers the parsed result, or the error, through
     * the Callback passed in.
     */
    @GET("/a2.php")
    @Headers({"Accept:application/json", "Cookie: PHPSESSID=SESSION_ID_PLACEHOLDER"})
    void getReclames(@QueryMap Map<String, String> params, Callback<Reclames> cb);

    @GET("/a2.php")
    @Headers("Accept:application/json")
    void getReclame(@QueryMap Map<String, String> params, Callback<Reclame> cb);

    @GET("/a2.php")
    @Headers("Accept:application/json")
    void registration(@QueryMap Map<String, String> params, Callback<Registration> cb);

    @GET("/a2.php")
    @Headers("Accept:application/json")
    void getDevId(@QueryMap Map<String, String> params, Callback<DeviceId> cb);

    @GET("/a2.php")
    @Headers("Accept:application/json")
    void moneyOnPhone(@QueryMap Map<String, String> params, Callback<BaseResponse> cb);

    @GET("/a2.php")
    @Headers("Accept:application/json")
    void charity(@QueryMap Map<String, String> params, Callback<BaseResponse> cb);

}
