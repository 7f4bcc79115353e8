package abix.rahmet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import abix.rahmet.data.Statistics;
import abix.rahmet.server.StandInServer;
import abix.rahmet.service.BackService;
import abix.rahmet.utils.Config;
import abix.rahmet.utils.Const;
import abix.rahmet.utils.Settings;

import android.app.AlarmManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** BackService's ad download, unlock check and background rotation, and the statistics. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /**
     * The tests fill its devices, balances and missing paths and read its requests and statistics
     * logs.
     */
    private StandInServer server;
    private Application app;
    private Settings settings;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Launching happens before the log is cleared below, so start-up traffic does not count as
        // the service's requests.
        LaunchTest.launch();
        app = RuntimeEnvironment.getApplication();
        settings = new Settings(app);
        server.devices.put("code", 101);
        server.balances.put("code", 4.0);
        settings.setCodeApp("code");
        settings.setMyId(101);
        // The directory of the media file must exist before the service can save a downloaded ad
        // there.
        new File(Const.PATH_MEDIA_FILE).getParentFile().mkdirs();
        server.requests.clear();
    }

    /** Starts BackService as an alarm or receiver does and waits until it has done its work. */
    private void run(String type) {
        // The "type" extra selects the job; startCommand is called with flags 0 and start id 1.
        Robolectric.buildService(BackService.class, new Intent(app, BackService.class).putExtra("type", type))
                .create().startCommand(0, 1);
        // Only non-main loopers are idled, so anything the service queues on the main thread stays
        // pending.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) shadowOf(looper).idle();
        }
    }

    private boolean lockWallpaperSet() {
        // FLAG_LOCK reads the lock-screen wallpaper only; a non-null bitmap means the service set
        // one.
        return shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_LOCK) != null;
    }

    @Test
    public void advertisingDownloadsTheNextAdAndSetsTheLockScreen() throws Exception {
        // With current id 4 the request must carry curr=4. The answer is expected to yield image
        // and button id 5, three allowed shows, a show count reset to 0, a future live time and a
        // balance of "6.0".
        settings.setIdImage(4);
        run("advertising");
        assertTrue(server.requests.get(0).startsWith("https:/a2.php?"));
        assertTrue(server.requests.get(0).contains("act=dnl"));
        assertTrue(server.requests.get(0).contains("curr=4"));
        assertTrue(settings.isShow());
        assertEquals(5, settings.getIdImage());
        assertEquals(5, settings.getIdButton());
        assertEquals(3, settings.getMaxNumberShow());
        assertEquals(0, settings.getCurrentNumberShow());
        assertTrue(settings.getLiveTime() > System.currentTimeMillis() / 1000);
        assertEquals("http://promo.example/ad/5", settings.getWww());
        assertEquals("6.0", settings.getBalance());
        assertFalse(settings.isCurrentShowIsDefault());
        // The downloaded ad must be written to the media file.
        byte[] saved = Files.readAllBytes(new File(Const.PATH_MEDIA_FILE).toPath());
        assertEquals((byte) 0xD8, saved[1]);
        assertTrue(lockWallpaperSet());
    }

    @Test
    public void refusalOrFailureSetsTheDefaultWallpaper() throws Exception {
        // An unregistered code makes the server refuse, and the service must then fall back to the
        // default wallpaper.
        settings.setCodeApp("unknown");
        run("advertising");
        assertFalse(settings.isShow());
        assertTrue(lockWallpaperSet());

        // The lock wallpaper is cleared so that the second check proves that the failed request
        // set it again.
        WallpaperManager.getInstance(app).setBitmap(null, null, true, WallpaperManager.FLAG_LOCK);
        assertFalse(lockWallpaperSet());
        // Marking the endpoint missing makes the request itself fail.
        server.missing.add("/a2.php");
        run("advertising");
        assertFalse(settings.isShow());
        assertTrue(lockWallpaperSet());
    }

    @Test
    public void unlockCountsViewsAndEndsTheShow() throws Exception {
        // An existing media file, a live time an hour ahead and at most 2 shows make the ad still
        // valid.
        new File(Const.PATH_MEDIA_FILE).createNewFile();
        settings.setShow(true);
        settings.setCurrentShowIsDefault(false);
        settings.setLiveTime(System.currentTimeMillis() / 1000 + 3600);
        settings.setMaxNumberShow(2);
        settings.setIdImage(8);
        // The first unlock only counts, 1 of 2, and sends nothing. The second reaches the maximum,
        // so the count resets and the next ad is fetched with curr=8, which moves the id to 9.
        run("unlock");
        assertEquals(1, settings.getCurrentNumberShow());
        assertTrue(server.requests.isEmpty());
        run("unlock");
        assertEquals(0, settings.getCurrentNumberShow());
        assertTrue(server.requests.get(0).contains("curr=8"));
        assertEquals(9, settings.getIdImage());

        settings.setCurrentShowIsDefault(false);
        // A live time one second in the past ends the show on unlock and switches to the default.
        settings.setLiveTime(System.currentTimeMillis() / 1000 - 1);
        run("unlock");
        assertFalse(settings.isShow());
        assertTrue(settings.isCurrentShowIsDefault());

        settings.setShow(true);
        settings.setCurrentShowIsDefault(false);
        settings.setLiveTime(0);
        // A live time of 0 with no media file must end the show the same way.
        new File(Const.PATH_MEDIA_FILE).delete();
        run("unlock");
        assertFalse(settings.isShow());
        assertTrue(settings.isCurrentShowIsDefault());
    }

    @Test
    public void backgroundSavesTheNextWallpaperOfTheGenderAndSendsStatistics() throws Exception {
        // "Male" maps to /bg/1/; max.txt is fetched first, then fon<n>.jpg. The saved statistics
        // go to the server prefixed with "code: " and are cleared afterwards.
        settings.setGender("Male");
        settings.setStatistics(" 2026-12-16: AWAKENING=1 ");
        run("background");
        assertTrue(server.requests.get(0).equals("/bg/1/max.txt"));
        assertEquals("/bg/1/fon0.jpg", server.requests.get(1));
        assertEquals(0, settings.getNumberBack());
        assertTrue(new File(Config.backPath).length() > 0);
        assertEquals("code:  2026-12-16: AWAKENING=1 ", server.statistics.get(0));
        assertEquals("", settings.getStatistics());

        // With fon2 missing, starting from 1 ends at 3, so the failed index is skipped. The next
        // run wraps back to 0.
        server.missing.add("/bg/1/fon2.jpg");
        settings.setNumberBack(1);
        run("background");
        assertEquals(3, settings.getNumberBack());
        run("background");
        assertEquals(0, settings.getNumberBack());

        // "Female" switches to /bg/2/, and from 0 the next picture is fon1, stored as 1.
        settings.setGender("Female");
        run("background");
        assertTrue(server.requests.contains("/bg/2/fon1.jpg"));
        assertEquals(1, settings.getNumberBack());

        // With rotation off, the job makes no request at all.
        settings.setRotateBack(false);
        server.requests.clear();
        run("background");
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void statisticsCountMakeAndSend() {
        Statistics statistics = new Statistics(app);
        // Codes 1 to 9 count per button (5 twice gives 2), 100 counts an awakening and 101 twice
        // gives 2 unlocks. 0 and 42 leave every checked value unchanged.
        for (int code : new int[]{1, 5, 5, 9, 100, 101, 101, 0, 42}) statistics.add(code);
        assertEquals("{\"1\":1,\"2\":0,\"3\":0,\"4\":0,\"5\":2,\"6\":0,\"7\":0,\"8\":0,\"9\":1}", settings.getStatButton());
        assertEquals(1, settings.getAwakening());
        assertEquals(2, settings.getUnlock());

        // The job records the counters under yesterday's date, resets them and schedules its next
        // run as another "statistics" alarm.
        run("statistics");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime());
        assertEquals(" " + day + ": AWAKENING=1, UNLOCK=2, BUTTON={\"1\":1,\"2\":0,\"3\":0,\"4\":0,\"5\":2,\"6\":0,\"7\":0,\"8\":0,\"9\":1} ",
                settings.getStatistics());
        assertEquals(0, settings.getAwakening());
        assertEquals(Const.defoultStatButton, settings.getStatButton());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals("statistics", shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getStringExtra("type"));

        // A failed send must keep the record; after a successful send it is cleared.
        server.missing.add("/a2.php");
        statistics.send();
        assertTrue(server.statistics.isEmpty());
        assertFalse(settings.getStatistics().isEmpty());
        server.missing.clear();
        statistics.send();
        assertTrue(server.statistics.get(0).contains("AWAKENING=1, UNLOCK=2"));
        assertEquals("", settings.getStatistics());
    }
}
