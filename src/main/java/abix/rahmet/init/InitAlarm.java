/*
 * Schedules the alarms that start BackService: a background run that repeats every six hours and a
 * one-shot statistics run shortly after midnight. Each alarm has its own request code and uses
 * FLAG_UPDATE_CURRENT. Calling initAll or initStatistics again therefore replaces the earlier
 * alarm with the same code instead of adding a second one.
 */
package abix.rahmet.init;

import abix.rahmet.service.BackService;
import abix.rahmet.utils.Config;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import java.util.Calendar;

public class InitAlarm {

    private static final String tag = "LSS";
    private Context context;

    public InitAlarm(Context context) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public static final int BACK_CODE = 1;
    public static final int ADVERTISING_CODE = 2;
    public static final int STATISTICS_CODE = 3;

    /**
     * Intervals are in milliseconds, e.g. 21600000 = 6 × 60 × 60 × 1000.
     */
    public static final long REPEAT_BACK = 21600000; // 6 часов
    public static final long REPEAT_ADVERTISING = 900000; // 15 минут

    private AlarmManager alarmManager;

    public void initAll () {
        Intent service;
        PendingIntent pIntent;

        // фоновая служба с интервалом 6 часов
        service = new Intent(context, BackService.class);
        service.putExtra("type", "background");
        pIntent = PendingIntent.getService(context, BACK_CODE, service, PendingIntent.FLAG_UPDATE_CURRENT);
        // ELAPSED_REALTIME does not wake the device. The first run fires at once and then repeats
        // every REPEAT_BACK, and the platform may batch repeating alarms.
        alarmManager.setRepeating(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime(),
                REPEAT_BACK,
                pIntent
        );

        // запускаем сообщение статистики
        initStatistics();


        Log.d(tag, "InitAlarm start");
        Config.log("InitAlarm start");

    } // конец void initAll()

    public void initStatistics() {
        Calendar calendar;
        PendingIntent statPendingIntent;
        Intent serviceStat;

        // Targets 00:10:00 tomorrow in local time. The lenient Calendar carries an overflowing day
        // into the next month, e.g. on the 31st of a 31-day month day 32 becomes 00:10 on the 1st.
        calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 10);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);

        serviceStat = new Intent(context, BackService.class);
        serviceStat.putExtra("type", "statistics");
        statPendingIntent = PendingIntent.getService(context, STATISTICS_CODE, serviceStat, PendingIntent.FLAG_UPDATE_CURRENT);

        // Each branch arms a single one-shot alarm, so a later day needs another initStatistics
        // call. On API 23 and up, setExactAndAllowWhileIdle also lets it fire while the device is
        // idle.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), statPendingIntent);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // SDK 19 версии (KitKat)
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), statPendingIntent);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            // SDK 23 версии (Marshmallow)
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), statPendingIntent);
        }
    } // конец void initStatistics()

}
