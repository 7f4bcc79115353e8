/*
 * Drives the app's dialogs through their own buttons and list rows inside a launched MainActivity
 * and checks what they show and what they save. About, Agreement, Error and Message must close on
 * their buttons, and HTML given to Agreement and Message is shown as plain text. CellOperator and
 * Locate must refuse OK with a toast until a row is picked, then store the choice in Settings and
 * write it into the label passed to create. The battery icon is checked against sticky battery
 * broadcasts.
 */
package abix.rahmet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import abix.rahmet.activity.MainActivity;
import abix.rahmet.dialog.About;
import abix.rahmet.dialog.Agreement;
import abix.rahmet.dialog.CellOperator;
import abix.rahmet.dialog.Error;
import abix.rahmet.dialog.Locate;
import abix.rahmet.dialog.Message;
import abix.rahmet.screen.Battery;
import abix.rahmet.utils.Settings;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.support.v4.content.ContextCompat;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The plain dialogs, the operator and location choosers and the battery icon. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private MainActivity activity;

    @Before
    public void launch() {
        activity = LaunchTest.launch();
    }

    /**
     * Throws ClassCastException if the id does not belong to a TextView.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static ListView list(Dialog dialog) {
        // populateItems makes the shadow create the adapter's rows, so getChildAt works without a
        // real layout pass.
        ListView list = dialog.findViewById(R.id.list_view);
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void plainDialogsShowTheirTextAndClose() {
        About about = new About(activity);
        about.create("1.0");
        assertEquals("1.0", text(about, R.id.version));
        about.findViewById(R.id.button_close).performClick();
        assertFalse(about.isShowing());

        // Every pairing of the two close buttons and the two layouts is tried, four dialogs in
        // all. With scroll on, the text view's direct parent is a ScrollView.
        for (int button : new int[]{R.id.cross, R.id.button_ok}) {
            for (boolean scroll : new boolean[]{true, false}) {
                Agreement agreement = new Agreement(activity);
                agreement.create("<b>Terms</b>", scroll);
                assertEquals("Terms", text(agreement, R.id.agreement));
                assertEquals(scroll, agreement.findViewById(R.id.agreement).getParent() instanceof ScrollView);
                agreement.findViewById(button).performClick();
                assertFalse(agreement.isShowing());
            }
        }

        Error error = new Error(activity);
        error.create("Title", "Text");
        assertEquals("Title", text(error, R.id.title_text));
        assertEquals("Text", text(error, R.id.error));
        error.findViewById(R.id.button_close).performClick();
        assertFalse(error.isShowing());

        Message message = new Message(activity);
        message.create("<i>Long</i> text");
        assertEquals("Long text", text(message, R.id.text));
        message.findViewById(R.id.button_ok).performClick();
        assertFalse(message.isShowing());
        // Message also accepts a string resource id in place of text.
        Message shortMessage = new Message(activity);
        shortMessage.create(R.string.no_internet);
        assertEquals(activity.getString(R.string.no_internet), text(shortMessage, R.id.text));
    }

    @Test
    public void operatorOfTheStoredCountryIsChosen() {
        Settings settings = new Settings(activity);
        settings.setCountryId("1");
        TextView label = new TextView(activity);
        CellOperator dialog = new CellOperator();
        dialog.create(label);
        ListView list = list(dialog);
        assertEquals(2, list.getCount());
        assertEquals("Kcell", ((TextView) list.getChildAt(1).findViewById(R.id.name_operator)).getText().toString());

        // OK with no row picked shows a toast and leaves the dialog open.
        dialog.findViewById(R.id.button_ok).performClick();
        assertEquals(activity.getString(R.string.operator_not_chosen), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Picks the second row, position 1 with id 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        dialog.findViewById(R.id.button_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("2", settings.getOperatorId());
        assertEquals("Kcell", settings.getOperatorName());
        assertEquals("Kcell", label.getText().toString());
    }

    @Test
    public void locationExpandsToCitiesAndSavesTheChosenOne() throws Exception {
        TextView label = new TextView(activity);
        Locate dialog = new Locate(activity);
        dialog.create(label);
        ListView list = list(dialog);
        // Two countries are expected, and the header shows the name with the dialling code in
        // parentheses.
        assertEquals(2, list.getCount());
        assertEquals("Kazakhstan(+7)", text(dialog, R.id.name_country_top));

        dialog.findViewById(R.id.button_ok).performClick();
        assertEquals(activity.getString(R.string.location_not_chosen), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        LinearLayout container = list.getChildAt(0).findViewById(R.id.container);
        // Tapping a country expands it. Its city rows are built by workers and handed to the UI
        // thread, hence settle(), after which the container holds one LinearLayout with two city
        // rows.
        list.performItemClick(list.getChildAt(0), 0, 0);
        settle();
        assertEquals(1, container.getChildCount());
        LinearLayout cities = (LinearLayout) container.getChildAt(0);
        assertEquals(2, cities.getChildCount());
        TextView almaty = cities.getChildAt(0).findViewById(R.id.name_city);
        assertEquals("Almaty", almaty.getText().toString());
        almaty.performClick();
        // A tapped city takes the selected-item colour.
        assertEquals(ContextCompat.getColor(activity, R.color.selected_item), ((ColorDrawable) almaty.getBackground()).getColor());

        dialog.findViewById(R.id.button_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Kazakhstan, Almaty", label.getText().toString());
        Settings settings = new Settings(activity);
        // The save writes city id "11", country id "1" and code "7" to Settings, and the country
        // name to default preferences under "country".
        assertEquals("11", settings.getIdCity());
        assertEquals("Almaty", settings.getCity());
        assertEquals("1", settings.getCountryId());
        assertEquals("7", settings.getCodeCountry());
        assertEquals("Kazakhstan", PreferenceManager.getDefaultSharedPreferences(activity).getString("country", ""));

        // A second tap on the expanded country collapses it and empties the container.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(0, container.getChildCount());

        // Rows recycled for the collapsed country before the other one's cities are built, after
        // a tap and when the list draws the expanded country again.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The expanded country's view is rebound to row 1 before its workers finish, and it must
        // end with no cities. A fresh row-0 view rebound to row 1 must likewise show no cities and
        // a hidden progress bar.
        list.getAdapter().getView(1, list.getChildAt(0), list);
        settle();
        assertEquals(0, container.getChildCount());
        View recycled = list.getAdapter().getView(0, null, list);
        list.getAdapter().getView(1, recycled, list);
        settle();
        assertEquals(0, ((LinearLayout) recycled.findViewById(R.id.container)).getChildCount());
        assertEquals(View.GONE, recycled.findViewById(R.id.progress_bar).getVisibility());
    }

    /** Lets the workers that build city rows finish and runs what they hand to the UI thread. */
    private static void settle() throws InterruptedException {
        // 50 rounds of 20 ms, about one second in all, each followed by running the queued
        // main-thread work. The wait is fixed, so slower workers would leave rows unbuilt.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void batteryIconFollowsTheChargeUntilDisabled() {
        ImageView icon = new ImageView(activity);
        Battery.enable(icon);
        // With scale 100: 5 gives the empty icon, 30 the 25 icon, 55 the 50 icon, 80 the 75 icon
        // and 100 the full icon.
        int[][] levels = {{5, R.drawable.bat_empty}, {30, R.drawable.bat_25}, {55, R.drawable.bat_50},
                {80, R.drawable.bat_75}, {100, R.drawable.bat_full}};
        for (int[] level : levels) {
            activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, level[0]).putExtra(BatteryManager.EXTRA_SCALE, 100));
            Battery.showCharge();
            assertEquals(level[1], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // After disable, showCharge must leave the last icon, full, even though the level drops to
        // 5.
        Battery.disable();
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 5).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Battery.showCharge();
        assertEquals(R.drawable.bat_full, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
