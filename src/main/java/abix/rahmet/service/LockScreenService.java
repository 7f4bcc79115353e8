/*
 * Runs a sticky service whose first start registers a receiver for screen-on, screen-off and
 * user-present broadcasts and begins a ten-minute cycle. Each cycle starts BackService to fetch an
 * ad and sets an alarm that restarts this service with act ADVERTISING_CHECK. Later starts act on
 * the integer act extra: they either repeat the cycle or open TransparentActivity. When the
 * service is destroyed, it unregisters the receiver and asks the application to start it again.
 */
package abix.rahmet.service;

import abix.rahmet.activity.MyApplication;
import abix.rahmet.activity.TransparentActivity;
import abix.rahmet.receiver.LockScreenIntentReceiver;
import abix.rahmet.utils.Config;
import abix.rahmet.utils.Settings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

public class LockScreenService extends Service {

    private static final String Tag = "LSS";
    private Settings settings;
    public static final int ADVERTISING_CHECK = 6;
    public static final int START_TRANSPARENT = 7;
    /**
     * This flag keeps the receiver from being registered, and the cycle from being started, a
     * second time when onStartCommand runs again on the live instance.
     */
    boolean iam_started = false;
    boolean iam_set_bg;
    private BroadcastReceiver mReceiver;
    private AlarmManager alarmManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        settings = new Settings(this);
        alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        iam_set_bg = false;
        Log.d(Tag, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d(Tag, "service onStartCommand");

        if (!iam_started) {
            iam_started = true;
            Log.d(Tag, "Threads started. iam_started = false");

            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);

            mReceiver = new LockScreenIntentReceiver();
            registerReceiver(mReceiver, filter);

            runDelay();

            Log.d(Tag, "Inintialized...");

        } else {
            // Later starts without an act extra are ignored.
            if (intent.hasExtra("act")){
                int act = intent.getIntExtra("act", 0);

                if (act == ADVERTISING_CHECK) {
                    Log.d(Tag, "ADVERTISING_CHECK");
                    runDelay();
                } else if (act == START_TRANSPARENT) {
                    Log.d(Tag, "START_TRANSPARENT");
                    startActivity(new Intent(this, TransparentActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }

        }

        // START_STICKY asks the system to recreate the service after the service is killed.
        return START_STICKY;
    }

    private void runDelay(){
        Intent i = new Intent(this, LockScreenService.class).putExtra("act", ADVERTISING_CHECK) ;
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for this
        // check, so at most one is pending.
        PendingIntent pi = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
        startService(new Intent(this, BackService.class).putExtra("type", "advertising"));

        // Each branch uses the most exact alarm call its API level offers. setExact is used from
        // KitKat, and setExactAndAllowWhileIdle from Marshmallow so the alarm also fires in Doze.
        // 600000 ms is ten minutes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 600000L, pi);//10мин
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 600000L, pi);//10мин
        } else
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 600000L, pi);//10мин
        }
    }

    @Override
    public void onDestroy() {
        Config.log("!!! LockScreenService onDestroy()!");
        super.onDestroy();
        // This unregisters the receiver registered on first start. iam_started is reset before the
        // application restarts the service.
        unregisterReceiver(mReceiver);
        iam_started = false;
        MyApplication.restartService();
    }

}
