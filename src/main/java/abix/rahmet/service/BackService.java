/*
 * Runs background jobs on IntentService's worker thread, chosen by the intent's "type" extra:
 * fetch the next ad, rotate the background picture, count a screen unlock, or build statistics.
 * Fetching an ad sends the current ad id and view count to the server, downloads the file named in
 * the JSON reply, stores the ad's limits in Settings and puts the file on the lock screen. If any
 * of that fails, the default wallpaper is restored instead. Each unlock adds one view; once the
 * view cap is reached or the ad expires, the default picture returns and a new ad is requested.
 * Settings holds the state these jobs share.
 */
package abix.rahmet.service;

import abix.rahmet.activity.MyApplication;
import abix.rahmet.data.Statistics;
import abix.rahmet.rest.LoadRetrofit;
import abix.rahmet.rest.model.Reclame;
import abix.rahmet.screen.WallPaper;
import abix.rahmet.utils.Config;
import abix.rahmet.utils.Const;
import abix.rahmet.utils.Settings;
import abix.rahmet.utils.Util;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.text.SimpleDateFormat;

import org.json.JSONException;

public class BackService extends IntentService {

    private Settings settings;
    private static final String Tag = "LSS";

    public BackService() {
        super("BackService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Settings is created again for each intent, so every job reads the currently stored
        // values.
        settings = new Settings(this);
        if (intent != null){
            // A "type" extra is required; a value that matches none of the four names does
            // nothing.
            if (intent.getStringExtra("type").equals("advertising")) {
                // Each job has its own try block, so its exception is only logged and the worker
                // goes on to the next intent.
                try {
                    loadMedia();
                } catch (Exception e){
                    String msg = e.getMessage()==null?"":e.getMessage();
                    Log.d(Tag, "onHandleIntent Exception loadMedia()="+ msg);
                    Config.log("onHandleIntent Exception loadMedia()="+ msg);
                    e.printStackTrace();
                }
            } else
            if (intent.getStringExtra("type").equals("background")) {
                try {
                    loadBack();
                } catch (Exception e){
                    String msg = e.getMessage()==null?"":e.getMessage();
                    Log.d(Tag, "onHandleIntent Exception loadBack()="+ msg);
                    Config.log("onHandleIntent Exception loadMedia()="+ msg);
                    e.printStackTrace();
                }
            } else
            if (intent.getStringExtra("type").equals("unlock")) {
                try {
                    check();
                } catch (Exception e){
                    String msg = e.getMessage()==null?"":e.getMessage();
                    Log.d(Tag, "onHandleIntent Exception check()="+ msg);
                    Config.log("onHandleIntent Exception loadMedia()="+ msg);
                    e.printStackTrace();
                }
            } else
            if (intent.getStringExtra("type").equals("statistics")) {
                try {
                    new Statistics(this).make();
                } catch (Exception e){
                    String msg = e.getMessage()==null?"":e.getMessage();
                    Log.d(Tag, "onHandleIntent Exception Statistics="+ msg);
                    Config.log("onHandleIntent Exception loadMedia()="+ msg);
                    e.printStackTrace();
                }
            }
        }
    }

    public void loadMedia() {

        // A new ad is requested only when none is active, the device is online and registration
        // has stored a positive id. Otherwise the method only logs which condition stopped it.
        if (!settings.isShow() && Util.isOnline(MyApplication.myApplication) && settings.getMyId()>0) {
            Log.d(Tag, "LOAD MEDIA settings.getCodeApp()="+settings.getCodeApp());

            RequestParams requestParams = new RequestParams();
            requestParams.put("act", "dnl");
            requestParams.put("dev", settings.getCodeApp());
            requestParams.put("ver", settings.getVersionApp());
            requestParams.put("mtype", "20");
            // curr and cnt report the current ad id and how many times it has been viewed.
            requestParams.put("curr", String.valueOf(settings.getIdImage()));
            requestParams.put("cnt", String.valueOf(settings.getCurrentNumberShow()));


            Log.d(Tag, "ЗАПРОС="+requestParams.toString());
            Config.log("ЗАПРОС РЕКЛАМЫ=https://content-host.example/a2.php"+requestParams.toString());

            // SyncHttpClient runs the request and calls the handler on this worker thread, so
            // loadFile's download also happens here.
            SyncHttpClient client = new SyncHttpClient();
            client.get("https://content-host.example/a2.php", requestParams, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] body) {

                    // loadnew becomes true only when an OK reply's file was saved. Every other
                    // path, including a non-200 status or an empty body, restores the default
                    // wallpaper.
                    boolean loadnew = false;

                    if (statusCode == 200) {

                        String strResponse = null;
                        // An empty body leaves strResponse null; Gson returns null for null input,
                        // so the reply counts as having no ad.
                        if (body != null && body.length > 0) {
                            strResponse = new String(body);
                            Log.d(Tag, "Ответ: statusCode == 200 answer="+strResponse);
                            Config.log("Ответ: statusCode == 200 answer="+strResponse);
                        }

                        Reclame reclame = null;
                        try {
                            reclame = new Gson().fromJson(strResponse, Reclame.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                        if (reclame != null && reclame.isOk()) {
                            loadnew = loadFile(reclame);
                        } else if (reclame != null) {
                            Log.d(Tag, "ОТВЕТ onSuccess NOT Ok " + reclame.getRestext());
                            Config.log("ОТВЕТ onSuccess NOT Ok " + reclame.getRestext());
                        }
                    }

                    if (!loadnew){
                        Config.setDefaultWallpaper();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.d(Tag, "onFailure  error.getMessage()=" + error.getMessage());
                    Config.log("ОТВЕТ onFailure  error.getMessage()=" + error.getMessage());

                    Config.setDefaultWallpaper();
                }

            });

        } else {
            Log.d(Tag, "settings.isShow() || !Util.isOnline(MyApplication.myApplication) || settings.getMyId() <= 0");
            Config.log("ЗАПРОС РЕКЛАМЫ ПРЕРВАН settings.isShow() || !Util.isOnline(MyApplication.myApplication) || settings.getMyId() <= 0 " +
                       " settings.getMyId()=" + settings.getMyId());
            Config.log("settings.isShow() = "+settings.isShow());
            Config.log("!Util.isOnline(MyApplication.myApplication) = "+!Util.isOnline(MyApplication.myApplication));
            Config.log("settings.getMyId() = "+settings.getMyId());
        }
    }

    private boolean loadFile(Reclame reclame) {

        try {
            // The URL is trimmed and its inner spaces are percent-encoded: " a b.jpg " becomes
            // "a%20b.jpg".
            String urlFile = reclame.getFile().trim().replaceAll(" ","%20");

            LoadRetrofit loadRetrofit = new LoadRetrofit(this);
            // saveFile returns the HTTP status. Only 200 counts as success; any other code returns
            // false, and the caller then sets the default wallpaper.
            int codeResponse = loadRetrofit.saveFile(urlFile, Const.PATH_MEDIA_FILE);

            if (codeResponse == 200) {
                Log.d(Tag, "Saved file=" + urlFile);
                Config.log("Saved file=" + urlFile);

                // The order is metadata first, then the flag, then the image, so Settings already
                // holds the new ad with a zero counter when the lock screen shows it.
                readAnswer(reclame);
                WallPaper wallPaper = new WallPaper(this);
                wallPaper.setAdvertising();
                Config.setWallpaperLockScreen(Const.PATH_MEDIA_FILE);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(Tag, "Saved file Exception=" + e.getMessage());
            Config.log("Saved file Exception=" + e.getMessage());
        }
        return false;
    }

    private void loadBack() {
        // Rotation runs only when the device is online and rotation is enabled. isMan picks one of
        // two picture sets, both for the max index and for the files.
        if (Util.isOnline(MyApplication.myApplication) && settings.isRotateBack() ) {

            SyncHttpClient client = new SyncHttpClient();
            String str;
            if (settings.isMan()){
                str = "http://content-host.example/bg/1/max.txt";
            } else {
                str = "http://content-host.example/bg/2/max.txt";
            }

            Config.log("GET URL: "+str);

            client.get(str, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] body) {

                    if (statusCode == 200) {

                        if (body != null && body.length > 0) {
                            String strResponse = new String(body);
                            Log.d(Tag, "MaxNumber=" + strResponse);
                            Config.log("MaxNumber=" + strResponse);

                            // The body is trimmed and parsed as the highest picture index, so
                            // "12\n" gives 12.
                            loadBackFile(Integer.valueOf(strResponse.trim()));

                        } else {
                            Log.d(Tag, "MaxNumber НЕ получен ");
                            Config.log("MaxNumber НЕ получен ");
                        }
                    } else {
                        Log.d(Tag, "MaxNumber НЕ получен ");
                        Config.log("MaxNumber НЕ получен ");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.d(Tag, "onFailure MaxNumber НЕ получен ");
                    Config.log("onFailure MaxNumber НЕ получен ");
                }

            });

        } else {
            Log.d(Tag, "Запрос обоев ПРЕРВАН - сеть отсутствует либо установлены постоянные обои");
            Config.log("Запрос обоев ПРЕРВАН - сеть отсутствует либо установлены постоянные обои");
        }
    }

    private void loadBackFile(int maxNumber){

        // Rotation starts after the last saved index and wraps to 0 past maxNumber: with last 5
        // and max 5 it starts at 0.
        int nextNumber = settings.getNumberBack() + 1;
        if (nextNumber > maxNumber){
            nextNumber = 0;//Сбрасываем на начало
        }

        // There are at most maxNumber+1 attempts, so each index from 0 to maxNumber is tried no
        // more than once.
        for (int i = 0; i <= maxNumber; i++){

            String nameFile = String.valueOf(nextNumber) + ".jpg";
            String url;

            if (settings.isMan()) {
                url = "http://content-host.example/bg/1/fon" + nameFile;
            } else {
                url = "http://content-host.example/bg/2/fon" + nameFile;
            }

            Config.log("GET URL: "+url);

            LoadRetrofit loadRetrofit = new LoadRetrofit(this);
            // Every download writes to the same backPath file.
            int codeResponse = loadRetrofit.saveFile(url, Config.backPath);

            if (codeResponse == 200) {

                Log.d(Tag, "Saved back file=" + nameFile);
                Config.log("Saved back file=" + nameFile);

                settings.setNumberBack(nextNumber);
                // The wallpaper is reapplied only while the default picture is marked as showing,
                // so an active ad stays on screen.
                if (settings.isCurrentShowIsDefault()){
                    WallPaper wallPaper = new WallPaper(this);
                    wallPaper.setDefault();
                }
                break;//При успешном сохранении выхоим из цикла
            } else

            if (codeResponse == 404) {
                nextNumber++;
                if (nextNumber > maxNumber){
                    nextNumber = 0;
                }

                Log.d(Tag, "Ответ на запрос обоев code == 404 nextNumber=" + nextNumber);
                Config.log("Ответ на запрос обоев code == 404 nextNumber=" + nextNumber);
            } else {
                Log.d(Tag, "Ответ на запрос обоев code=" + codeResponse);
                Config.log("Ответ на запрос обоев code=" + codeResponse);
                break;//При ошибке выходим из цикла
            }
        }

        // Stored statistics are sent after the rotation attempt, whatever its outcome.
        if (!settings.getStatistics().equals("")) {
            new Statistics(this).send();
        }
    }


    private void readAnswer(Reclame reclame) {

        int idButton = reclame.getBtn();

        int max = reclame.getMax();

        String liveDate = reclame.getTtl();

        // ttl is an expiry time in seconds since the epoch: check compares it with
        // currentTimeMillis/1000, and the log multiplies it by 1000. Text that is not a number
        // throws here.
        long live = Long.parseLong(liveDate.trim(), 10);

        String www = reclame.getUrl();
        //Надо еще раскодировать из формата base64
        if (www.length()>0) {

            try {
                byte[] data = Base64.decode(www.getBytes(), Base64.DEFAULT);
                www = new String(data);//Переводим байты в строку
            } catch (Exception ex){
                www = "";
            }
        }

        int id = reclame.getMid();

        // The balance is updated only when the reply includes one.
        if (reclame.getBalance() != null){
            settings.setBalance(reclame.getBalance());
        }

        settings.setIdButton(idButton);
        settings.setMaxNumberShow(max);
        // The counter restarts at 0 and show is set true; these are the values check and incViews
        // read on each unlock.
        settings.setCurrentNumberShow(0);
        settings.setShow(true);
        settings.setLiveTime(live);
        settings.setWww(www);
        settings.setIdImage(id);
        Log.d(Tag, "Saved: MaxNumberShow=" + max + "  liveDate=" + new SimpleDateFormat("HH:mm EEEE, d MMMM yyyy").format(live*1000) + " www=" + www + " IdImage=" + id + " settings.isShow()=" + settings.isShow() + " idButton=" + idButton);
        Config.log("Saved: MaxNumberShow=" + max + "  liveDate=" + new SimpleDateFormat("HH:mm EEEE, d MMMM yyyy").format(live*1000) + " www=" + www + " IdImage=" + id + " settings.isShow()=" + settings.isShow() + " idButton=" + idButton);
    }

    private void check() {

        Config.log("UNLOCK EVENT");

        // Without the ad file the ad cannot be displayed, so it is marked inactive.
        File file = new File(Const.PATH_MEDIA_FILE);
        if (!file.exists()) {
            settings.setShow(false);
            Log.d(Tag, "!file.exists() Const.PATH_MEDIA_FILE=" + Const.PATH_MEDIA_FILE);
            Config.log("!file.exists() Const.PATH_MEDIA_FILE=" + Const.PATH_MEDIA_FILE);
        }

        // An expiry of 0 means the ad never expires. With ttl 1000 and a current time of 1001
        // seconds, the ad becomes inactive.
        if (settings.getLiveTime() != 0 && settings.getLiveTime() < System.currentTimeMillis() / 1000) {
            settings.setShow(false);
            Log.d(Tag, " settings.getLiveTime() < System.currentTimeMillis() / 1000L");
            Config.log("INACTIVE settings.getLiveTime() < System.currentTimeMillis() / 1000L");
        } else {
            Config.log("STILL ACTIVE");
        }

        // An active ad counts this unlock as a view. An inactive one restores the default
        // wallpaper, but only if the default is not already marked as showing.
        if (settings.isShow()) {
            Config.log("do IncView");
            try {
                incViews();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (!settings.isCurrentShowIsDefault()){
                Config.log("SETTING DEFAULT WALLPAPER");
                WallPaper wallPaper = new WallPaper(this);
                wallPaper.setDefault();
            }
        }

    }

    private void incViews() throws JSONException {

        // With current 2 and max 3, the counter becomes 3 and 3 >= 3, so the ad ends. With max 0,
        // the first view already ends it.
        int currentNumberShow = settings.getCurrentNumberShow();
        int maxNumberShow = settings.getMaxNumberShow();
        Log.d(Tag, "currentNumberShow=" + currentNumberShow + "  maxNumberShow=" + maxNumberShow + "  settings.isShow()=" + settings.isShow());
        Config.log("ПОКАЗАНО(currentNumberShow)=" + (currentNumberShow+1) + "  maxNumberShow=" + maxNumberShow + "  settings.isShow()=" + settings.isShow());

        settings.setCurrentNumberShow(currentNumberShow + 1);



        if ((currentNumberShow+1) >= maxNumberShow) {
            settings.setShow(false);

            WallPaper wallPaper = new WallPaper(this);
            wallPaper.setDefault();

            // Because show was just set false, loadMedia's first condition passes and a new ad is
            // requested at once.
            loadMedia(); //Запрашиваем следующую рекламу
            Log.d(Tag, "incViews star loadMedia()");
        }
    }

}
