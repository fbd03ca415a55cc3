/*
 * Runs the home screen: it sets up the ad SDK and consent, then builds a five-slot wheel whose
 * selected slot decides which screen the central button opens. The wheel listener keeps
 * selectedIndex and the caption text in step, and the button reads selectedIndex when tapped. Two
 * toolbar buttons share one listener factory that opens either a settings menu dialog or a rate
 * dialog; each swaps its icon to a pressed image until its dialog is dismissed. The settings menu
 * reads and writes the "sound" and "vibrator" flags through AppHelper, which NamesActivity later
 * reads to decide whether to play a sound or vibrate. Each switch to another in-app screen
 * finishes this activity.
 */
package love.tester.zodiacs.activities;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import love.tester.zodiacs.R;
import love.tester.zodiacs.utils.AppHelper;
import love.tester.zodiacs.utils.WheelMenu;

public class MainActivity extends AppCompatActivity   {

    private WheelMenu wheelMenu;
    private TextView selectedPositionText , mainTitle , bottomBar;
    private String[] menuTexts;
    private AppHelper settings;
    private ImageButton iconMenu , rateMenu ;
    LinearLayout toolBar ;
    //position to know chosen menu item
    private int selectedIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the ad calls because the consent choice below reads its personalizedAds
        // field.
        settings = new AppHelper(this);

        // Initialised before consent is recorded and before any ad is shown further down; the
        // SDK's own splash ad is turned off right after.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();

        // Both branches record a consent entry stamped with the current time; only the granted
        // flag differs, taken from the stored personalizedAds setting.
        if (settings.personalizedAds) {
            StartAppSDK.setUserConsent (this,
                    "pas",
                    System.currentTimeMillis(),
                    true);
        } else
            StartAppSDK.setUserConsent (this,
                    "pas",
                    System.currentTimeMillis(),
                    false);

        // The layout must be set before the findViewById calls below, which return null until it
        // is.
        setContentView(R.layout.activity_main);

        settings.requestConsentInfo(getApplicationContext() , this);

        settings.showStartAppAd(this);

        ImageButton fab = (ImageButton) findViewById(R.id.fab);

        fab.bringToFront();

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Maps the wheel slot to a screen: 0 names, 1 love card, 2 fingerprint, 3 zodiac,
                // and any other index, in practice 4, opens the ECG screen. Every branch finishes
                // this activity, so it is not kept under the new screen.
                if (selectedIndex == 0){
                    Intent intent = new Intent(MainActivity.this, NamesActivity.class);
                    startActivity(intent);
                    finish();
                }else if (selectedIndex == 1){
                        Intent intent = new Intent(MainActivity.this, LoveCardActivity.class);
                        startActivity(intent);
                        finish();
                }else if (selectedIndex == 2){
                        Intent intent = new Intent(MainActivity.this, FingerPrintActivity.class);
                        startActivity(intent);
                        finish();
                }else if (selectedIndex == 3){
                    Intent intent = new Intent(MainActivity.this, ZodiacActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent = new Intent(MainActivity.this, ECGActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        iconMenu = (ImageButton) findViewById(R.id.icon_menu);

        // Menu id 1 opens the settings menu and 2 the rate dialog; the factory below holds the
        // mapping.
        iconMenu.setOnClickListener(createMenuClickListener(1));

        rateMenu = (ImageButton) findViewById(R.id.rate_menu);

        rateMenu.setOnClickListener(createMenuClickListener(2));

        toolBar = (LinearLayout) findViewById(R.id.toolBar);

        mainTitle = (TextView) findViewById(R.id.main_title);

        bottomBar = (TextView) findViewById(R.id.bottomBar);

        bottomBar.setText(getResources().getString(R.string.daily_horoscope));

        bottomBar.setTextSize(30);

        bottomBar.setTypeface(settings.loadThreeDFont(this));

        bottomBar.setTextColor(getResources().getColor(R.color.colorWhite));

        // The bottom text bar doubles as a link to the horoscope screen and, like the wheel
        // button, finishes this activity.
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, HoroscopeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        mainTitle.setText(getResources().getString(R.string.app_name).toUpperCase());

        mainTitle.setTextSize(35);

        mainTitle.setTextColor(getResources().getColor(R.color.colorWhite));

        mainTitle.setTypeface(settings.loadBadbbFont(this));

        // The order must match wheel positions 0 to 4, since the caption looks up menuTexts[pos];
        // the wheel's division count must stay equal to this array's length.
        menuTexts = new String[]{getResources().getString(R.string.main_menu_one), getResources().getString(R.string.main_menu_two), getResources().getString(R.string.main_menu_three), getResources().getString(R.string.main_menu_four), getResources().getString(R.string.main_menu_five)};
        wheelMenu = (WheelMenu) findViewById(R.id.wheelMenu);
        wheelMenu.setDivCount(5);
        wheelMenu.setWheelImage(R.drawable.wheel);
        selectedPositionText = (TextView) findViewById(R.id.selected_position_text);
        // The first caption comes from the wheel's own starting position, not from selectedIndex.
        selectedPositionText.setText(menuTexts[wheelMenu.getSelectedPosition()]);

        selectedPositionText.setTextSize(50);

        selectedPositionText.setTypeface(settings.loadSouthernAirFont(this));

        selectedPositionText.setTextColor(getResources().getColor(R.color.colorWhite));

        wheelMenu.setWheelChangeListener(new WheelMenu.WheelChangeListener() {
            @Override
            public void onWheelChange(int pos) {
                // Font, size and colour are reapplied on each change with the same values set once
                // above.
                selectedPositionText.setText(menuTexts[pos]);
                selectedPositionText.setTextSize(50);
                selectedPositionText.setTypeface(settings.loadSouthernAirFont(MainActivity.this));
                selectedPositionText.setTextColor(getResources().getColor(R.color.colorWhite));

                // The wheel button reads this field on tap, so it follows the latest wheel
                // position.
                selectedIndex = wheelMenu.getSelectedPosition();

            }
        });

    }


    /**
     * Builds one listener per toolbar button: menuId 1 opens the settings menu and swaps the menu
     * icon to its pressed image, 2 opens the rate dialog and swaps the star; any other id does
     * nothing. The dialogs' dismiss listeners put the normal icons back. menuId is final so the
     * anonymous listener can capture it.
     */
    private View.OnClickListener createMenuClickListener(final int menuId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (menuId == 1) {
                    showMainMenu();

                    iconMenu.setBackground(getResources().getDrawable(R.drawable.ic_menu_clicked));

                }else if (menuId == 2){
                    showRateDialog();
                    rateMenu.setBackground(getResources().getDrawable(R.drawable.ic_star_clicked));
                }
            }
        };
    }

    /**
     * Shows a cancelable, untitled dialog on a transparent background with four text buttons:
     * sound toggle, vibrate toggle, share and about. Each toggle's label names the action the next
     * tap will take, so "turn off" appears while the flag is true.
     */
    private void showMainMenu() {


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);


        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.main_menu, (ViewGroup) findViewById(R.id.all_buttons));

        final AlertDialog alertDialog = alertDialogBuilder.create();

        // Window features must be requested before the dialog is shown; styling happens here, and
        // the content view is attached just before show().
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        alertDialog.setCancelable(true);

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialog.getWindow().getAttributes().windowAnimations = R.style.mainMenuStyle;


        final TextView soundButton = (TextView)dialogView.findViewById(R.id.button_sound);

        soundButton.setTypeface(settings.loadExoFont(this));


        // The label reflects the stored flag at the moment the menu opens.
        if (settings.getBoolean("sound")) {
            soundButton.setText(getResources().getString(R.string.sound_turn_off));
        }

        else if (!settings.getBoolean("sound"))
        {
            soundButton.setText(getResources().getString(R.string.sound_turn_on));
        }

        soundButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // The stored flag is read again on each tap rather than cached, so the label and
                // the saved value flip together; the two conditions are exact complements, so
                // exactly one branch runs.
                if (!settings.getBoolean("sound"))
                {
                    soundButton.setText(getResources().getString(R.string.sound_turn_off));
                    settings.saveBoolean("sound" , true);
                }
                else if (settings.getBoolean("sound"))
                {
                    soundButton.setText(getResources().getString(R.string.sound_turn_on));
                    settings.saveBoolean("sound" , false);
                }
            }
        });




        final TextView vibrateButton =  (TextView)dialogView.findViewById(R.id.button_vibrate);
        if (settings.getBoolean("vibrator"))
        {

            vibrateButton.setText(getResources().getString(R.string.vibrator_turn_off));
        }

        else if (!settings.getBoolean("vibrator"))
        {

            vibrateButton.setText(getResources().getString(R.string.vibrator_turn_on));
        }

        vibrateButton.setTypeface(settings.loadExoFont(this));

        vibrateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Same toggle pattern as the sound button, on the "vibrator" flag.
                if (!settings.getBoolean("vibrator"))
                {
                    vibrateButton.setText(getResources().getString(R.string.vibrator_turn_off));
                    settings.saveBoolean("vibrator" , true);
                }
                else if (settings.getBoolean("vibrator"))
                {
                    vibrateButton.setText(getResources().getString(R.string.vibrator_turn_on));
                    settings.saveBoolean("vibrator" , false);
                }
            }
        });


        TextView shareButton = (TextView)dialogView.findViewById(R.id.button_share);

        shareButton.setText(getResources().getString(R.string.share_app));

        shareButton.setTypeface(settings.loadExoFont(this));

        // Sends a plain-text recommendation with a store link built from the package name through
        // the system chooser; any failure to start it is caught and dropped, leaving the menu
        // open.
        shareButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    String app_url = "\nLet me recommend you this application\n\n";
                    app_url += "https://play.google.com/store/apps/details?id=" + "love.tester.zodiacs" + "\n\n";
                    i.putExtra(android.content.Intent.EXTRA_TEXT, app_url);

                    startActivity(Intent.createChooser(i, "Choose one"));
                }catch(Exception e){
                    e.toString();
                }
            }
        });

        TextView aboutButton = (TextView)dialogView.findViewById(R.id.button_about);

        aboutButton.setText(getResources().getString(R.string.about_app));

        aboutButton.setTypeface(settings.loadExoFont(this));

        aboutButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The dialog is dismissed before finish() so its window closes together with the
                // activity.
                Intent intent = new Intent(MainActivity.this, AboutActivity.class);
                startActivity(intent);
                alertDialog.dismiss();
                finish();
            }
        });


        alertDialog.setView(dialogView);

        alertDialog.show();

        // Registered after show(), yet it still fires on any later dismissal, whether by back, an
        // outside tap or the About button, and restores the normal menu icon.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                iconMenu.setBackground(getResources().getDrawable(R.drawable.ic_menu));
            }
        });

    }

    /**
     * The rate dialog is not cancelable, so back and outside taps leave it open and only Ignore
     * closes it. Tapping Rate opens the store but leaves the dialog showing.
     */
    private void showRateDialog() {


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);


        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.main_rate, (ViewGroup) findViewById(R.id.all_buttons));

        final AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        alertDialog.setCancelable(false);

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialog.getWindow().getAttributes().windowAnimations = R.style.rateMenuStyle;


        final TextView noButton = (TextView)dialogView.findViewById(R.id.button_ignore);

        noButton.setText("Ignore");

        noButton.setTypeface(settings.loadExoFont(this));

        noButton.setTypeface(settings.loadExoFont(this));

        noButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closing the dialog also fires the dismiss listener below, which resets the star
                // icon again; an interstitial ad is then requested through AppHelper.
                alertDialog.cancel();
                alertDialog.dismiss();
                rateMenu.setBackground(getResources().getDrawable(R.drawable.ic_star));
                settings.showInterstitialAd(MainActivity.this);

            }
        });

        final TextView yesButton = (TextView)dialogView.findViewById(R.id.button_rate);

        yesButton.setText("Rate New");

        yesButton.setTypeface(settings.loadExoFont(this));

        yesButton.setTypeface(settings.loadExoFont(this));

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tries the store app's market URI first; if no app can handle it,
                // ActivityNotFoundException falls back to the web store page for the same package
                // id.
                final String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        alertDialog.setView(dialogView);

        alertDialog.show();

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Restores the normal star icon whenever the dialog goes away, matching the
                // pressed icon set when it opened.
                rateMenu.setBackground(getResources().getDrawable(R.drawable.ic_star));
            }
        });

    }
}
