/*
 * Registers a user by pressing confirm on MainActivity's form while StandInServer answers the
 * device and registration calls, then pages through the ad archive list. Each test starts a fresh
 * server and launch and presets gender and birth, so the form is complete unless a test clears a
 * field. Replies arrive on other threads, so checks wait with LaunchTest.await, and error waits
 * for a new dialog before returning its error text. The tests cover a successful registration, the
 * checks the form makes before any request, and how server refusals and HTTP failures are shown.
 */
package abix.rahmet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import abix.rahmet.activity.MainActivity;
import abix.rahmet.activity.ShowWallpaper;
import abix.rahmet.card.Card;
import abix.rahmet.rest.model.Reclame;
import abix.rahmet.server.StandInServer;
import abix.rahmet.service.LockScreenService;
import abix.rahmet.utils.Settings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Registration from the form against the stand-in server, then the ads archive. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private StandInServer server;
    private MainActivity activity;
    private Settings settings;

    @Before
    public void launch() throws Exception {
        server = StandInServer.start();
        activity = LaunchTest.launch();
        settings = new Settings(activity);
        settings.setGender("Male");
        settings.setBirth("1990-03-07");
        // Card.IS_CAN_LOAD is static and ends false after a full archive read, so it is reset
        // before each test.
        Card.IS_CAN_LOAD = true;
    }

    private void confirm(boolean agree) {
        // A click toggles the agreement checkbox, so calling confirm(true) twice would uncheck it.
        // That is why later clicks within a test press confirm directly.
        if (agree) activity.findViewById(R.id.checkbox).performClick();
        activity.findViewById(R.id.confirm).performClick();
    }

    private String error() {
        // Remembers the dialog shown now and waits until a different one appears, since the server
        // reply comes back asynchronously.
        Dialog dialog = ShadowDialog.getLatestDialog();
        LaunchTest.await(() -> ShadowDialog.getLatestDialog() != dialog);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.error)).getText().toString();
    }

    @Test
    public void confirmRegistersAndFillsTheArchive() {
        confirm(true);
        LaunchTest.await(() -> settings.getMyId() > 0);
        // Registration takes two requests: act=dev to get a device code, then act=reg with that
        // code. Male is sent as gender=1.
        assertTrue(server.requests.get(0).startsWith("/a2.php?{act=dev}"));
        assertTrue(server.requests.get(1).contains("act=reg"));
        assertTrue(server.requests.get(1).contains("gender=1"));
        assertTrue(server.requests.get(1).contains("year=1990-03-07"));
        // The code the server handed out is stored, and the id the server assigned to that code
        // becomes myId.
        assertEquals(server.devices.keySet().iterator().next(), settings.getCodeApp());
        assertEquals((int) server.devices.get(settings.getCodeApp()), settings.getMyId());
        assertEquals("0.00", settings.getBalance());
        assertTrue(settings.isCheckBox());
        assertEquals(View.GONE, activity.findViewById(R.id.text_personal_details).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_switch).getVisibility());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LockScreenService.class.getName(), service.getComponent().getClassName());

        // The archive: page 0 after registration, then the next pages as the list is read.
        ListView list = activity.findViewById(R.id.list_card);
        // The first page brings 10 rows.
        LaunchTest.await(() -> list.getCount() == 10);
        while (Card.IS_CAN_LOAD) {
            int before = list.getCount();
            // Asking the adapter for the last row's view is what triggers the next page. The wait
            // ends when more rows arrive or when IS_CAN_LOAD turns false at the end.
            list.getAdapter().getView(before - 1, null, list);
            LaunchTest.await(() -> list.getCount() > before || !Card.IS_CAN_LOAD);
        }
        // 25 rows with 25 distinct mids show that no page was added twice.
        assertEquals(25, list.getCount());
        assertFalse(Card.IS_CAN_LOAD);
        Set<Integer> mids = new HashSet<>();
        for (int i = 0; i < list.getCount(); i++) mids.add(((Reclame) list.getAdapter().getItem(i)).getMid());
        assertEquals(25, mids.size());

        // Row 3 shows "3", hides the left button and uses button_open_4 on the right. Clicking its
        // image opens ShowWallpaper with the ad as JSON, and that ad's mid is 4.
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("3", ((TextView) row.findViewById(R.id.text)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.button_left).getVisibility());
        assertEquals(R.drawable.button_open_4,
                shadowOf(((android.widget.ImageView) row.findViewById(R.id.button_right)).getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.image).performClick();
        Intent show = shadowOf(activity).getNextStartedActivity();
        // Skips other started activities, including ones with no component, until the
        // ShowWallpaper intent turns up.
        while (show != null && !ShowWallpaper.class.getName().equals(show.getComponent() == null ? null : show.getComponent().getClassName())) {
            show = shadowOf(activity).getNextStartedActivity();
        }
        Reclame shown = new Gson().fromJson(show.getStringExtra("reclame_object"), Reclame.class);
        assertEquals(4, shown.getMid());
    }

    @Test
    public void storedCodeIsKeptAndAnUnknownOneIsRefused() {
        // A stored code skips the act=dev step. The server does not know "stale", so its refusal
        // text is shown with the leading space, and neither the code nor the id changes.
        settings.setCodeApp("stale");
        confirm(true);
        assertEquals(" Unknown device", error());
        assertEquals("stale", settings.getCodeApp());
        assertEquals(0, settings.getMyId());
    }

    @Test
    public void formErrorsComeBeforeAnyRequest() {
        // The checks run in order: agreement first, then a filled form, then a network. The final
        // assert shows that none of them sent a request.
        confirm(false);
        assertEquals(activity.getString(R.string.your_need_accept_agreement),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.error)).getText().toString());
        settings.setBirth("");
        confirm(true);
        assertEquals(activity.getString(R.string.please_fill_form),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.error)).getText().toString());
        settings.setBirth("1990-03-07");
        // Removes the active network. The checkbox is still checked from the previous
        // confirm(true), so only the network check fails.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.confirm).performClick();
        assertEquals(activity.getString(R.string.no_internet),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.error)).getText().toString());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void serverRefusalsAndFailuresShowTheError() {
        // When the server refuses new devices, its reason is shown; with the reason set to null,
        // the error text is empty.
        server.acceptDevices = false;
        confirm(true);
        assertEquals("No new devices now", error());
        server.deviceRefusal = null;
        activity.findViewById(R.id.confirm).performClick();
        assertEquals("", error());

        server.acceptDevices = true;
        // A refused registration shows the generic error with a period added and leaves myId at 0.
        server.acceptRegistrations = false;
        activity.findViewById(R.id.confirm).performClick();
        assertEquals(activity.getString(R.string.error_has_occurred) + ".", error());
        assertEquals(0, settings.getMyId());

        // An unknown path makes the server answer 404, and its status line becomes the error text.
        server.missing.add("/a2.php");
        activity.findViewById(R.id.confirm).performClick();
        assertEquals("404 Not Found", error());
    }
}
