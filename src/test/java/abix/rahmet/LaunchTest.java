package abix.rahmet;

import static org.junit.Assert.*;

import abix.rahmet.activity.MainActivity;
import abix.rahmet.utils.Settings;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchOpensTheForm() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Settings settings = new Settings(activity);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(settings.getScreenWidth() > 0);
        assertTrue(settings.getScreenWidth() <= settings.getScreenHeight());
        assertFalse(settings.getTimeZone().isEmpty());
        assertFalse(settings.isFirstRun());
        ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.frame_hand).getVisibility());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, next.getAction());
    }
}
