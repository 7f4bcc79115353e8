/*
 * Resolves the device's last known position to a country and city and stores them in Settings.
 * getAddress acts only when no country is saved yet: it fetches the fused last location over a
 * blocking client connection, stores the coordinates and sends a synchronous reverse-geocoding
 * request. The first result's country and locality names are matched, ignoring case, against the
 * bundled list from Util.getLocationJson. On a full match the list's ids and names are saved;
 * otherwise only the geocoder's names are. Both the connection and the HTTP call block the calling
 * thread, so getAddress must run off the UI thread, and the label update is posted back with
 * runOnUiThread.
 */
package abix.rahmet.location;

import abix.rahmet.R;
import abix.rahmet.activity.MainActivity;
import abix.rahmet.utils.Config;
import abix.rahmet.utils.Settings;
import abix.rahmet.utils.Util;

import android.location.Location;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Получение текущего местоположения
 */
public class Address {

    private MainActivity activity;
    private Settings settings;

    public Address(MainActivity activity) {
        this.activity = activity;
        this.settings = new Settings(activity);
    }

    /**
     * An empty stored country is the only trigger for a new lookup, so once a country is saved
     * getAddress returns without doing anything.
     */
    private boolean isCountryEmpty () {
        return settings.getCountry().equals("");
    } // конец private boolean isCountryEmpty ()

    public void getAddress() {
        Location location = null;
        if (isCountryEmpty()) {
            Config.log("Address: isCountryEmpty=true");
            location = getLocation();
        }
        // Reached both when a country is already stored and when the fused provider has no last
        // location; nothing is saved in either case.
        if (location == null) {
            Config.log("Address: location == null");
            return;
        }
        try {
            // Coordinates are kept as "lat,lng" in default double formatting, e.g. 43.25,76.95.
            // The same string is sent as the latlng parameter.
            String coordinates = String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude());
            settings.setLocation(coordinates);
            Config.log("Address: coordinates=" + coordinates);
            String url = "https://maps.googleapis.com/maps/api/geocode/json";

            //засовываем параметры для запроса
            RequestParams params = new RequestParams();
            params.put("latlng", coordinates);
            params.put("key", activity.getString(R.string.android_geo_API_KEY));
            String language = activity.getString(R.string.locale);
            params.put("language", language);

            //создается http запрос
            SyncHttpClient httpClient = new SyncHttpClient();
            // SyncHttpClient runs the request and invokes this handler on the calling thread
            // before get returns, so findMatch and its settings writes happen inside this call.
            httpClient.get(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // A non-200 success code, an empty body, malformed JSON or a missing or empty
                    // results array each end the callback silently with nothing stored.
                    if (statusCode == 200) {
                        String answer = null;
                        if (responseBody != null && responseBody.length > 0) {
                            answer = new String(responseBody);
                            Config.log("Address: statusCode == 200 answer=" + answer);
                        }
                        if (answer == null) return;
                        //убираем в строке переносы и повторяющиеся пробелы
                        answer = answer.replace("\n", " ").replaceAll(" +", " ");

                        // извлекаем данные
                        JSONObject objectAnswer = null;
                        JSONArray answerServer = null;
                        try {
                            objectAnswer = new JSONObject(answer);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        try {
                            answerServer = objectAnswer.getJSONArray("results");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        if (answerServer == null || answerServer.length() == 0) {
                            return;
                        }
                        try {
                            findMatch(answerServer);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.d("Address", "getAddress onFailure: " + statusCode);
                    Config.log("Address: getAddress onFailure: " + statusCode);
                }
            });
        } catch (Exception e) {
            Config.log("Address: catch e=" + e.getMessage());
            e.printStackTrace();
        }
    } // конец public void getAddress()

    /**
     * Returns null if connecting or querying throws or no last location is known. The client is
     * disconnected whether or not the query succeeded.
     */
    private Location getLocation(){
        Location mLastLocation = null;
        GoogleApiClient mGoogleApiClient = null;
        try{
            mGoogleApiClient = new GoogleApiClient.Builder(activity).addApi(LocationServices.API).build();
            // blockingConnect waits on the calling thread and may not be called from the main
            // thread.
            mGoogleApiClient.blockingConnect();
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
        }
        return mLastLocation;
    }

    /**
     * Only the first geocoder result is read. A component typed country sets the country;
     * otherwise one typed locality sets the city, and a later match of either overwrites an
     * earlier one. Without both names nothing is saved.
     */
    private void findMatch (JSONArray answerServer) throws JSONException {
        String contry = null;
        String city = null;
        //формируем полный адрес
        JSONObject addressObj = answerServer.getJSONObject(0);
        JSONArray addressArr = addressObj.getJSONArray("address_components");
        if (addressArr != null && addressArr.length() != 0) {
            for (int i = 0; i < addressArr.length(); i++) {
                JSONObject object = addressArr.getJSONObject(i);
                if (containsValue(object.getJSONArray("types"), "country")) {
                    // страна
                    contry = object.getString("long_name");
                } else if (containsValue(object.getJSONArray("types"), "locality")) {
                    // место или город
                    city = object.getString("long_name");
                }
            }

            if (contry == null || city == null) return;

            String idCountry = null;
            String nameCountry = null;
            String codeCountry = null;
            String idCity = null;
            String nameCity = null;

            // Each entry of the bundled list carries id, str, code and a kids array whose cities
            // carry id and str. The str values are compared with the geocoder names.
            JSONArray jsonArray = Util.getLocationJson(activity);

            if (jsonArray == null || jsonArray.length() == 0) {
                return;
            }

            JSONObject object, childObject;
            JSONArray childArray;

            // Only the first country whose str equals the geocoder's country, ignoring case, is
            // searched. The outer loop stops there even if none of its cities match.
            for (int i = 0; i < jsonArray.length(); i++) {
                object = jsonArray.getJSONObject(i);

                if (containsValue(object, contry)) {
                    // нашли нашу страну в списке

                    idCountry = object.getString("id");
                    nameCountry = object.getString("str");
                    codeCountry = object.getString("code");

                    childArray = object.getJSONArray("kids");

                    for (int ii = 0; ii < childArray.length(); ii++) {
                        childObject = childArray.getJSONObject(ii);

                        if (containsValue(childObject, city)) {
                            idCity = childObject.getString("id");
                            nameCity = childObject.getString("str");

                            if (idCountry != null && idCity != null) break;
                        }
                    }

                    // выходим из основного цикла
                    break;
                }
            }

            // Ids are written only when both country and city matched. If just the country
            // matched, or nothing did, previously saved ids stay and the geocoder's own names are
            // written, e.g. a locality absent from the list is kept as returned.
            if (idCountry != null && idCity != null) {
                Config.log("Address: findMatch countryId=" + idCountry + " cityId=" +  idCity);
                settings.editor.putString("id_country", idCountry);
                settings.editor.putString("code_country", codeCountry);
                settings.editor.putString("id_city", idCity);
                contry = nameCountry;
                city = nameCity;
            }

            settings.editor.putString("country", contry);
            settings.editor.putString("city", city);
            // commit writes before returning, ahead of posting the label update below.
            settings.editor.commit();

            Config.log("Address: country=" + contry + " city=" + city);

            activity.runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    // When the label view is null only the stored values change; otherwise it
                    // shows "country, city" read from activity.settings.
                    if (activity.textLocationPersonalData != null) {
                        try {
                            activity.textLocationPersonalData.setText(activity.settings.getCountry() + ", " + activity.settings.getCity());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        }// если не ноль то конец findMatch

    } // конец private void findMatch (JSONArray answerServer) throws JSONException

    /**
     * True when any entry equals value ignoring case, e.g. the types array
     * ["locality","political"] matches "locality".
     */
    private boolean containsValue(JSONArray jsonArray, String value) throws JSONException{
        for (int i = 0; i < jsonArray.length(); i++){
            String value_i = jsonArray.getString(i);
            if (value_i.equalsIgnoreCase(value)){
                return true;
            }
        }
        return false;
    }

    /**
     * A missing str field throws JSONException. findMatch passes it on to the catch in the
     * response handler, which abandons the save.
     */
    private boolean containsValue(JSONObject jsonObject, String value) throws JSONException {
        String str = jsonObject.getString("str");

        return str.equalsIgnoreCase(value);

    } // конец private boolean containsValue(JSONObject jsonObject, String value)

} // конец class Address
