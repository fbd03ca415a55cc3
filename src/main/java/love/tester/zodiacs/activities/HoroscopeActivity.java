/*
 * Lets the user pick one of twelve sign panels and shows that sign's reading for "today" in a
 * dialog. onCreate wires every panel to one shared click listener and makes an interstitial call
 * through AppHelper. A click builds a Horoscope request for the tapped sign and hands it to a new
 * HorologyController together with a Response callback. Both callback paths end in showHoroscope,
 * which fills a custom dialog with either the reading or the error text. The back key is replaced
 * by a confirmation dialog that either returns to MainActivity and finishes, or makes another ad
 * call and stays.
 */
package love.tester.zodiacs.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bot.box.horology.api.Horoscope;
import bot.box.horology.delegate.Response;
import bot.box.horology.hanshake.HorologyController;
import bot.box.horology.pojo.Zodiac;

import love.tester.zodiacs.R;
import love.tester.zodiacs.utils.AppHelper;

/**
 * The only state is the panel references and the ad helper, all set in onCreate; the ad helper is
 * read again later by the back-press dialog.
 */
public class HoroscopeActivity extends AppCompatActivity {

    /**
     * Filled once by initViews; the click handler tells the panels apart by view id, not by these
     * fields.
     */
    private LinearLayout ariesLayout, taurusLayout, geminiLayout, cancerLayout, leoLayout, virgoLayout,
                         libraLayout, scorpioLayout, sagittariusLayout, capricornLayout, aquariusLayout, piscesLayout;
    /**
     * The back dialog's cancel button uses this helper, so onBackPressed relies on onCreate having
     * already run.
     */
    private AppHelper adHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initViews, because findViewById only searches it;
        // before this call every lookup would return null and the listener call after it would
        // throw.
        setContentView(R.layout.activity_horoscope);

        initViews();
        adHelper = new AppHelper(this);
        // The interstitial call is made every time the activity is created, including each
        // re-creation after a configuration change.
        adHelper.showInterstitialAd(this);

    }

    /**
     * All twelve panels get the same listener. The listener field is initialised when the activity
     * object is constructed, before onCreate, so it is never null here. Every id must exist in
     * activity_horoscope, or the lookup returns null and the following setOnClickListener throws.
     */
    private void initViews(){

        ariesLayout = (LinearLayout) findViewById(R.id.layoutAries);
        ariesLayout.setOnClickListener(clickListener);

        taurusLayout = (LinearLayout) findViewById(R.id.layoutTaurus);
        taurusLayout.setOnClickListener(clickListener);

        geminiLayout = (LinearLayout) findViewById(R.id.layoutGemini);
        geminiLayout.setOnClickListener(clickListener);

        cancerLayout = (LinearLayout) findViewById(R.id.layoutCancer);
        cancerLayout.setOnClickListener(clickListener);

        leoLayout = (LinearLayout) findViewById(R.id.layoutLeo);
        leoLayout.setOnClickListener(clickListener);

        virgoLayout = (LinearLayout) findViewById(R.id.layoutVirgo);
        virgoLayout.setOnClickListener(clickListener);

        libraLayout = (LinearLayout) findViewById(R.id.layoutLibra);
        libraLayout.setOnClickListener(clickListener);

        scorpioLayout = (LinearLayout) findViewById(R.id.layoutScorpio);
        scorpioLayout.setOnClickListener(clickListener);

        sagittariusLayout = (LinearLayout) findViewById(R.id.layoutSagittarius);
        sagittariusLayout.setOnClickListener(clickListener);

        capricornLayout = (LinearLayout) findViewById(R.id.layoutCapricorn);
        capricornLayout.setOnClickListener(clickListener);

        aquariusLayout = (LinearLayout) findViewById(R.id.layoutAquarius);
        aquariusLayout.setOnClickListener(clickListener);

        piscesLayout = (LinearLayout) findViewById(R.id.layoutPisces);
        piscesLayout.setOnClickListener(clickListener);

    }

    /**
     * A single handler serves every panel by switching on the clicked view's id. Each case follows
     * the same three steps: build a request, create a controller around a new callback, then pass
     * the request to that controller. A view whose id matches no case is ignored, because there is
     * no default branch.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Each case assigns this before using it, and it is never read outside the case that
            // set it.
            Horoscope horoscope;

            switch (view.getId()){

                case R.id.layoutAries:

                    System.out.println("here is the aries 01");

                    // Builds the request from the activity context, the sign string "ARIES" and
                    // "today"; the last a() call yields the Horoscope object that the controller
                    // below receives.
                    horoscope = new Horoscope.Zodiac(HoroscopeActivity.this)
                            .a(true)
                            .a(true)
                            .a("ARIES")
                            .b("today")
                            .b(true).a();

                    // The callback has two overloads. The one taking a Zodiac forwards it as a
                    // success with an empty error. The one taking a String forwards that text as
                    // the error with a null Zodiac, so either outcome opens a dialog.
                    HorologyController controllerAries = new HorologyController(new Response() {
                        @Override
                        public void a(Zodiac zodiac) {
                            System.out.println("here is the aries 02");
                            showHoroscope(zodiac, true, "");
                        }

                        @Override
                        public void a(String error) {
                            System.out.println("here is the aries 03");
                            showHoroscope(null, false, error);
                        }
                    });

                    // The request is sent through the controller created just above, which ties
                    // this click's answer to its own callback; no field keeps the controller.
                    controllerAries.a(horoscope);

                    break;

                // Same steps as the aries case with "TAURUS" and without console output. Every
                // click makes a fresh controller, so tapping twice starts two requests and can
                // open two dialogs.
                case R.id.layoutTaurus:

                    horoscope = new Horoscope.Zodiac(HoroscopeActivity.this)
                            .a(true)
                            .a("TAURUS")
                            .b("today")
                            .b(true).a();

                    HorologyController controllerTaurus = new HorologyController(new Response() {
                        @Override
                        public void a(Zodiac zodiac) {
                            showHoroscope(zodiac, true, "");
                        }

                        @Override
                        public void a(String error) {
                            showHoroscope(null, false, error);
                        }
                    });

                    controllerTaurus.a(horoscope);

                    break;

                // Gemini follows the identical flow, with the string "GEMINI".
                case R.id.layoutGemini:

                    horoscope = new Horoscope.Zodiac(HoroscopeActivity.this)
                            .a(true)
                            .a("GEMINI")
                            .b("today")
                            .b(true).a();

                    HorologyController controllerGemini = new HorologyController(new Response() {
                        @Override
                        public void a(Zodiac zodiac) {
                            showHoroscope(zodiac, true, "");
                        }

                        @Override
                        public void a(String error) {
                            showHoroscope(null, false, error);
                        }
                    });

                    controllerGemini.a(horoscope);

                    break;

                // Cancer uses the same flow; here, as in every case, a failure reaches
                // showHoroscope with a null Zodiac and the message.
                case R.id.layoutCancer:

                    horoscope = new Horoscope.Zodiac(HoroscopeActivity.this)
                            .a(true)
                            .a("CANCER")
                            .b("today")
                            .b(true).a();

                    HorologyController controllerCancer = new HorologyController(new Response() {
                        @Override
                        public void a(Zodiac zodiac) {
                            showHoroscope(zodiac, true, "");
                        }

                        @Override
                        public void a(String error) {
                            showHoroscope(null, false, error);
                        }
                    });

                    controllerCancer.a(horoscope);

                    break;

                // Leo uses the same flow. If a successful answer's c() value is "Leo",
                // showHoroscope looks up the drawable "h_leo".
                case R.id.layoutLeo:

                    horoscope = new Horoscope.Zodiac(HoroscopeActivity.this)
                            .a(true)
                            .a("LEO")
                            .b("today")
                            .b(true).a();

                    HorologyController controllerLeo = new HorologyController(new Response() {
                        @Override
                        public void a(Zodiac zodiac) {
                            showHoroscope(zodiac, true, "");
                        }

                        @Override
                        public void a(String error) {
                            showHoroscope(null, false, error);
                        }
                    });

                    controllerLeo.a(horoscope);

                    break;

                // Virgo works the same way, with the string "VIRGO".
                case R.id.layoutVirgo:

                    horoscope = new Horoscope.Zodiac(HoroscopeActivity.this)
                            .a(true)
                            .a("VIRGO")
                            .b("today")
                            .b(true).a();

                    HorologyController controllerVirgo = new HorologyController(new Response() {
                        @Override
                        public void a(Zodiac zodiac) {
                            showHoroscope(zodiac, true, "");
                        }

                        @Override
                        public void a(String error) {
                            showHoroscope(null, false, error);
                        }
                    });

                    controllerVirgo.a(horoscope);

                    break;

                // Libra works the same way, with the string "LIBRA".
                case R.id.layoutLibra:

                    horoscope = new Horoscope.Zodiac(HoroscopeActivity.this)
                            .a(true)
                            .a("LIBRA")
                            .b("today")
                            .b(true).a();

                    HorologyController controllerLibra = new HorologyController(new Response() {
                        @Override
                        public void a(Zodiac zodiac) {
                            showHoroscope(zodiac, true, "");
                        }

                        @Override
                        public void a(String error) {
                            showHoroscope(null, false, error);
                        }
                    });

                    controllerLibra.a(horoscope);

                    break;

                // Scorpio works the same way, with the string "SCORPIO".
                case R.id.layoutScorpio:

                    horoscope = new Horoscope.Zodiac(HoroscopeActivity.this)
                            .a(true)
                            .a("SCORPIO")
                            .b("today")
                            .b(true).a();

                    HorologyController controllerScorpio = new HorologyController(new Response() {
                        @Override
                        public void a(Zodiac zodiac) {
                            showHoroscope(zodiac, true, "");
                        }

                        @Override
                        public void a(String error) {
                            showHoroscope(null, false, error);
                        }
                    });

                    controllerScorpio.a(horoscope);

                    break;

                // Sagittarius works the same way, with the longest sign string, "SAGITTARIUS".
                case R.id.layoutSagittarius:

                    horoscope = new Horoscope.Zodiac(HoroscopeActivity.this)
                            .a(true)
                            .a("SAGITTARIUS")
                            .b("today")
                            .b(true).a();

                    HorologyController controllerSagittarius = new HorologyController(new Response() {
                        @Override
                        public void a(Zodiac zodiac) {
                            showHoroscope(zodiac, true, "");
                        }

                        @Override
                        public void a(String error) {
                            showHoroscope(null, false, error);
                        }
                    });

                    controllerSagittarius.a(horoscope);

                    break;

                // Capricorn works the same way, with the string "CAPRICORN".
                case R.id.layoutCapricorn:

                    horoscope = new Horoscope.Zodiac(HoroscopeActivity.this)
                            .a(true)
                            .a("CAPRICORN")
                            .b("today")
                            .b(true).a();

                    HorologyController controllerCapricorn = new HorologyController(new Response() {
                        @Override
                        public void a(Zodiac zodiac) {
                            showHoroscope(zodiac, true, "");
                        }

                        @Override
                        public void a(String error) {
                            showHoroscope(null, false, error);
                        }
                    });

                    controllerCapricorn.a(horoscope);

                    break;

                // Aquarius works the same way, with the string "AQUARIUS".
                case R.id.layoutAquarius:

                    horoscope = new Horoscope.Zodiac(HoroscopeActivity.this)
                            .a(true)
                            .a("AQUARIUS")
                            .b("today")
                            .b(true).a();

                    HorologyController controllerAquarius = new HorologyController(new Response() {
                        @Override
                        public void a(Zodiac zodiac) {
                            showHoroscope(zodiac, true, "");
                        }

                        @Override
                        public void a(String error) {
                            showHoroscope(null, false, error);
                        }
                    });

                    controllerAquarius.a(horoscope);

                    break;

                // Pisces is the last case, with the string "PISCES"; any other id falls through
                // the switch without doing anything.
                case R.id.layoutPisces:

                    horoscope = new Horoscope.Zodiac(HoroscopeActivity.this)
                            .a(true)
                            .a("PISCES")
                            .b("today")
                            .b(true).a();

                    HorologyController controllerPisces = new HorologyController(new Response() {
                        @Override
                        public void a(Zodiac zodiac) {
                            showHoroscope(zodiac, true, "");
                        }

                        @Override
                        public void a(String error) {
                            showHoroscope(null, false, error);
                        }
                    });

                    controllerPisces.a(horoscope);

                    break;

            }

        }
    };

    /**
     * Every answer gets a new dialog. zodiac is read only when success is true, so the error path
     * may pass null; error is shown only when success is false.
     */
    private void showHoroscope(Zodiac zodiac, boolean success, String error){
        // An answer that lands after the screen was left is dropped; its window is gone.
        if (isFinishing()) return;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // Inflating without a parent drops the layout params of the root in horoscopes_dialog, so
        // the dialog decides the size.
        View dialogView = getLayoutInflater().inflate(R.layout.horoscopes_dialog, null);

        final AlertDialog dialog = dialogBuilder.create();
        // The no-title feature is requested before show, because window features must be chosen
        // before the dialog installs its content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background lets the inflated layout's own background form the
        // visible shape, instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Enter and exit animations come from rateMenuStyle. They are written into the window
        // attributes before the window is shown.
        dialog.getWindow().getAttributes().windowAnimations = R.style.rateMenuStyle;
        dialog.setView(dialogView);

        TextView zodiacName = (TextView)dialogView.findViewById(R.id.zodiac_name);
        TextView zodiacDate = (TextView)dialogView.findViewById(R.id.zodiac_date);
        TextView zodiacBody = (TextView)dialogView.findViewById(R.id.zodiac_body);
        ImageView zodiacIcon = (ImageView) dialogView.findViewById(R.id.zodiac_icon);

        if(success){

            // The drawable name is derived from c(). For a value of "Scorpio" the name becomes
            // "h_scorpio", and the name row shows "SCORPIO".
            String iconName = "h_"+zodiac.c().toLowerCase();

            zodiacName.setText(zodiac.c().toUpperCase());
            zodiacDate.setText(zodiac.b());
            zodiacBody.setText(zodiac.a());

            // getIdentifier returns 0 when no drawable has that name, so each sign the answer can
            // carry needs a matching h_ drawable.
            zodiacIcon.setImageResource(getResources().getIdentifier(iconName, "drawable", getPackageName()));

        }else{

            // On failure the name and date rows are hidden and only the body shows the message;
            // the icon keeps whatever the layout gives it.
            zodiacName.setVisibility(View.GONE);
            zodiacDate.setVisibility(View.GONE);
            zodiacBody.setText(error);

        }

        // The dialog is shown only after every view has been filled, so it never appears
        // half-populated.
        dialog.show();

    }

    /**
     * Replaces the default back action. super is never called, so pressing back alone never leaves
     * this screen; it only opens the confirmation dialog.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // Uses the back_pressed layout, inflated without a parent for the same reason as the
        // horoscope dialog.
        View dialogView = getLayoutInflater().inflate(R.layout.back_pressed, null);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.rateMenuStyle;
        dialog.setView(dialogView);

        ImageButton ok = (ImageButton) dialogView.findViewById(R.id.ok);
        ImageButton cancel = (ImageButton) dialogView.findViewById(R.id.cancel);

        // Cancel closes the dialog and stays on this screen, making another interstitial call each
        // time it is chosen.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adHelper.showInterstitialAd(HoroscopeActivity.this);
                dialog.cancel();
            }
        });

        // OK starts MainActivity, closes the dialog, then finishes this activity. Closing the
        // dialog before finish() keeps it from outliving the window it belongs to.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HoroscopeActivity.this, MainActivity.class);
                startActivity(intent);
                dialog.cancel();
                finish();
            }
        });

        dialog.show();

    }
}
