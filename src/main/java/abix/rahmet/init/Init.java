package abix.rahmet.init;

import abix.rahmet.activity.MyApplication;
import abix.rahmet.utils.Config;
import abix.rahmet.utils.Settings;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Единоразовая инициализация при запуске приложения:
 * рабочие папки, размеры экрана и часовой пояс.
 */
public class Init {

    private Activity activity;
    private Settings settings;

    public Init(Activity activity) {
        this.activity = activity;
        settings = new Settings(activity);
    }

    public void init () {
        // Если папок для работы приложения нет, то создаем их
        File appDir = new File(MyApplication.appDataPath);
        if (!appDir.exists()) appDir.mkdirs();

        // The folder name is appended with no separator, so it is a subfolder only if appDataPath
        // ends with one.
        File appBackDir = new File(MyApplication.appDataPath + "back");
        if (!appBackDir.exists()) appBackDir.mkdirs();
        new File(Config.backPath).getParentFile().mkdirs();

        // Размеры экрана устройства
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Config.w = metrics.widthPixels;
        Config.h = metrics.heightPixels;

        // Swap so that w is always the shorter side and h the longer, whatever the orientation:
        // 1920x1080 in landscape is stored as w=1080, h=1920.
        if (Config.w > Config.h) {
            Config.h = metrics.widthPixels;
            Config.w = metrics.heightPixels;
        }

        settings.setScreenWidth(Config.w);
        settings.setScreenHeight(Config.h);

        // Часовой пояс
        Calendar mCalendar = new GregorianCalendar();
        TimeZone mTimeZone = mCalendar.getTimeZone();
        int mGMTOffset = mTimeZone.getRawOffset();
        // смещение часового пояса в часах, без учета перехода на летнее время
        long tz =  TimeUnit.HOURS.convert(mGMTOffset, TimeUnit.MILLISECONDS);
        // Converting to hours truncates toward zero, so +5:30 (19800000 ms) is stored as "5" and
        // -3:30 as "-3".
        settings.setTimeZone(String.valueOf(tz));
    }

}
