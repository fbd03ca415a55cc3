/*
 * Drives a love-test screen in two stages that share a set of boolean flags. Each finger tap runs
 * a 2-second scan bar and swaps in a random fingerprint image. The second scan, whichever finger
 * it is, sets revealPending, and 1.5 s after its scan ends the fingerprint area is hidden and the
 * name fields appear. The calculate button scores the trimmed names, checks both through
 * AppHelper, picks a band message and sound key, and passes them to showResult. A press after a
 * result first resets everything to the scanning stage.
 */
package love.tester.zodiacs.activities;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

import love.tester.zodiacs.R;
import love.tester.zodiacs.utils.AppHelper;
import love.tester.zodiacs.utils.HeartBeatView;
import love.tester.zodiacs.utils.TextMatcher;

/**
 * Two fake fingerprint scans reveal the name fields, then a score from TextMatcher is animated
 * as a percentage with a heartbeat.
 */
public class FingerPrintActivity extends AppCompatActivity {
    /**
     * Flags are reset by the retry path in the calculate handler and by showResult's finish; an
     * invalid name also clears its own validity flag and bothValid.
     */
    private boolean myFingerScanned = false;
    private boolean loverFingerScanned = false;
    private boolean revealPending = false;
    private boolean calculated = false;
    private boolean loverNameValid=false;
    private boolean yourNameValid = false;
    private boolean bothValid = false;
    /**
     * Its double result is compared against the percentage bands in the calculate handler.
     */
    private TextMatcher calculator = new TextMatcher();

    private AppHelper helper;
    private ImageView myFingerView;
    private ImageView loverFingerView;
    private ImageView myScanBar;
    private ImageView loverScanBar;
    /**
     * Eight images, fing1 to fing8, one picked at random after each scan; fing0 is the blank image
     * restored on reset.
     */
    private Drawable[] fingerDrawables;
    private EditText yourNameInput;
    private EditText loverNameInput;
    private RelativeLayout fingerPrintsLayout;
    private Animation blinkAnimation;
    private HeartBeatView heartBeatView;
    private TextView percentageText;
    private TextView calculateButton;
    private TextView resultText;
    /**
     * The only running percentage count; kept so a new result or onDestroy can cancel it.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint);
        helper = new AppHelper(this);
        helper.showInterstitialAd(this);
        fingerDrawables = new Drawable[]{getResources().getDrawable(R.drawable.fing1), getResources().getDrawable(R.drawable.fing2),
                getResources().getDrawable(R.drawable.fing3), getResources().getDrawable(R.drawable.fing4), getResources().getDrawable(R.drawable.fing5),
                getResources().getDrawable(R.drawable.fing6), getResources().getDrawable(R.drawable.fing7), getResources().getDrawable(R.drawable.fing8)};
        fingerPrintsLayout = (RelativeLayout) findViewById(R.id.fingers_prints);
        myFingerView = (ImageView) findViewById(R.id.myFinger);
        myFingerView.setClickable(true);
        loverFingerView = (ImageView) findViewById(R.id.yourFinger);
        loverFingerView.setClickable(true);
        myScanBar = (ImageView) findViewById(R.id.scanBar1);
        loverScanBar = (ImageView) findViewById(R.id.scanBar2);
        yourNameInput = (EditText) findViewById(R.id.your_birthday);
        yourNameInput.setTypeface(helper.loadLobsterFont(this));
        loverNameInput = (EditText) findViewById(R.id.yourLoverBirthDay);
        loverNameInput.setTypeface(helper.loadLobsterFont(this));
        calculateButton = (TextView) findViewById(R.id.calculateBtn);
        heartBeatView = (HeartBeatView) findViewById(R.id.heartbeat);
        percentageText = (TextView) findViewById(R.id.percentage);
        percentageText.setTypeface(helper.loadLobsterFont(this));
        percentageText.setTextSize(25);
        percentageText.setText("0%");
        resultText = (TextView) findViewById(R.id.result_message);
        myFingerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myScanBar.setVisibility(View.VISIBLE);
                // translationY is in pixels: the bar slides 300 px down over 2000 ms, the same
                // length as the countdown below, so both end together.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(myScanBar, "translationY", 300);
                objectAnimator.setDuration(2000);
                objectAnimator.start();

                // Example: with the lover's finger scanned first, this tap sets revealPending, and
                // this scan's onFinish posts the reveal.
                if (loverFingerScanned) revealPending = true;
                myFingerScanned = true;

                CountDownTimer countDownTimer = new CountDownTimer(2000, 100) {
                    @Override
                    public void onTick(long l) {
                        // Disabling on every 100 ms tick blocks repeat taps while the scan runs;
                        // onFinish turns clicks back on.
                        myScanBar.setClickable(false);
                        myFingerView.setClickable(false);
                    }

                    @Override
                    public void onFinish() {
                        myScanBar.setVisibility(View.GONE);
                        // nextInt(8) yields an index from 0 to 7.
                        myFingerView.setImageDrawable(fingerDrawables[new Random().nextInt(fingerDrawables.length)]);
                        // Moves the bar back to where it started, ready for the next scan.
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(myScanBar, "translationY", 0);
                        objectAnimator.setDuration(2);
                        objectAnimator.start();

                        if (revealPending) {
                            // The handler binds to the looper of the thread running this callback,
                            // the UI thread here, so the view changes run there. If both scans
                            // overlap, each may post this reveal; it only sets visibilities, so a
                            // second run changes nothing.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    fingerPrintsLayout.setVisibility(View.GONE);
                                    yourNameInput.setVisibility(View.VISIBLE);
                                    loverNameInput.setVisibility(View.VISIBLE);
                                }
                            }, 1500);
                        }
                        myScanBar.setClickable(true);
                        myFingerView.setClickable(true);

                    }
                };
                countDownTimer.start();
            }
        });


        loverFingerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loverScanBar.setVisibility(View.VISIBLE);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(loverScanBar, "translationY", 300);
                objectAnimator.setDuration(2000);
                objectAnimator.start();
                // Same rule as for the other finger: whichever scan comes second triggers the
                // reveal.
                if (myFingerScanned) revealPending = true;
                loverFingerScanned = true;
                CountDownTimer countDownTimer = new CountDownTimer(2000, 100) {
                    @Override
                    public void onTick(long l) {
                        loverScanBar.setClickable(false);
                        loverFingerView.setClickable(false);
                    }

                    @Override
                    public void onFinish() {
                        loverScanBar.setVisibility(View.GONE);
                        loverFingerView.setImageDrawable(fingerDrawables[new Random().nextInt(fingerDrawables.length)]);
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(loverScanBar, "translationY", 0);
                        // A near-instant move puts the bar back at its start.
                        objectAnimator.setDuration(1);
                        objectAnimator.start();

                        if (revealPending) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    fingerPrintsLayout.setVisibility(View.GONE);
                                    yourNameInput.setVisibility(View.VISIBLE);
                                    loverNameInput.setVisibility(View.VISIBLE);
                                }
                            }, 1500);
                        }
                        loverScanBar.setClickable(true);
                        loverFingerView.setClickable(true);
                    }
                };
                countDownTimer.start();
            }
        });

        if (!calculated) {
            calculateButton.setText(getResources().getString(R.string.calculate).toUpperCase());
        }
        if (calculated) {
            calculateButton.setText(getResources().getString(R.string.retry).toUpperCase());
        }


        calculateButton.setTypeface(helper.loadBadbbFont(this));
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String yourName = yourNameInput.getText().toString();
                final String loverName = loverNameInput.getText().toString();
                // These toasts don't return, so scoring and validation below still run.
                if (!myFingerScanned) {
                    helper.showCustomToast(FingerPrintActivity.this, "your fingerprint missing ");
                }
                if(!loverFingerScanned) {
                    helper.showCustomToast(FingerPrintActivity.this, "your lover fingerprint missing ");
                }
                // The score uses trimmed names, while the validity checks below use the untrimmed
                // text.
                double value = calculator.calculateSimilarity(yourName.trim(), loverName.trim());
                //try again
                if(calculated){
                    fingerPrintsLayout.setVisibility(View.VISIBLE);
                    resultText.setVisibility(View.GONE);
                    percentageText.setText("0%");
                    yourNameInput.setVisibility(View.GONE);
                    loverNameInput.setVisibility(View.GONE);
                    calculated = false;
                    revealPending = false;
                    // With both scan flags cleared, the invalid-name toasts below stay silent on
                    // this press, and both fingers must be scanned again before the names
                    // reappear.
                    myFingerScanned = false;
                    loverFingerScanned=false;
                    yourNameInput.setVisibility(View.GONE);
                    loverNameInput.setVisibility(View.GONE);
                    calculateButton.setText(getResources().getString(R.string.calculate).toUpperCase());
                    // fing0 is the unscanned image, so both fingers look blank again.
                    myFingerView.setImageDrawable(getResources().getDrawable(R.drawable.fing0));
                    loverFingerView.setImageDrawable(getResources().getDrawable(R.drawable.fing0));
                }

                if (helper.isValidName(yourName)) {
                    yourNameValid = true;
                    // An invalid input clears its flag and bothValid, so both must be valid on the
                    // same press.
                    if(loverNameValid){
                        bothValid = true;
                    }
                } else {
                    yourNameValid = false;
                    bothValid = false;
                    // An invalid name is cleared and reported only once that person's finger is
                    // scanned; before that it is ignored without a message.
                    if (myFingerScanned) {
                        yourNameInput.setText("");
                        helper.showCustomToast(FingerPrintActivity.this, yourName + " not valid");
                    }
                }
                if (helper.isValidName(loverName)) {
                    loverNameValid = true;
                    if(yourNameValid){
                        bothValid = true;
                    }
                } else {
                    loverNameValid = false;
                    bothValid = false;
                    if (loverFingerScanned) {
                        loverNameInput.setText("");
                        helper.showCustomToast(FingerPrintActivity.this, loverName + " not valid");
                    }
                }

                if(bothValid){
                    // Ranges share their edges, so 90, 70, 50 and 30 take the higher band. Below
                    // 10 takes the lowest band; above 100 nothing is shown.
                    if (value >= 90 && value <= 100) {
                        // Example: a score of 95.6 is cast to 95, showResult counts up to 95%, and
                        // the sound key is "excellent".
                        showResult((int) value, getResources().getString(R.string.tips100), getTipKey(0));
                    } else if (value >= 70 && value <= 90) {
                        showResult((int) value, (getResources().getString(R.string.tips70_90)), getTipKey(1));
                    } else if (value >= 50 && value <= 70) {
                        showResult((int) value, (getResources().getString(R.string.tips50_70)), getTipKey(2));
                    } else if (value >= 30 && value <= 50) {
                        showResult((int) value, (getResources().getString(R.string.tips30_50)), getTipKey(3));
                    } else if (value >= 0 && value <= 30) {
                        // Scores from 0 up to 30 share this lowest band.
                        showResult((int) value, (getResources().getString(R.string.tips10_30)), getTipKey(4));
                    }
                }
            }
        });

    }
    public void showResult(final int value,final String message,final String sound){
        // Reloaded on every result, so each one starts a new blink.
        blinkAnimation = AnimationUtils.loadAnimation(FingerPrintActivity.this, R.anim.blink);
        // Example: a score of 73 gives 7,300 ms, about 73 ticks of 100 ms, each raising the shown
        // percentage by one. A score of 0 gives a 0 ms timer, and CountDownTimer then calls
        // onFinish straight away.
        final int totalMillis = value * 100;
        heartBeatView.start();
        // A press during the count cancels the running count, so only the new one ends in a result.
        if (timer != null) timer.cancel();
        timer = new CountDownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // total equals the final score, since totalMillis is value * 100.
                long total = totalMillis / 100;
                long stepsLeft = millisUntilFinished / 100;
                // Example: with 8000 ms total and 3000 left, stepsLeft is 30 and the text is 50%.
                long percentDone = total - stepsLeft;
                String percentString = String.valueOf(percentDone);

                // Compute the BPM based on timer
                int bpm = (int) percentDone + 100;
                // The beat speeds up from about 100 bpm to 100 + value as the count rises.
                heartBeatView.setDurationBasedOnBPM(bpm);
                percentageText.setText(percentString + "%");

            }

            @Override
            public void onFinish() {
                heartBeatView.stop();
                // The exact score is set here, since the last tick may land one step short.
                percentageText.setText(value + "%");
                resultText.setText(message);
                resultText.setTypeface(helper.loadLobsterFont(FingerPrintActivity.this));
                resultText.setVisibility(View.VISIBLE);
                 // Vibration and sound run only when AppHelper returns true for their keys; the
                 // sound played is the band key chosen in the calculate handler.
                 if (helper.getBoolean("vibrator")) {
                    helper.vibrate(FingerPrintActivity.this);
                }

                if (helper.getBoolean("sound")) {
                    helper.playSound(FingerPrintActivity.this,sound);
                }

                resultText.startAnimation(blinkAnimation);
                 calculateButton.setText(getResources().getString(R.string.retry).toUpperCase());
                // The names are cleared and the validity flags reset below, so the next press
                // validates fresh input, and calculated makes that press run the reset branch
                // first.
                yourNameInput.setText("");
                loverNameInput.setText("");
                calculated = true;
                 yourNameValid = false;
                 loverNameValid=  false;
                 bothValid = false;

            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops timer callbacks from touching views after the screen is gone.
        if (timer != null) timer.cancel();
        heartBeatView.stop();
        super.onDestroy();
    }

    /**
     * pos runs from 0, the highest band, to 4, the lowest; the calculate handler passes only these
     * five values.
     */
    public String getTipKey(int pos) {
        String[] keys = new String[]{"excellent", "very_good", "average", "below_average", "failing"};
        return keys[pos];
    }
    @Override
    public void onBackPressed() {

        // Same confirm dialog as the other screens: ok returns to MainActivity and finishes,
        // cancel shows an interstitial and closes the dialog.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.back_pressed, null);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCancelable(true);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.rateMenuStyle;
        alertDialog.setView(dialogView);
        ImageButton yesBt = (ImageButton) dialogView.findViewById(R.id.ok);
        ImageButton noBt = (ImageButton) dialogView.findViewById(R.id.cancel);
        noBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.showInterstitialAd(FingerPrintActivity.this);
                alertDialog.cancel();
            }
        });

        yesBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FingerPrintActivity.this, MainActivity.class);
                startActivity(intent);
                alertDialog.cancel();
                finish();
            }
        });

        alertDialog.show();
    }
}
