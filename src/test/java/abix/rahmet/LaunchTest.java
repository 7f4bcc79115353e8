/*
 * Drives MainActivity through its start under Robolectric. It checks the first-run setup, page
 * moves with the menu and back key, the one-time welcome dialog for a registered user, and the
 * share chooser. The other test classes also use the static helpers. launch builds the activity
 * and idles the main looper past its start, await polls while letting posted work run, and
 * register fills Settings so that the next launch takes the registered path.
 */
package abix.rahmet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import abix.rahmet.activity.MainActivity;
import abix.rahmet.service.LockScreenService;
import abix.rahmet.utils.Settings;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Launch, page navigation, the welcome message and sharing the app link. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs main-looper tasks posted up to 2.1 s ahead, so delayed work started during setup
        // has run before the test looks.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        return activity;
    }

    /** Runs the main looper until done holds, for at most 5 s: answers come on other threads. */
    static void await(java.util.function.BooleanSupplier done) {
        // At most 250 rounds of 20 ms, which is about 5 s. The condition is checked before each
        // round, so one that already holds costs no wait.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Lets callbacks that other threads posted to the main looper run before the next
            // check.
            ShadowLooper.idleMainLooper();
        }
        // Checks once more after the loop, so a timeout fails here with "timed out" rather than in
        // some later assert.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Stores what a registered user has filled in, so that a launch skips Init. */
    static Settings register(Settings settings) {
        // laterLaunchShowsTheWelcomeOnce relies on this gender, birth date, agreement flag, code
        // and non-zero id to make the next launch skip the form.
        settings.setGender("Male");
        settings.setBirth("1990-03-07");
        settings.setCheckBox(true);
        settings.setCodeApp("code");
        settings.setMyId(7);
        return settings;
    }

    @Test
    public void firstLaunchRunsInitAndOpensTheForm() {
        MainActivity activity = launch();
        Settings settings = new Settings(activity);
        ViewPager pager = activity.findViewById(R.id.pager);
        // There are two pages, and a first launch lands on page 1, the form.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(settings.getScreenWidth() > 0);
        assertTrue(settings.getScreenWidth() <= settings.getScreenHeight());
        // The time zone is stored as whole hours of the raw offset. For example, a +05:00 zone has
        // 18,000,000 ms and is stored as "5".
        assertEquals(String.valueOf(TimeUnit.MILLISECONDS.toHours(java.util.TimeZone.getDefault().getRawOffset())),
                settings.getTimeZone());
        assertEquals("1.0", settings.getVersionApp());
        assertFalse(settings.isFirstRun());
        assertEquals(View.GONE, activity.findViewById(R.id.frame_hand).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        // A first launch asks the system to ignore battery optimizations for this package.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, next.getAction());
        assertEquals("package:abix.rahmet", next.getDataString());
    }

    @Test
    public void menuOpensTheFormAndBackReturnsThenLeaves() {
        MainActivity activity = launch();
        ViewPager pager = activity.findViewById(R.id.pager);
        activity.showPage(0);
        activity.findViewById(R.id.menu).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Back on the form goes to page 0; back on page 0 finishes the activity.
        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterLaunchShowsTheWelcomeOnce() {
        MainActivity first = launch();
        register(new Settings(first));
        MainActivity second = launch();
        // A registered launch starts LockScreenService again.
        Intent restarted = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LockScreenService.class.getName(), restarted.getComponent().getClassName());
        assertEquals(0, ((ViewPager) second.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.text);
        assertEquals(second.getString(R.string.welcome), text.getText().toString());
        // Showing the welcome clears the instructions flag, and that flag is what keeps later
        // launches from showing it again.
        assertFalse(new Settings(second).isShowInstructions());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        // Clears Robolectric's record of dialogs, so the null check after the third launch sees
        // only dialogs that launch creates.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void shareSendsThePlayLink() {
        MainActivity activity = launch();
        // Drops the battery-optimization request started at launch, so the next started activity
        // is the chooser.
        shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(MainActivity.LINK_TO_PLAY, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
