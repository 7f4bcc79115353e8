/*
 * Counts daily usage events in Settings and sends them to a server. add increments a per-button
 * counter kept as a JSON object, or the awakening or unlock counter. make appends yesterday's
 * totals to the stored statistics string, resets the counters and schedules the next run through
 * InitAlarm. send uploads that string and clears it only after a 200 response, so a failed send
 * keeps it for a later try.
 */
package abix.rahmet.data;

import abix.rahmet.init.InitAlarm;
import abix.rahmet.utils.Config;
import abix.rahmet.utils.Const;
import abix.rahmet.utils.Settings;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Statistics {
    private static final String tag = "LSS";

    /**
     * Codes 1 to 9 are keys in the button JSON; 100 and 101 have their own counters.
     */
    public static final int BUY = 1;
    public static final int BUY_TICKET = 2;
    public static final int MAKE_RATE = 3;
    public static final int ORDER = 4;
    public static final int SHARE = 5;
    public static final int INSTALL = 6;
    public static final int READ_MORE = 7;
    public static final int SUBSCRIBE = 8;
    public static final int HEAR = 9;
    public static final int AWAKENING = 100;
    public static final int UNLOCK = 101;

    private Settings settings;
    private Context context;

    public Statistics(Context context) {
        this.context = context;
        settings = new Settings(context);
    }

    public void add(int name) {
        // Codes not listed here are ignored.
        switch (name) {
            case BUY:
            case BUY_TICKET:
            case MAKE_RATE:
            case ORDER:
            case SHARE:
            case INSTALL:
            case READ_MORE:
            case SUBSCRIBE:
            case HEAR:
                // The key must already exist in the stored JSON, or getInt fails; e.g. a stored
                // {"5":2} becomes {"5":3} after SHARE.
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(settings.getStatButton());
                    String key = String.valueOf(name);
                    int value = jsonObject.getInt(key);
                    value++;
                    jsonObject.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d(tag, "Statistics JSONException name=" + name);
                    Config.log("Statistics JSONException name=" + name);
                    // Leaving here skips the write, so a parse failure drops only this one event.
                    break;
                }
                settings.setStatButton(jsonObject.toString());
                break;
            case AWAKENING:
                settings.setAwakening(settings.getAwakening() + 1);
                break;
            case UNLOCK:
                settings.setUnlock(settings.getUnlock() + 1);
                break;
        }
    }

    public void make() {
        Calendar calendar = Calendar.getInstance();
        // Setting DATE one lower lets Calendar roll back into the previous month or year when
        // needed.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String yesterday = df.format(new Date(calendar.getTimeInMillis()));
        // Each entry is appended with surrounding spaces, in the form " <day>: AWAKENING=3,
        // UNLOCK=7, BUTTON={...} ".
        settings.setStatistics(settings.getStatistics()
                + " " + yesterday + ": "
                + "AWAKENING=" + settings.getAwakening()
                + ", UNLOCK=" + settings.getUnlock()
                + ", BUTTON=" + settings.getStatButton() + " ");
        // Counters are reset only after the snapshot is stored, so the next day starts from zero.
        settings.setAwakening(0);
        settings.setUnlock(0);
        settings.setStatButton(Const.defoultStatButton);
        Log.d(tag, "Statistics make: " + "settings.getStatistics()=" + settings.getStatistics() );
        Config.log("Statistics make: " + "settings.getStatistics()=" + settings.getStatistics() );
        // Re-arms the alarm for the next round of make.
        new InitAlarm(context).initStatistics();
    }

    public void send() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("act", "stat");
        requestParams.put("dev", settings.getCodeApp());
        requestParams.put("stat", settings.getStatistics());
        Log.d(tag, "Statistics send=" + requestParams.toString());
        Config.log("Statistics send=" + requestParams.toString());

        // SyncHttpClient blocks the calling thread until the callbacks have run, so send must be
        // called off the main thread.
        SyncHttpClient syncHttpClient = new SyncHttpClient();
        syncHttpClient.get("http://stats.example/a2.php", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d(tag, "Statistics answer statusCode=" + statusCode);
                Config.log("Statistics answer statusCode=" + statusCode );
                // Any other status keeps the string, so it is sent again together with later
                // entries.
                if (statusCode == 200) settings.setStatistics("");
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(tag, "onFailure  Statistics send=" + error.getMessage());
                Config.log("onFailure  Statistics send=" + error.getMessage());
            }
        });
    }
}
