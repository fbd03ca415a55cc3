/*
 * Keeps a private SharedPreferences file named settings and offers the small helpers the screens
 * call: fonts from the app_fonts asset folder, name checks, toasts, vibration, raw sounds,
 * immersive full screen, StartApp ads and sharing a screenshot. The ad-consent answer is read into
 * personalizedAds when the helper is built. It is rewritten when the user answers the one-time
 * consent dialog.
 */
package love.tester.zodiacs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import love.tester.zodiacs.R;

/**
 * Settings, fonts, sounds, vibration, ads and the screenshot share that every screen uses.
 */
public class AppHelper {

    /**
     * This key's presence, not its value, marks the consent question as already answered.
     */
    private static final String PERSONALIZED_ADS = "personalized_ads";

    private final SharedPreferences preferences;
    /** The user's saved answer to the consent question; false until one is given. */
    public boolean personalizedAds;

    public AppHelper(Context context) {
        // Every AppHelper opens the same settings file, so a value saved through one helper is
        // read by the next.
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        personalizedAds = getBoolean(PERSONALIZED_ADS);
    }

    public boolean getBoolean(String key) {
        // A key that is missing reads as false.
        return preferences.getBoolean(key, false);
    }

    public void saveBoolean(String key, boolean value) {
        // apply writes to disk in the background and returns at once; later reads see the new
        // value immediately.
        preferences.edit().putBoolean(key, value).apply();
    }

    /** Asks once whether ads may be personalised and saves the answer. */
    public void requestConsentInfo(Context appContext, Activity activity) {
        // The check uses contains rather than getBoolean, so a saved No also stops the dialog from
        // appearing again.
        if (preferences.contains(PERSONALIZED_ADS)) {
            return;
        }
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // One listener serves both buttons, and which tells them apart: Yes stores true
                // and No stores false.
                personalizedAds = which == DialogInterface.BUTTON_POSITIVE;
                saveBoolean(PERSONALIZED_ADS, personalizedAds);
            }
        };
        // The dialog is not cancelable, so back or an outside tap cannot close it without an
        // answer being saved.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.consent_question)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, answer)
                .setNegativeButton(R.string.no, answer)
                .show();
    }

    public void showInterstitialAd(Activity activity) {
        StartAppAd.showAd(activity);
    }

    public void showStartAppAd(Activity activity) {
        StartAppAd.showAd(activity);
    }

    public Typeface loadThreeDFont(Context context) {
        return loadFont(context, "three_d.ttf");
    }

    public Typeface loadBadbbFont(Context context) {
        return loadFont(context, "badbb.ttf");
    }

    public Typeface loadSouthernAirFont(Context context) {
        return loadFont(context, "southern_air.ttf");
    }

    public Typeface loadExoFont(Context context) {
        return loadFont(context, "exo.ttf");
    }

    public Typeface loadLobsterFont(Context context) {
        return loadFont(context, "lobster.ttf");
    }

    private Typeface loadFont(Context context, String name) {
        // Each call builds a new Typeface. If the asset is missing, createFromAsset throws rather
        // than returning null.
        return Typeface.createFromAsset(context.getAssets(), "app_fonts/" + name);
    }

    /** Letters and spaces only, with at least one letter. */
    public boolean isValidName(String name) {
        // The single \p{L} in the middle demands at least one letter; spaces may lead, trail or
        // repeat. "Ann Lee" and " Ann" pass, while "", "  " and "Ann2" fail. A null name throws.
        return name.matches("[\\p{L} ]*\\p{L}[\\p{L} ]*");
    }

    public void showCustomToast(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Vibrates for 300 ms, which needs the VIBRATE permission.
     */
    public void vibrate(Context context) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300);
    }

    /** Plays res/raw/{key}; plays nothing where no player can be made. */
    public void playSound(Context context, String key) {
        // getIdentifier returns 0 for an unknown name, and MediaPlayer.create returns null when it
        // cannot build a player, so an unknown key just plays nothing.
        MediaPlayer player = MediaPlayer.create(context, context.getResources().getIdentifier(key, "raw", context.getPackageName()));
        if (player == null) {
            return;
        }
        // Each player releases itself when playback ends, so repeated calls do not pile up open
        // players.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }

    public void hideSystemUi(Activity activity) {
        // Sticky immersive mode hides the status and navigation bars until a swipe briefly shows
        // them. The LAYOUT flags size the content as if the bars were gone, so it does not jump
        // when they return.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Saves the view as a PNG in external storage and opens a share chooser with it; withText
     * adds the text to the share.
     */
    public static void shareScreenshot(Activity activity, View view, boolean withText, String text) {
        // The view must already be laid out, because a width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The current millis in the name give each screenshot its own file in the external storage
        // root, which needs storage permission.
        File file = new File(Environment.getExternalStorageDirectory(), "love_tester_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // If writing fails, the exception message is shown and the method returns before
            // sharing.
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        if (withText) {
            share.putExtra(Intent.EXTRA_TEXT, text);
        }
        activity.startActivity(Intent.createChooser(share, "Share"));
    }
}
