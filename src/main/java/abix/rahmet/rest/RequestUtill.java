/*
 * Wraps each Retrofit 1 API call in a typed listener. Each static method builds an anonymous
 * Callback that forwards the parsed body to the listener's success method and the RetrofitError to
 * its failure method. It then issues the asynchronous call through an ApiService created from
 * RestClient.restAdapter. The raw retrofit Response is dropped, so listeners see only the model. A
 * new ApiService proxy is created per call; all share one endpoint and client.
 */
package abix.rahmet.rest;

import abix.rahmet.rest.model.DeviceId;
import abix.rahmet.rest.model.Reclame;
import abix.rahmet.rest.model.Reclames;
import abix.rahmet.rest.model.Registration;
import abix.rahmet.rest.model.response.BaseResponse;
import abix.rahmet.rest.service.ApiService;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RequestUtill {

    private static final String TAG = RequestUtill.class.getSimpleName();

    /**
     * Listener for getDevId; exactly one of its methods runs per request.
     */
    public interface onGetDevIdCallback {
        void onGetDevIdSuccess(DeviceId deviceId);

        void onGetDevIdFailed(RetrofitError error);
    }

    /**
     * Passes params unchanged to ApiService.getDevId; callback must be non-null or the delivery
     * throws.
     */
    public static void getDevId(Map<String, String> params, final onGetDevIdCallback callback) {
        Callback<DeviceId> callbacks = new Callback<DeviceId>() {
            @Override
            public void success(DeviceId deviceId, Response response) {
                callback.onGetDevIdSuccess(deviceId);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onGetDevIdFailed(error);
            }
        };
        RestClient.restAdapter.create(ApiService.class).getDevId(params, callbacks);
    }


    /**
     * Listener for registration, receiving the parsed Registration or the error.
     */
    public interface onRegistrationCallback {
        void onRegistrationSuccess(Registration responce);

        void onRegistrationFailed(RetrofitError error);
    }

    /**
     * Sends params to ApiService.registration and routes the outcome to the listener.
     */
    public static void registration(Map<String, String> params, final onRegistrationCallback callback) {
        Callback<Registration> callbacks = new Callback<Registration>() {
            @Override
            public void success(Registration registration, Response response) {
                callback.onRegistrationSuccess(registration);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onRegistrationFailed(error);
            }
        };
        RestClient.restAdapter.create(ApiService.class).registration(params, callbacks);
    }


    /**
     * Listener for a single Reclame result.
     */
    public interface onReclameCallback {
        void onReclameSuccess(Reclame responce);

        void onReclameFailed(RetrofitError error);
    }

    /**
     * Requests one Reclame through ApiService.getReclame with the given params.
     */
    public static void getReclame(Map<String, String> params, final onReclameCallback callback) {
        Callback<Reclame> callbacks = new Callback<Reclame>() {
            @Override
            public void success(Reclame reclame, Response response) {
                callback.onReclameSuccess(reclame);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onReclameFailed(error);
            }
        };
        RestClient.restAdapter.create(ApiService.class).getReclame(params, callbacks);
    }


    /**
     * Listener for a Reclames result holding a list of items.
     */
    public interface onReclamesCallback {
        void onReclamesSuccess(Reclames responce);

        void onReclamesFailed(RetrofitError error);
    }

    /**
     * Requests the Reclames list through ApiService.getReclames.
     */
    public static void getReclames(Map<String, String> params, final onReclamesCallback callback) {
        Callback<Reclames> callbacks = new Callback<Reclames>() {
            @Override
            public void success(Reclames reclames, Response response) {
                callback.onReclamesSuccess(reclames);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onReclamesFailed(error);
            }
        };
        RestClient.restAdapter.create(ApiService.class).getReclames(params, callbacks);
    }

    /**
     * Shared by charity and moneyOnPhone, both of which return a plain BaseResponse.
     */
    public interface onPayCallback{
        public void onPaySuccess(BaseResponse responce);
        public void onPayFailed(RetrofitError error);
    }


    /**
     * Sends params to ApiService.charity; the outcome goes to onPayCallback.
     */
    public static void charity(Map<String, String> params, final onPayCallback callback) {
        Callback<BaseResponse> callbacks = new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse baseResponse, Response response) {
                callback.onPaySuccess(baseResponse);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onPayFailed(error);
            }
        };
        RestClient.restAdapter.create(ApiService.class).charity(params, callbacks);
    }


    /**
     * Same flow as charity but calls ApiService.moneyOnPhone, so one listener type serves both.
     */
    public static void moneyOnPhone(Map<String, String> params, final onPayCallback callback) {
        Callback<BaseResponse> callbacks = new Callback<BaseResponse>() {

            @Override
            public void success(BaseResponse baseResponse, Response response) {
                callback.onPaySuccess(baseResponse);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onPayFailed(error);
            }
        };

        RestClient.restAdapter.create(ApiService.class).moneyOnPhone(params, callbacks);
    }

}
