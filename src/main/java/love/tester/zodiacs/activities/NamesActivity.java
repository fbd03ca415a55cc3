/*
 * Compares two entered names and animates the score: a tap validates both inputs, asks TextMatcher
 * for a similarity value, picks a message band and a sound key, then counts the percentage up with
 * a heartbeat before revealing the result. The boolean flags form a small state machine: canRetry
 * gates whether a score is shown, and showingResult makes the next tap reset the screen instead of
 * computing. A single CountDownTimer field holds the running count so a new count or onDestroy can
 * cancel it. Back is intercepted by a confirm dialog that returns to the main screen.
 */
package love.tester.zodiacs.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import love.tester.zodiacs.R;
import love.tester.zodiacs.utils.AppHelper;
import love.tester.zodiacs.utils.HeartBeatView;
import love.tester.zodiacs.utils.TextMatcher;

public class NamesActivity extends AppCompatActivity {

    private EditText yourNameInput, loverNameInput;
    private String yourName, loverName;
    private TextView percentage , resultMessage;
    private TextView calculateButton;
    private AppHelper settings;
    private TextMatcher calculator = new TextMatcher();
    /**
     * An invalid input clears its "entered" flag and canRetry, so both inputs must be valid on the
     * same tap. onFinish resets all of them.
     */
    private boolean loverEntered = false, yourNameEntered = false;
    private boolean canRetry = false;
    /**
     * True from the end of a count until the next tap, which then clears the result instead of
     * computing one.
     */
    private boolean showingResult = false;
    private HeartBeatView heartBeat;
    private Animation blinkAnimation;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_names);

        settings = new AppHelper(this);

        yourNameInput = (EditText) findViewById(R.id.your_birthday);
        yourNameInput.setTypeface(settings.loadLobsterFont(this));
        yourNameInput.setInputType(InputType.TYPE_CLASS_TEXT);

        loverNameInput = (EditText) findViewById(R.id.yourLoverBirthDay);
        loverNameInput.setTypeface(settings.loadLobsterFont(this));
        loverNameInput.setInputType(InputType.TYPE_CLASS_TEXT);

        heartBeat = (HeartBeatView) findViewById(R.id.heartbeat);

        percentage = (TextView) findViewById(R.id.percentage);
        percentage.setTypeface(settings.loadLobsterFont(this));
        percentage.setTextSize(25);
        percentage.setText("0%");

        resultMessage = (TextView) findViewById(R.id.result_message);

        calculateButton = (TextView) findViewById(R.id.calculateBtn);

        // canRetry is still false when the screen is created, so the button starts with the
        // calculate label.
        if (!canRetry)
            calculateButton.setText(getResources().getString(R.string.calculate).toUpperCase());
        if (canRetry)
            calculateButton.setText(getResources().getString(R.string.retry).toUpperCase());

        calculateButton.setTypeface(settings.loadBadbbFont(this));

        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset tap: clears the score and message and prompts for both names; onFinish
                // already cleared canRetry, so the calculation below shows nothing this time.
                if (showingResult){
                    showingResult = false;
                    percentage.setText("0%");
                    resultMessage.setVisibility(View.GONE);
                    calculateButton.setText(getResources().getString(R.string.calculate).toUpperCase());
                    settings.showCustomToast(NamesActivity.this, getResources().getString(R.string.enter_your_name) + " "+ getResources().getString(R.string.enter_your_lover_name));
                }else{
                    yourName = yourNameInput.getText().toString();
                    if (settings.isValidName(yourName)) {
                        // Validation sees the raw text; only an accepted value is trimmed before
                        // use.
                        yourName = yourName.trim();
                        yourNameEntered = true;
                        if (loverEntered)
                            canRetry = true;
                    } else {
                        yourNameEntered = false;
                        canRetry = false;
                        yourNameInput.setText("");
                        settings.showCustomToast(NamesActivity.this, yourName + " not valid");
                    }
                    loverName = loverNameInput.getText().toString();

                    if (settings.isValidName(loverName)) {
                        loverName = loverName.trim();
                        loverEntered = true;
                        if (yourNameEntered)
                            canRetry = true;
                    } else {
                        loverEntered = false;
                        canRetry = false;
                        loverNameInput.setText("");
                        settings.showCustomToast(NamesActivity.this, loverName + " not valid");
                    }
                }

                // Runs on every tap, including the reset tap, using the names last stored in
                // yourName and loverName.
                double res = calculator.calculateSimilarity(yourName, loverName);

                if (canRetry) {
                    // The bands share their edges, and the first match wins: exactly 70 gets
                    // tips70_90, and 89.5 is shown as 89. Below 10 takes the lowest band; above 100,
                    // nothing is shown and no animation starts.
                    if (res >= 90 && res <= 100) {
                        showResult((int)res, getResources().getString(R.string.tips100) , getTip(0));
                    } else if (res >= 70 && res <= 90) {
                        showResult((int)res, getResources().getString(R.string.tips70_90) , getTip(1));
                    } else if (res >= 50 && res <= 70) {
                        showResult((int)res, getResources().getString(R.string.tips50_70) , getTip(2));
                    } else if (res >= 30 && res <= 50) {
                        showResult((int)res, getResources().getString(R.string.tips30_50) , getTip(3));
                    } else if (res >= 0 && res <= 30) {
                        showResult((int)res, getResources().getString(R.string.tips10_30) , getTip(4));
                    }
                }


            }
        });
    }

    /**
     * Takes the truncated score, the band message and the sound key from getTip. The count lasts
     * 100 ms per percent point, for example 75 gives a 7.5 s count with a tick every 100 ms.
     */
    public void showResult(int resPercent, final String resMessage, final String tipPath){
        blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);

        final int totalTime = resPercent * 100;

        heartBeat.start();

        // A tap during the count cancels the running count, so only the new one ends in a result.
        if (timer != null) timer.cancel();
        timer = new CountDownTimer(totalTime, 100) {


            public void onTick(long millisUntilFinished) {
                // Elapsed steps are total steps minus remaining steps: for 75, with 5000 ms left,
                // 75 - 50 = 25%. The heart rate is set to elapsed + 100, so it rises from about
                // 100 towards 175 as the count goes on.
                long timeLeftNumber = millisUntilFinished / 100;
                long timeAllNumber = totalTime / 100;
                String percentText = String.valueOf((timeAllNumber - timeLeftNumber ));
                heartBeat.setDurationBasedOnBPM((int)(timeAllNumber - timeLeftNumber) + 100);
                percentage.setText(percentText + "%");
            }

            public void onFinish() {
                heartBeat.stop();
                // The final figure comes from resPercent rather than from the last tick, since the
                // last tick can stop short of the full count.
                percentage.setText(resPercent + "%");
                resultMessage.setText(resMessage);
                resultMessage.setTypeface(settings.loadLobsterFont(NamesActivity.this));
                resultMessage.setVisibility(View.VISIBLE);
                if(settings.getBoolean("vibrator"))
                    settings.vibrate(NamesActivity.this);
                if(settings.getBoolean("sound"))
                    settings.playSound(NamesActivity.this, tipPath);
                resultMessage.startAnimation(blinkAnimation);
                // Clears both inputs and all entry flags and sets showingResult, so the next tap
                // takes the reset branch.
                calculateButton.setText(getResources().getString(R.string.retry).toUpperCase());
                yourNameInput.setText("");
                loverNameInput.setText("");
                loverEntered = false;
                yourNameEntered = false;
                canRetry = false;
                showingResult = true;
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the count and the heartbeat so no tick or finish callback updates views after the
        // activity is gone.
        if (timer != null) timer.cancel();
        heartBeat.stop();
        super.onDestroy();
    }

    /**
     * resNumber must be 0 to 4, matching the bands in the click handler from highest to lowest;
     * the returned key is what AppHelper.playSound receives as the sound to play.
     */
    public String getTip(int resNumber){
        String[] tips = {"excellent", "very_good", "average", "below_average", "failing"};

        return tips[resNumber];

    }

    /**
     * Replaces the default back action, so only Yes leaves this screen. No closes the dialog and
     * requests an interstitial ad; Yes starts MainActivity again, since MainActivity finished
     * itself when it opened this screen.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NamesActivity.this);

        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.back_pressed, null);

        final AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        alertDialog.setCancelable(true);

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialog.getWindow().getAttributes().windowAnimations = R.style.rateMenuStyle;

        alertDialog.setView(dialogView);

        final ImageButton yes = (ImageButton)dialogView.findViewById(R.id.ok);
        final ImageButton no = (ImageButton)dialogView.findViewById(R.id.cancel);

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
                settings.showInterstitialAd(NamesActivity.this);
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NamesActivity.this, MainActivity.class);
                startActivity(intent);
                alertDialog.cancel();
                finish();
            }
        });

        alertDialog.show();

    }
}
