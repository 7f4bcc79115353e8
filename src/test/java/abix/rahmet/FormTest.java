/*
 * Clicks the rows of the PersonalData form in a launched MainActivity and checks the dialogs they
 * open, what those dialogs save in Settings and what they write back into the form. Every dialog
 * is reached through ShadowDialog.getLatestDialog, so each dialog() call returns the one opened
 * most recently.
 */
package abix.rahmet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import abix.rahmet.activity.MainActivity;
import abix.rahmet.fragment.PersonalData;
import abix.rahmet.picker.DatePicker;
import abix.rahmet.utils.Settings;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The gender, birth date, agreement and wallpaper rows of the personal data form. */
@RunWith(RobolectricTestRunner.class)
public class FormTest {

    private MainActivity activity;
    private Settings settings;

    @Before
    public void launch() {
        activity = LaunchTest.launch();
        settings = new Settings(activity);
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Its words don't break when the dialog spans at least 60% of the screen. */
    private static void assertWide(Dialog dialog) {
        // Idling first lets the dialog's window lay out and get a width. E.g. on a 1080 px wide
        // screen the window must be at least 648 px.
        ShadowLooper.idleMainLooper();
        View window = dialog.getWindow().getDecorView();
        assertTrue(window.getWidth() + " px", window.getWidth() >= 0.6 * window.getResources().getDisplayMetrics().widthPixels);
    }

    /**
     * Throws ClassCastException when the background is not a plain colour.
     */
    private int background(TextView view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void genderIsChosenHighlightedAndSaved() {
        activity.findViewById(R.id.relative_gender).performClick();
        Dialog gender = dialog();
        assertWide(gender);
        // OK with no gender picked must keep the dialog open.
        gender.findViewById(R.id.button_ok).performClick();
        assertTrue(gender.isShowing());
        TextView male = gender.findViewById(R.id.male);
        TextView female = gender.findViewById(R.id.female);
        // Female and then male are picked, so only male, the last pick, is highlighted and female
        // is back to white.
        female.performClick();
        male.performClick();
        assertEquals(ContextCompat.getColor(activity, R.color.selected_item), background(male));
        assertEquals(ContextCompat.getColor(activity, R.color.white), background(female));
        gender.findViewById(R.id.button_ok).performClick();
        assertFalse(gender.isShowing());
        // "Male" must also make isMan true and appear in the form's gender row.
        assertEquals("Male", settings.getGender());
        assertTrue(settings.isMan());
        assertEquals("Male", ((TextView) activity.findViewById(R.id.text_gender)).getText().toString());

        activity.findViewById(R.id.relative_gender).performClick();
        dialog().findViewById(R.id.button_cancel).performClick();
        assertFalse(dialog().isShowing());
    }

    @Test
    public void birthDateIsWrittenAlsoUnchanged() {
        activity.findViewById(R.id.relative_birth).performClick();
        DatePicker shown = dialog().findViewById(R.id.datePicker);
        // OK without touching the picker must still save the date it shows. The picker's month is
        // 0-based, hence + 1.
        dialog().findViewById(R.id.button_ok).performClick();
        assertEquals(String.format("%04d-%02d-%02d", shown.getYear(), shown.getMonth() + 1, shown.getDayOfMonth()),
                settings.getBirth());

        activity.findViewById(R.id.relative_birth).performClick();
        ((DatePicker) dialog().findViewById(R.id.datePicker)).updateDate(1990, 2, 7);
        dialog().findViewById(R.id.button_ok).performClick();
        assertEquals("1990-03-07", settings.getBirth());
        assertEquals("1990-03-07", ((TextView) activity.findViewById(R.id.text_birth)).getText().toString());

        activity.findViewById(R.id.relative_birth).performClick();
        dialog().findViewById(R.id.cross).performClick();
        assertFalse(dialog().isShowing());
    }

    @Test
    public void agreementBoxTogglesAndTheTextOpens() {
        PersonalData form = null;
        // If several PersonalData fragments exist, the last one in the list is used.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalData) form = (PersonalData) f;
        }
        ImageView checkbox = activity.findViewById(R.id.checkbox);
        // Each click toggles isChecked and the icon; after two clicks the box is unchecked and
        // Settings holds false.
        checkbox.performClick();
        assertTrue(form.isChecked);
        assertEquals(R.drawable.chekbox_green_01, shadowOf(checkbox.getDrawable()).getCreatedFromResId());
        checkbox.performClick();
        assertFalse(form.isChecked);
        assertEquals(R.drawable.chekbox_empty_01, shadowOf(checkbox.getDrawable()).getCreatedFromResId());
        assertFalse(settings.isCheckBox());

        // The agreement link must show the text rendered from HTML, with no raw tags.
        activity.findViewById(R.id.agree).performClick();
        String text = ((TextView) dialog().findViewById(R.id.text)).getText().toString();
        assertTrue(text, text.startsWith("User agreement"));
        assertFalse(text.contains("<p>"));
        assertWide(dialog());
    }

    @Test
    public void wallpaperSwitchIsSavedAndTurningOffWarns() {
        SwitchCompat rotate = activity.findViewById(R.id.switch_mode);
        // The switch starts on. Turning it off saves false and opens a warning dialog.
        assertTrue(rotate.isChecked());
        rotate.setChecked(false);
        assertFalse(settings.isRotateBack());
        assertEquals(activity.getString(R.string.you_disabled_automatic_wallpaper),
                ((TextView) dialog().findViewById(R.id.text)).getText().toString());
        // Clearing the recorded dialogs lets the next check prove that turning the switch on opens
        // none.
        ShadowDialog.reset();
        rotate.setChecked(true);
        assertTrue(settings.isRotateBack());
        assertNull(dialog());
    }
}
