/*
 * Checks the app's helper code under Robolectric. It covers MainActivity's location step at
 * launch, the SqlDb notification table, Publication.move shifting stored ad slots and their link
 * lists in Settings, BrowsePicture's bitmap and file helpers, and Config.log. Several tests work
 * in the app's data folders given by Config paths, so files written in one step are read back in
 * the next through BrowsePicture.readTextFile. The launch test uses LaunchTest.launch and
 * LaunchTest.await to drive the main looper.
 */
package abix.rahmet;

import static org.junit.Assert.*;

import abix.rahmet.activity.MainActivity;
import abix.rahmet.database.NotificationObject;
import abix.rahmet.database.SqlDb;
import abix.rahmet.object.Publication;
import abix.rahmet.utils.BrowsePicture;
import abix.rahmet.utils.Config;
import abix.rahmet.utils.Const;
import abix.rahmet.utils.Settings;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The location lookup at launch, the notifications store, publications and files. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * Reads the whole log file on each call, so a check sees every line written since the previous
     * read.
     */
    private static String log() {
        return BrowsePicture.readTextFile(Config.appDataPath + "log.txt");
    }

    @Test
    public void launchLooksUpNoLocationWhileACountryIsSetAndGoesOn() throws Exception {
        MainActivity activity = LaunchTest.launch();
        // Waits up to about 5 s for this log line, because the lookup answers off the main thread.
        // The next lines expect the log never to report an empty country, the stored location to
        // stay empty and the activity to keep running.
        LaunchTest.await(() -> log().contains("Address: location == null"));
        assertFalse(log().contains("isCountryEmpty=true"));
        assertEquals("", new Settings(activity).getLocation());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void notificationsAreKeptInOrderAndEmptyOnesSkipped() {
        SqlDb db = new SqlDb(RuntimeEnvironment.getApplication());
        // The middle note has the text "[]", which the store is expected to skip, so three adds
        // leave two rows in the order they were added.
        String[][] notes = {{"com.a", "Hello", "12:00"}, {"com.b", "[]", "12:01"}, {"com.c", "Bye", "12:02"}};
        for (String[] note : notes) {
            NotificationObject object = new NotificationObject();
            object.setNotificationPackage(note[0]);
            object.setNotificationText(note[1]);
            object.setNotificationDTM(note[2]);
            db.addNotification(object);
        }
        List<NotificationObject> all = db.getAllNotifications();
        assertEquals(2, all.size());
        assertEquals("com.a", all.get(0).getNotificationPackage());
        assertEquals("Hello", all.get(0).getNotificationText());
        assertEquals("12:00", all.get(0).getNotificationDTM());
        assertEquals("Bye", all.get(1).getNotificationText());
    }

    @Test
    public void publicationMovesTheSlotsAndPutsTheNewOneFirst() throws Exception {
        Settings settings = new Settings(LaunchTest.launch());
        // Writes slots 0 to 8 except 3 as small text files, so the gap at slot 3 shows how the
        // shift treats a missing slot.
        new File(Config.appPubPath).mkdirs();
        for (int i = 0; i < 9; i++) {
            if (i != 3) BrowsePicture.saveStringToFile("pub" + i, Config.appPubPath + "20_" + i + ".jpg");
        }
        new File(Const.PATH_MEDIA_FILE).getParentFile().mkdirs();
        // The media file is what move is expected to put into slot 0; its text "new" makes that
        // copy easy to spot.
        BrowsePicture.saveStringToFile("new", Const.PATH_MEDIA_FILE);
        settings.setWww("http://ad.example");
        settings.setIdButton(5);
        // Worked example: each present slot i is copied to i+1, so pub0 lands in 20_1, pub2 in
        // 20_3 and pub8 in 20_9. Slot 20_5 gets pub4, and 20_4 still holds pub4 because there was
        // no pub3 to copy over it.
        new Publication().move();
        assertEquals("new", BrowsePicture.readTextFile(Config.appPubPath + "20_0.jpg"));
        assertEquals("pub0", BrowsePicture.readTextFile(Config.appPubPath + "20_1.jpg"));
        assertEquals("pub2", BrowsePicture.readTextFile(Config.appPubPath + "20_3.jpg"));
        assertEquals("pub4", BrowsePicture.readTextFile(Config.appPubPath + "20_5.jpg"));
        assertEquals("pub8", BrowsePicture.readTextFile(Config.appPubPath + "20_9.jpg"));
        assertEquals("pub4", BrowsePicture.readTextFile(Config.appPubPath + "20_4.jpg"));
        // The links list gets the www set above at index 0, with Const.URL_RAHMET after it; the
        // button ids list gets 5 at index 0 in the same way.
        JSONArray www = new JSONArray(settings.getPubWww());
        assertEquals("http://ad.example", www.getJSONObject(0).getString("pub_www"));
        assertEquals(Const.URL_RAHMET, www.getJSONObject(1).getString("pub_www"));
        assertEquals("5", new JSONArray(settings.getAllIdButton()).getJSONObject(0).getString("id_button"));

        settings.setWww("");
        settings.setIdButton(0);
        new Publication().move();
        www = new JSONArray(settings.getPubWww());
        assertEquals("http://publisher.example", www.getJSONObject(0).getString("pub_www"));
        assertEquals("http://ad.example", www.getJSONObject(1).getString("pub_www"));
        assertEquals("0", new JSONArray(settings.getAllIdButton()).getJSONObject(0).getString("id_button"));
        assertEquals("5", new JSONArray(settings.getAllIdButton()).getJSONObject(1).getString("id_button"));

        // With slot 0 removed before a third move, the test expects slot 1 to still read "new" and
        // the second link to stay the ad link.
        new File(Config.appPubPath + "20_0.jpg").delete();
        new Publication().move();
        assertEquals("new", BrowsePicture.readTextFile(Config.appPubPath + "20_1.jpg"));
        assertEquals("http://ad.example", new JSONArray(settings.getPubWww()).getJSONObject(1).getString("pub_www"));
    }

    @Test
    public void picturesAreScaledCroppedAndFilesRoundTrip() throws Exception {
        // A 300x100 bitmap in three 100 px bands: red, then green, then blue.
        Bitmap wide = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 100; y++) wide.setPixel(x, y, x < 100 ? Color.RED : x < 200 ? Color.GREEN : Color.BLUE);
        }
        // Scaling to height 50 makes the bitmap 150 px wide. A centred 50 px crop covers scaled x
        // 50 to 100, which is original x 100 to 200, so the pixels at x 2 and x 47 are both green.
        Bitmap square = BrowsePicture.scaleCropToFit(wide, 50, 50);
        assertEquals(50, square.getWidth());
        assertEquals(50, square.getHeight());
        assertEquals(Color.GREEN, square.getPixel(2, 25));
        assertEquals(Color.GREEN, square.getPixel(47, 25));

        File dir = Files.createTempDirectory("files").toFile();
        String source = dir + "/wide.jpg";
        assertTrue(BrowsePicture.saveBitmap(source, wide));
        // The preview must come out at exactly 40x60 even though the source is 3:1.
        assertTrue(BrowsePicture.makePreview(source, 40, 60, dir + "/preview.jpg"));
        Bitmap preview = BitmapFactory.decodeFile(dir + "/preview.jpg");
        assertEquals(40, preview.getWidth());
        assertEquals(60, preview.getHeight());

        assertTrue(BrowsePicture.saveStringToFile("text", dir + "/a.txt"));
        assertEquals("text", BrowsePicture.readTextFile(dir + "/a.txt"));
        assertTrue(BrowsePicture.saveBytesToFile(new byte[]{1, 2, 3}, dir + "/b.bin"));
        assertArrayEquals(new byte[]{1, 2, 3}, BrowsePicture.readFile(dir + "/b.bin"));
        // Two streams joined by SequenceInputStream check that the whole stream is written, not
        // only what the first read returns.
        assertTrue(BrowsePicture.saveInputStreamToFile(new SequenceInputStream(
                new ByteArrayInputStream("str".getBytes()), new ByteArrayInputStream("eam".getBytes())), dir + "/c.txt"));
        assertEquals("stream", BrowsePicture.readTextFile(dir + "/c.txt"));
        // Copies into a folder that does not exist yet, so copyFile is expected to create it.
        BrowsePicture.copyFile(dir + "/", "c.txt", dir + "/copy/", "d.txt");
        assertEquals("stream", BrowsePicture.readTextFile(dir + "/copy/d.txt"));
        // A missing file reads as an empty string through the text reader but as null through the
        // byte reader.
        assertEquals("", BrowsePicture.readTextFile(dir + "/missing.txt"));
        assertNull(BrowsePicture.readFile(dir + "/missing.txt"));

        // Points the base path at the temp folder, so log.txt starts empty and only these two
        // lines are counted.
        Config.setBasePath(dir.getPath());
        Config.log("first");
        Config.log("second");
        String[] lines = BrowsePicture.readTextFile(dir + "/log.txt").split("\n");
        assertEquals(2, lines.length);
        // Each line is a yyyy-MM-dd_HH:mm:ss timestamp, a tab, then the message.
        assertTrue(lines[0].matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d:\\d\\d:\\d\\d\tfirst"));
        assertTrue(lines[1].endsWith("\tsecond"));
    }
}
