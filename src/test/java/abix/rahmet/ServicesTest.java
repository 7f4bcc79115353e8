/*
 * Robolectric tests that start LockScreenService, send screen and boot broadcasts, and call
 * InitAlarm, then read back from the shadows what got registered, started and scheduled. The
 * shadow application keeps a queue of started services, and nextService takes one entry from it
 * per call. A test therefore drains entries it does not check, so that later assertions see the
 * intent they expect. Alarms are read from the shadow AlarmManager, and the intent saved in each
 * alarm's PendingIntent shows what the alarm will fire.
 */
package abix.rahmet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import abix.rahmet.activity.MyApplication;
import abix.rahmet.activity.TransparentActivity;
import abix.rahmet.init.InitAlarm;
import abix.rahmet.receiver.LockScreenIntentReceiver;
import abix.rahmet.service.BackService;
import abix.rahmet.service.LockScreenService;
import abix.rahmet.utils.Settings;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/** The lock-screen service, the screen events, boot and the alarms. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * Set again by setUp before every test, over the application instance Robolectric supplies for
     * that test.
     */
    private Application app;
    private Settings settings;
    private AlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        settings = new Settings(app);
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Renders the next started service as its short class name, a colon, and then the "type"
     * string extra if present, or else the "act" int extra (0 when absent). For example,
     * ".service.LockScreenService:6" or ".service.BackService:unlock". Gives null once the queue
     * is empty.
     */
    private String nextService() {
        Intent intent = shadowOf(app).getNextStartedService();
        if (intent == null) return null;
        String name = intent.getComponent().getShortClassName();
        return intent.hasExtra("type") ? name + ":" + intent.getStringExtra("type") : name + ":" + intent.getIntExtra("act", 0);
    }

    /**
     * Reads the "type" extra of the intent wrapped by the alarm's PendingIntent, which is how the
     * background and statistics alarms are told apart.
     */
    private static String type(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent().getStringExtra("type");
    }

    @Test
    public void lockScreenServiceRegistersTheReceiverAndRechecks() {
        // The first start carries no "act" extra; flags are 0 and the start id is 1.
        ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);
        LockScreenIntentReceiver receiver = null;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof LockScreenIntentReceiver) {
                receiver = (LockScreenIntentReceiver) wrapper.getBroadcastReceiver();
                assertTrue(wrapper.getIntentFilter().hasAction(Intent.ACTION_SCREEN_ON));
                assertTrue(wrapper.getIntentFilter().hasAction(Intent.ACTION_SCREEN_OFF));
                assertTrue(wrapper.getIntentFilter().hasAction(Intent.ACTION_USER_PRESENT));
            }
        }
        assertNotNull(receiver);
        assertEquals(".service.BackService:advertising", nextService());
        ScheduledAlarm recheck = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, recheck.getType());
        // 600000 ms is ten minutes after the start; the 5000 ms tolerance absorbs the time between
        // scheduling and this assertion.
        assertEquals(System.currentTimeMillis() + 600000L, recheck.getTriggerAtMs(), 5000);
        assertEquals(6, shadowOf(recheck.operation).getSavedIntent().getIntExtra("act", 0));

        // Redelivering act 6, the value the recheck alarm carries, repeats the advertising request
        // and schedules the alarm again.
        service.withIntent(new Intent(app, LockScreenService.class).putExtra("act", 6)).startCommand(0, 2);
        assertEquals(".service.BackService:advertising", nextService());
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        // Act 7 opens TransparentActivity instead of starting a service.
        service.withIntent(new Intent(app, LockScreenService.class).putExtra("act", 7)).startCommand(0, 3);
        assertEquals(TransparentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screenEventsCountAwakeningsAndUnlocks() {
        Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);
        // Discards the advertising start queued by the first start command, so each round below
        // reads its own unlock entry.
        nextService();
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // Locked first, then unlocked. The counters stay at 1 after the second round, yet each
        // round still queues a BackService start of type "unlock".
        for (boolean locked : new boolean[]{true, false}) {
            shadowOf(keyguard).setKeyguardLocked(locked);
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            // Broadcasts wait on the main looper until it is idled; without this the receiver
            // would not yet have run when the counters are read.
            ShadowLooper.idleMainLooper();
            // Only the locked round counts.
            assertEquals(1, settings.getAwakening());
            assertEquals(1, settings.getUnlock());
            assertEquals(".service.BackService:unlock", nextService());
        }
    }

    @Test
    public void bootRestartsTheServiceAndAlarmsOfARegisteredDevice() {
        // With no id stored, boot starts nothing and schedules nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertNull(nextService());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        // Storing an id makes boot start LockScreenService with act 6 and set up both alarms.
        settings.setMyId(7);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(".service.LockScreenService:6", nextService());
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        // Restarting schedules the same two alarms again, and the count stays 2 rather than
        // growing to 4.
        MyApplication.restartService();
        assertEquals(".service.LockScreenService:6", nextService());
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void alarmsRepeatTheBackgroundAndScheduleStatistics() {
        new InitAlarm(app).initAll();
        List<ScheduledAlarm> all = shadowOf(alarms).getScheduledAlarms();
        assertEquals(2, all.size());
        // The order of scheduled alarms is not relied on, so both are picked out by their "type"
        // extra.
        ScheduledAlarm back = type(all.get(0)).equals("background") ? all.get(0) : all.get(1);
        ScheduledAlarm stat = back == all.get(0) ? all.get(1) : all.get(0);
        assertEquals(AlarmManager.ELAPSED_REALTIME, back.getType());
        // Six hours, 6 × 3600 × 1000 = 21,600,000 ms, repeating on elapsed time without waking the
        // device.
        assertEquals(6 * 3600 * 1000L, back.getIntervalMs());
        assertEquals(BackService.class.getName(), shadowOf(back.operation).getSavedIntent().getComponent().getClassName());
        assertEquals("statistics", type(stat));
        assertEquals(AlarmManager.RTC_WAKEUP, stat.getType());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(stat.getTriggerAtMs());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // The statistics alarm is a one-shot at 00:10 on the next calendar day, by wall-clock
        // time.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(0, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(10, at.get(Calendar.MINUTE));

        // Both alarms are cancelled first, so that the single alarm counted below can only come
        // from initStatistics.
        alarms.cancel(back.operation);
        alarms.cancel(stat.operation);
        new InitAlarm(app).initStatistics();
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals("statistics", type(shadowOf(alarms).getNextScheduledAlarm()));
    }
}
