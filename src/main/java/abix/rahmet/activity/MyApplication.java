/*
 * Sets up process-wide state before any activity starts: the default font, the internal data path,
 * Config's base path and static references to the application and the running main screen.
 * restartService is called on each MainActivity resume; it pings LockScreenService and re-creates
 * the alarms when they are missing.
 */
package abix.rahmet.activity;

import abix.rahmet.R;
import abix.rahmet.init.InitAlarm;
import abix.rahmet.service.BackService;
import abix.rahmet.service.LockScreenService;
import abix.rahmet.utils.Config;
import abix.rahmet.utils.Settings;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.io.File;

public class MyApplication extends Application {

    private static final String tag = "LSS";

    public static MainActivity mainActivity;

    public static MyApplication myApplication;

    /**
     * Ends with the file separator, so callers can append file names directly;
     * MainActivity.isNeedInit checks this directory.
     */
    public static String appDataPath;

    @Override
    public void onCreate() {
        super.onCreate();

        // API 29 and up use the ViewPump Calligraphy interceptor and older versions the legacy
        // Calligraphy config, both with the same font and attribute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ViewPump.init(ViewPump.builder()
                    .addInterceptor(new CalligraphyInterceptor(
                            new CalligraphyConfig.Builder()
                                    .setDefaultFontPath("fonts/segoeuil_0.ttf")
                                    .setFontAttrId(R.attr.fontPath)
                                    .build()))
                    .build());
        }else {
            uk.co.chrisjenx.calligraphy.CalligraphyConfig.initDefault(new uk.co.chrisjenx.calligraphy.CalligraphyConfig.Builder()
                    .setDefaultFontPath("fonts/segoeuil_0.ttf")
                    .setFontAttrId(R.attr.fontPath)
                    .build());
        }

        myApplication = this;
        appDataPath = getFilesDir().getPath() + File.separator;

        String path = getExternalFilesDir(null).getAbsolutePath();
        Config.setBasePath(path);

    }

    @Override
    public void onTrimMemory(int level) {
        Config.log("onTrimMemory  level=" + String.valueOf(level));
        super.onTrimMemory(level);
    }

    public static void restartService() {
        // Nothing starts until a positive user id is stored; then LockScreenService receives the
        // ADVERTISING_CHECK action.
        if (new Settings(myApplication).getMyId() > 0) {
            myApplication.startService(new Intent(myApplication, LockScreenService.class).putExtra("act", LockScreenService.ADVERTISING_CHECK));
            // No pending intent for BackService means the alarms have to be set again
            boolean alarmUp = (PendingIntent.getService(myApplication, InitAlarm.BACK_CODE, new Intent(myApplication, BackService.class), PendingIntent.FLAG_NO_CREATE) == null);
            if (alarmUp) new InitAlarm(myApplication).initAll();
        }
    }

}
