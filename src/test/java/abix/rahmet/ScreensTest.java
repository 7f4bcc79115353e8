/*
 * Checks ShowWallpaper and ShareActivity. ShowWallpaper downloads one ad's picture and offers
 * open, disable and share buttons; ShareActivity lists the apps that accept a sent file. Each test
 * first starts StandInServer and launches MainActivity, keeping its Settings to read what the
 * screens store. The show helper hands an ad to ShowWallpaper as Gson JSON in the "reclame_object"
 * extra and waits for the progress frame to hide. The opened helper presses the open button and
 * reports where the started intent goes, and share targets are registered in Robolectric's package
 * manager before ShareActivity is built.
 */
package abix.rahmet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import abix.rahmet.activity.ShareActivity;
import abix.rahmet.activity.ShowWallpaper;
import abix.rahmet.rest.model.Reclame;
import abix.rahmet.server.StandInServer;
import abix.rahmet.utils.Config;
import abix.rahmet.utils.Settings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The wallpaper screen of one ad and the screen that shares a file. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private Settings settings;

    @Before
    public void start() throws Exception {
        StandInServer.start();
        settings = new Settings(LaunchTest.launch());
    }

    private ShowWallpaper show(int btn, String url, String file) {
        // Only the url, btn and file arguments vary between calls.
        Reclame reclame = new Reclame("0", "", 4, 1, "0", 3, "0", url, btn, file);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowWallpaper.class)
                .putExtra("reclame_object", new Gson().toJson(reclame));
        ShowWallpaper activity = Robolectric.buildActivity(ShowWallpaper.class, intent).setup().get();
        // Both the successful download and the failing one pass through this wait before their
        // checks.
        LaunchTest.await(() -> activity.findViewById(R.id.progress_frame).getVisibility() == View.GONE);
        return activity;
    }

    private static String opened(Activity activity) {
        activity.findViewById(R.id.button_open).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns the class name for an explicit intent, and otherwise the data URL the intent
        // would view.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    @Test
    public void wallpaperIsDownloadedShownAndItsButtonsWork() throws Exception {
        // An old file in the download folder is expected to be removed when a new picture is
        // fetched.
        File dir = new File(Environment.getExternalStorageDirectory(), "temp_infogram");
        dir.mkdirs();
        File old = new File(dir, "1.jpg");
        old.createNewFile();
        // The link is passed Base64-encoded, and the file URL has spaces around it that the
        // download is expected to cope with.
        String link = android.util.Base64.encodeToString("http://promo.example/ad/4".getBytes(), android.util.Base64.DEFAULT);
        ShowWallpaper activity = show(0, link, " http://content-host.example/ads/4.jpg ");
        assertFalse(activity.isFinishing());
        assertFalse(old.exists());
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].length() > 0);

        for (int id : new int[]{R.id.button_left, R.id.button_open, R.id.button_right}) {
            View button = activity.findViewById(id);
            // Each button must have a width and lie within its parent.
            assertTrue(button.getWidth() > 0 && button.getRight() <= ((View) button.getParent()).getWidth());
        }
        assertEquals("http://promo.example/ad/4", opened(activity));
        assertEquals("http://promo.example", opened(show(7, "", "http://content-host.example/ads/4.jpg")));
        assertEquals("http://promo.example", opened(show(7, "not base64!", "http://content-host.example/ads/4.jpg")));
        assertEquals(ShareActivity.class.getName(), opened(show(5, link, "http://content-host.example/ads/4.jpg")));

        // Turning off the automatic wallpaper copies the picture to Config.backPath, turns
        // rotation off and counts a press under key 6.
        activity.findViewById(R.id.button_left).performClick();
        assertEquals(activity.getString(R.string.you_disabled_automatic_wallpaper),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
        assertEquals(files[0].length(), new File(Config.backPath).length());
        assertFalse(settings.isRotateBack());
        assertTrue(settings.getStatButton(), settings.getStatButton().contains("\"6\":1"));

        // The right button shares the downloaded file; at this point the stored count under key 5
        // reads 2.
        activity.findViewById(R.id.button_right).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(files[0].getPath(), share.getStringExtra("path_file"));
        assertTrue(settings.getStatButton().contains("\"5\":2"));

        activity.findViewById(R.id.cross).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadErrorShowsTheToastAndCloses() {
        // A missing picture shows the error toast and closes the screen.
        ShowWallpaper activity = show(0, "", "http://content-host.example/ads/missing.jpg");
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    private static void shareTarget(String packageName, String activityName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = activityName;
        info.activityInfo.processName = packageName;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("*/*"), info);
    }

    private static ShareActivity share(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("path_file", path);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    @Test
    public void shareListsTheKnownAppsAndSendsTheFile() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "temp_infogram/5.jpg");
        file.getParentFile().mkdirs();
        file.createNewFile();
        // With only an unknown app present, it is listed by its activity name.
        shareTarget("org.other.app", "org.other.app.Send");
        ShareActivity all = share(file.getPath());
        ListView list = all.findViewById(R.id.list_apps);
        assertEquals(1, list.getCount());
        assertEquals("org.other.app.Send", ((abix.rahmet.object.SelectedApp) list.getItemAtPosition(0)).name);

        // Once a known app is also present, the test expects the list to hold only that app.
        shareTarget("com.whatsapp", "com.whatsapp.ContactPicker");
        ShareActivity known = share(file.getPath());
        list = known.findViewById(R.id.list_apps);
        // Robolectric does not lay out list rows by itself; this creates them so that getChildAt
        // returns a row.
        shadowOf(list).populateItems();
        assertEquals(1, list.getCount());
        list.getChildAt(0).performClick();
        Intent sent = shadowOf(known).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        // The send targets the chosen package and carries the file as EXTRA_STREAM.
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("temp_infogram/5.jpg"));
    }

    @Test
    public void shareWithoutAppsShowsTheNoticeAndEnds() {
        // No share targets are registered in this test, so the notice is shown.
        ShareActivity activity = share("/none.jpg");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_no_app).getVisibility());
        activity.findViewById(R.id.button_end).performClick();
        assertTrue(activity.isFinishing());
    }
}
