/*
 * Drives the app's screens under Robolectric. The names, ECG and fingerprint screens take two
 * names, count a percentage up over looper time, then show a tip for the score's band. The zodiac
 * screen takes two birthdays from a dialog date picker and shows a result, with sound and
 * vibration when enabled. A back press opens a confirm dialog. The tests move time with idle,
 * press with performClick, and read toasts, dialogs, the vibrator and media players through
 * Robolectric shadows.
 */
package love.tester.zodiacs;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import love.tester.zodiacs.activities.AboutActivity;
import love.tester.zodiacs.activities.ECGActivity;
import love.tester.zodiacs.activities.FingerPrintActivity;
import love.tester.zodiacs.activities.MainActivity;
import love.tester.zodiacs.activities.NamesActivity;
import love.tester.zodiacs.activities.ZodiacActivity;
import love.tester.zodiacs.datepicker.DatePicker;
import love.tester.zodiacs.utils.AppHelper;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static love.tester.zodiacs.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {

    /**
     * The application context is used for strings, settings and system services.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The name screens take names in the views whose ids say birthday. This helper fills both and
     * then presses calculate.
     */
    private static void enter(Activity activity, String yours, String lovers) {
        ((TextView) activity.findViewById(R.id.your_birthday)).setText(yours);
        ((TextView) activity.findViewById(R.id.yourLoverBirthDay)).setText(lovers);
        activity.findViewById(R.id.calculateBtn).performClick();
    }

    @Test
    public void namesCountUpToTheBandOfTheirScore() {
        NamesActivity names = Robolectric.buildActivity(NamesActivity.class).setup().get();
        // 70 exactly: the band edge that tips70_90 and tips50_70 share goes to the higher band.
        enter(names, "Clementine", " Clemence ");
        // 8000 ms of looper time lets the count reach its final value.
        idle(8000);
        assertEquals("70%", text(names, R.id.percentage));
        assertEquals(app.getString(R.string.tips70_90), text(names, R.id.result_message));
        assertEquals(View.VISIBLE, names.findViewById(R.id.result_message).getVisibility());
        assertEquals("vibration is off by default", 0, shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // A press without new input resets the display to 0% and hides the message.
        names.findViewById(R.id.calculateBtn).performClick();
        assertEquals("0%", text(names, R.id.percentage));
        assertEquals(View.GONE, names.findViewById(R.id.result_message).getVisibility());

        // A score below 10 still gets the lowest band.
        enter(names, "Anna", "Bob");
        // idle(0) runs only tasks already due, so this expects a score under 10 to reach its band
        // without any delayed step.
        idle(0);
        assertEquals(app.getString(R.string.tips10_30), text(names, R.id.result_message));

        // A tap during the count starts it again, and only that count ends in a result.
        names.findViewById(R.id.calculateBtn).performClick();
        enter(names, "Clementine", " Clemence ");
        idle(3000);
        // This tap comes 3 s into the count. Five seconds after it there is still no result, and
        // three more seconds bring 70%, so the restarted count ends between 5 and 8 s.
        names.findViewById(R.id.calculateBtn).performClick();
        idle(5000);
        assertEquals(View.GONE, names.findViewById(R.id.result_message).getVisibility());
        idle(3000);
        assertEquals("70%", text(names, R.id.percentage));
        assertEquals(View.VISIBLE, names.findViewById(R.id.result_message).getVisibility());
    }

    @Test
    public void invalidNameIsClearedAndGivesNoResult() {
        NamesActivity names = Robolectric.buildActivity(NamesActivity.class).setup().get();
        enter(names, "R2D2", "Bob");
        // The toast is the rejected name followed by " not valid", and that field is emptied.
        assertEquals("R2D2 not valid", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(names, R.id.your_birthday));
        // 12 s is longer than any count in these tests, so a result would have shown by now.
        idle(12000);
        assertEquals("0%", text(names, R.id.percentage));
        assertEquals(View.GONE, names.findViewById(R.id.result_message).getVisibility());
    }

    @Test
    public void ecgScoresLikeNames() {
        ECGActivity ecg = Robolectric.buildActivity(ECGActivity.class).setup().get();
        enter(ecg, "Josephine", "Josephina");
        idle(10000);
        // Two names that differ in one letter also land in the 70–90 band here.
        assertEquals(app.getString(R.string.tips70_90), text(ecg, R.id.result_message));
    }

    @Test
    public void fingerprintsRevealTheNamesThatAreScored() {
        FingerPrintActivity finger = Robolectric.buildActivity(FingerPrintActivity.class).setup().get();
        finger.findViewById(R.id.calculateBtn).performClick();
        // Both prints missing gives two toasts, one per missing print. The match is on the exact
        // text, including the trailing space.
        assertTrue(ShadowToast.showedToast("your fingerprint missing "));
        assertTrue(ShadowToast.showedToast("your lover fingerprint missing "));

        finger.findViewById(R.id.myFinger).performClick();
        finger.findViewById(R.id.yourFinger).performClick();
        // Once both prints are pressed, 4 s hides the print area and shows the two name fields.
        idle(4000);
        assertEquals(View.GONE, finger.findViewById(R.id.fingers_prints).getVisibility());
        assertEquals(View.VISIBLE, finger.findViewById(R.id.your_birthday).getVisibility());
        assertEquals(View.VISIBLE, finger.findViewById(R.id.yourLoverBirthDay).getVisibility());

        // Each date is valid on a different press, so neither press is scored.
        enter(finger, "Rosalind", "R2D2");
        // This second press replaces both fields, so each press has one invalid name and neither
        // gets a score.
        enter(finger, "R2D2", "Rosamund");
        idle(8000);
        assertEquals(View.GONE, finger.findViewById(R.id.result_message).getVisibility());

        // The trailing space in "Rosalind " still passes the name rule, as " Anna Lee " does in
        // RulesTest.
        enter(finger, "Rosalind ", "Rosamund");
        idle(8000);
        assertEquals(app.getString(R.string.tips70_90), text(finger, R.id.result_message));
    }

    /**
     * day and month go straight into the picker's first two NumberPickers, with months counted
     * from 0 (3 is April). ok chooses between the positive and negative button.
     */
    private static void pick(ZodiacActivity zodiac, int field, int day, int month, boolean ok) {
        zodiac.findViewById(field).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = find(dialog.getWindow().getDecorView(), DatePicker.class);
        ((NumberPicker) picker.getChildAt(0)).setValue(day);
        ((NumberPicker) picker.getChildAt(1)).setValue(month);
        dialog.getButton(ok ? BUTTON_POSITIVE : BUTTON_NEGATIVE).performClick();
        // idle(0) runs whatever the button click posted to the main looper.
        idle(0);
    }

    @Test
    public void zodiacBirthdaysGiveTheTablesResultWithSoundAndVibration() {
        AppHelper settings = new AppHelper(app);
        // These saved settings turn on the tone and the vibration that are asserted at the end.
        settings.saveBoolean("sound", true);
        settings.saveBoolean("vibrator", true);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each MediaPlayer created hands its shadow to this list, so the test can count the
        // players and check their state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // ShadowMediaPlayer needs registered info for a data source; MediaInfo(250, 0) gives a 250
        // ms duration with no preparation delay, well inside the 9000 ms idle below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://love.tester.zodiacs/"
                + R.raw.best_for_easy_love_or_friendship), new ShadowMediaPlayer.MediaInfo(250, 0));
        ZodiacActivity zodiac = Robolectric.buildActivity(ZodiacActivity.class).setup().get();
        zodiac.findViewById(R.id.calculateBtn).performClick();
        assertEquals("Set birthdays first !", ShadowToast.getTextOfLatestToast());

        pick(zodiac, R.id.your_birthday, 15, 3, true);   // 15 April: Aries
        pick(zodiac, R.id.yourLoverBirthDay, 15, 7, true); // 15 August: Leo
        // The day and month show zero-padded with the month counted from 1, and the year shows as
        // 1980 although it was never picked.
        assertEquals("15 04 1980", text(zodiac, R.id.your_birthday));
        zodiac.findViewById(R.id.calculateBtn).performClick();
        idle(9000);
        // By RulesTest's tables, 15 April is sign 3 and 15 August is sign 7. They are four apart,
        // which gives compatibility index 2, the level behind this percentage and message.
        assertEquals("82%", text(zodiac, R.id.percentage));
        assertEquals("Best for easy love or friendship", text(zodiac, R.id.result_message));
        // A vibration of 300 ms is expected once sound and vibration are on.
        assertEquals(300, shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(1, players.size());
        // The tone for this level played to its end, and its player was released.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void cancelledPickerLeavesThatBirthdayUnset() {
        ZodiacActivity zodiac = Robolectric.buildActivity(ZodiacActivity.class).setup().get();
        // Cancel keeps the first birthday unset, so the toast names exactly that field.
        pick(zodiac, R.id.your_birthday, 15, 3, false);
        pick(zodiac, R.id.yourLoverBirthDay, 15, 7, true);
        zodiac.findViewById(R.id.calculateBtn).performClick();
        assertEquals("Set your birthday !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOkReturnsToMainAndCancelStays() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The about screen's content is a single TextView holding about_text.
        View content = ((android.view.ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.about_text), ((TextView) content).getText().toString());
        about.onBackPressed();
        // OK in the back dialog starts MainActivity and finishes the current screen.
        dialogView(R.id.ok).performClick();
        assertEquals(MainActivity.class, started(about));
        assertTrue(about.isFinishing());

        ZodiacActivity zodiac = Robolectric.buildActivity(ZodiacActivity.class).setup().get();
        zodiac.onBackPressed();
        // The flags are cleared first, so the check below shows that cancel turns hide-navigation
        // back on.
        zodiac.getWindow().getDecorView().setSystemUiVisibility(0);
        dialogView(R.id.cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(zodiac.isFinishing());
        assertNull(shadowOf(zodiac).getNextStartedActivity());
        assertTrue((zodiac.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
    }
}
