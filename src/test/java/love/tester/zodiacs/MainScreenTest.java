/*
 * Drives the app's main screens under Robolectric. It covers the splash swing and hand-off to
 * MainActivity, the wheel and the action button it controls, the options and rate dialogs, and the
 * one-time ad-consent dialog. Each test builds a fresh activity. Results are read through
 * Robolectric shadows and the Screens helpers started, dialogView, turn and idle.
 */
package love.tester.zodiacs;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import love.tester.zodiacs.activities.AboutActivity;
import love.tester.zodiacs.activities.ECGActivity;
import love.tester.zodiacs.activities.LoveCardActivity;
import love.tester.zodiacs.activities.MainActivity;
import love.tester.zodiacs.activities.SplashActivity;

import static love.tester.zodiacs.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The application context reads the same string resources and settings file that the
     * activities use.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void splashSwingsBackThenOpensMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Right after setup, nothing may have been started yet.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Ten seconds of idling covers both the splash animation and its delay.
        idle(10000);
        // The splash image must end back at 0 degrees, within half a degree.
        assertEquals(0f, splash.splashView.getRotation(), 0.5f);
        assertEquals(MainActivity.class, started(splash));
        assertTrue(splash.isFinishing());

        // Left during the delay, the splash opens nothing.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        // The activity is finished and destroyed before the delay ends, so the delayed start must
        // be dropped.
        left.get().finish();
        left.pause().stop().destroy();
        idle(10000);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void wheelSelectsTheTestTheFabOpens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView label = main.findViewById(R.id.selected_position_text);
        assertEquals(app.getString(R.string.main_menu_one), label.getText().toString());
        // A turn of -72 degrees is one 72-degree segment. WheelMenu's settling then gives
        // floorMod(-round(-1), 5) = 1, the second menu item.
        turn(main.findViewById(R.id.wheelMenu), -72);
        assertEquals(app.getString(R.string.main_menu_two), label.getText().toString());
        main.findViewById(R.id.fab).performClick();
        // Position 1's button opens the love-card screen.
        assertEquals(LoveCardActivity.class, started(main));
    }

    @Test
    public void fifthSegmentOpensEcg() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A turn of +72 gives floorMod(-1, 5) = 4, the last segment, whose button opens
        // ECGActivity.
        turn(main.findViewById(R.id.wheelMenu), 72);
        assertEquals(app.getString(R.string.main_menu_five), ((TextView) main.findViewById(R.id.selected_position_text)).getText().toString());
        main.findViewById(R.id.fab).performClick();
        assertEquals(ECGActivity.class, started(main));
    }

    @Test
    public void menuTogglesSoundSharesAndOpensAbout() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.icon_menu).performClick();
        TextView sound = dialogView(R.id.button_sound);
        // Sound starts off, so the button offers to turn it on.
        assertEquals(app.getString(R.string.sound_turn_on), sound.getText().toString());
        sound.performClick();
        assertEquals(app.getString(R.string.sound_turn_off), sound.getText().toString());
        // The click saves sound = true in the settings file that AppHelper also uses.
        assertTrue(app.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("sound", false));

        dialogView(R.id.button_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must contain the app's store details link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=love.tester.zodiacs"));

        dialogView(R.id.button_about).performClick();
        assertEquals(AboutActivity.class, started(main));
    }

    @Test
    public void rateOpensTheStoreAndIgnoreCloses() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rate_menu).performClick();
        View rate = dialogView(R.id.button_rate);
        rate.performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store is opened through a market URI built from the app's package name.
        assertEquals("market://details?id=love.tester.zodiacs", store.getDataString());
        // Rate leaves the dialog open; only Ignore closes it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The ad counter is read before Ignore, so the check below demands exactly one more ad
        // request.
        int ads = StartAppAd.adsRequested;
        dialogView(R.id.button_ignore).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("an interstitial follows Ignore", ads + 1, StartAppAd.adsRequested);
    }

    @Test
    public void consentIsAskedOnceAndRecordedFromTheSavedChoice() {
        // setup runs the activity through create, start and resume, so the consent dialog is
        // already showing afterwards.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("YOUR_STARTAPP_APP_ID", StartAppSDK.appId);
        // Before any answer is saved, the SDK is given no consent.
        assertFalse(StartAppSDK.consentAccepted);
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        // Pressing Yes stores true under the personalized_ads key.
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);

        Robolectric.buildActivity(MainActivity.class).setup();
        // The second activity opens no new dialog, because the saved key now exists, so the latest
        // dialog is still the first one.
        assertSame("asked only once", consent, ShadowDialog.getLatestDialog());
        // The second setup hands the saved Yes on to the SDK.
        assertTrue(StartAppSDK.consentAccepted);
    }
}
