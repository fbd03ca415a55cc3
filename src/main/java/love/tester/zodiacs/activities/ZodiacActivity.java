/*
 * Runs a screen that takes two birthdays and scores how well their zodiac signs match. Each
 * birthday field opens a date picker and records in pickingTarget which slot is being filled, so
 * that onDateSet can map the chosen date to a sign index and image for that slot. The calculate
 * button looks the pair up in a 12-by-12 table to get a level from 1 to 6. It then runs a
 * countdown that counts the percentage up while a heartbeat view speeds up. When the countdown
 * finishes it shows the level's message, optionally plays a sound and vibrates, and clears both
 * slots so a new pair can be entered.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import love.tester.zodiacs.R;
import love.tester.zodiacs.datepicker.DatePicker;
import love.tester.zodiacs.datepicker.DatePickerDialog;
import love.tester.zodiacs.datepicker.DatePickerDialogBuilder;
import love.tester.zodiacs.utils.HeartBeatView;
import love.tester.zodiacs.utils.AppHelper;

public class ZodiacActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    private AppHelper settings;
    private TextView yourBirthdayText;
    private TextView loverBirthdayText;
    /**
     * Which slot the next picked date goes to: 1 for your birthday, 2 for the lover's, 0 for
     * neither.
     */
    private int pickingTarget = 0;
    private SimpleDateFormat dateFormat;
    /**
     * Scratch result written by setZodiacImage and copied right away into yourZodiacIndex or
     * loverZodiacIndex by onDateSet.
     */
    private int zodiacIndex = 0;
    private TextView calculateButton;

    /**
     * Both sign indexes start at 0, so a table lookup made before any date is picked still stays
     * in range.
     */
    private int yourZodiacIndex;
    private int loverZodiacIndex;

    private ImageView zodiac1Image;
    private ImageView zodiac2Image;
    private TextView vsText;
    private HeartBeatView heartBeatView;
    private TextView percentageText;

    /**
     * Level from 1 (best) to 6 (worst), as read from the table in getCompatibilityIndex.
     */
    private int compatibilityLevel = 0;
    private boolean loverBirthdaySet = false;
    private boolean yourBirthdaySet = false;
    private RelativeLayout bannerLayout;
    private TextView resultMessageText;

    private Animation blinkAnimation;
    /**
     * The one running countdown, kept so a new calculation or onDestroy can cancel it.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zodiac);

        settings = new AppHelper(ZodiacActivity.this);
        settings.hideSystemUi(ZodiacActivity.this);

        dateFormat = new SimpleDateFormat("dd MM yyyy",Locale.US);

        zodiac1Image = (ImageView)findViewById(R.id.zodiac1);
        zodiac2Image = (ImageView)findViewById(R.id.zodiac2);
        vsText = (TextView)findViewById(R.id.vs);
        yourBirthdayText = (TextView)findViewById(R.id.your_birthday);
        yourBirthdayText.setClickable(true);
        yourBirthdayText.setInputType(InputType.TYPE_CLASS_TEXT);
        yourBirthdayText.setTypeface(settings.loadLobsterFont(ZodiacActivity.this));

        loverBirthdayText = (TextView)findViewById(R.id.yourLoverBirthDay);
        loverBirthdayText.setClickable(true);
        loverBirthdayText.setInputType(InputType.TYPE_CLASS_TEXT);
        loverBirthdayText.setTypeface(settings.loadLobsterFont(ZodiacActivity.this));


        heartBeatView= (HeartBeatView)findViewById(R.id.heartbeat);
        percentageText= (TextView)findViewById(R.id.percentage);
        percentageText.setTypeface(settings.loadLobsterFont(ZodiacActivity.this));
        percentageText.setTextSize(25);
        percentageText.setText("0%");
        bannerLayout= (RelativeLayout) findViewById(R.id.zodiac_banner);
        resultMessageText= (TextView)findViewById(R.id.result_message);


        yourBirthdayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on 1 January 1980, since months are zero-based and 0 means
                // January.
                showDatePicker(1980,0,1,R.style.DatePickerSpinner);
                // The target is set right after the dialog is shown; onDateSet reads it when a
                // date is chosen.
                pickingTarget = 1;

                // Hides the old sign image and result until the new date arrives.
                zodiac1Image.setVisibility(View.GONE);
                vsText.setVisibility(View.GONE);
                resultMessageText.setVisibility(View.GONE);
            }
        });

        loverBirthdayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(1980,0,1,R.style.DatePickerSpinner);
                pickingTarget = 2;

                zodiac2Image.setVisibility(View.GONE);
                vsText.setVisibility(View.GONE);
                resultMessageText.setVisibility(View.GONE);
            }
        });

        calculateButton = (TextView)findViewById(R.id.calculateBtn);
        calculateButton.setText(getResources().getString(R.string.calculate).toUpperCase());
        calculateButton.setTypeface(settings.loadBadbbFont(ZodiacActivity.this));
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                calculateButton.setText(getResources().getString(R.string.calculate).toUpperCase());
                resultMessageText.setVisibility(View.GONE);

                // The level and its message and sound key are computed before the birthday checks.
                // This is harmless because unset indexes are 0, which gives level 2.
                compatibilityLevel = getCompatibilityIndex(yourZodiacIndex,loverZodiacIndex);

                String message = getCompatibilityMessage(compatibilityLevel);
                String soundKey = getCompatibilityKey(compatibilityLevel);

                // The checks for missing birthdays come first, so a toast replaces the countdown
                // until both dates are set.
                if (!yourBirthdaySet && !loverBirthdaySet) {
                    settings.showCustomToast(ZodiacActivity.this,"Set birthdays first !");

                } else if (!yourBirthdaySet) {
                    settings.showCustomToast(ZodiacActivity.this,"Set your birthday !");

                } else if (!loverBirthdaySet) {
                    settings.showCustomToast(ZodiacActivity.this,"Set your lover  birthday!");

                } else if (compatibilityLevel == 1) {
                    // Each level maps to a fixed final percentage: 1→100, 2→82, 3→66, 4→49, 5→33,
                    // 6→16.
                    startResultCountdown(100,message,soundKey);

                } else if (compatibilityLevel == 2) {
                    startResultCountdown(82,message,soundKey);

                } else if (compatibilityLevel == 3) {
                    startResultCountdown(66,message,soundKey);

                } else if (compatibilityLevel == 4) {
                    startResultCountdown(49,message,soundKey);

                } else if (compatibilityLevel == 5) {
                    startResultCountdown(33,message,soundKey);

                } else if (compatibilityLevel == 6) {
                    startResultCountdown(16,message,soundKey);
                }
            }
        });
    }

    /**
     * Counts from 0 up to percentageInt in steps of 100 ms. For example, 82 gives an 8200 ms
     * countdown with 82 one-percent steps, and only onFinish shows the message.
     */
    public void startResultCountdown(int percentageInt, final String message, final String soundKey) {

        // The blink animation is loaded for each run and later started on the result text in
        // onFinish.
        blinkAnimation = AnimationUtils.loadAnimation(ZodiacActivity.this, R.anim.blink);
        // Each percent takes 100 ms, so a higher score animates for longer.
        final int duration = 100 * percentageInt;
        heartBeatView.start();
        // Each click cancels the running timer and starts a new one.
        if (timer != null) timer.cancel();
        timer = new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Derives the percent reached from the time left. For example, with duration 8200
                // and 5050 ms left, totalSteps = 82, stepsLeft = 50 and stepsDone = 32.
                long totalSteps = duration/100;
                long stepsLeft = millisUntilFinished/100;
                long stepsDone = (totalSteps - stepsLeft);
                String show = String.valueOf(stepsDone);

                // The heart rate is set to 100 plus the percent shown, so the beat speeds up as
                // the count rises, reaching 182 at step 82.
                heartBeatView.setDurationBasedOnBPM((int) stepsDone+100);
                percentageText.setText(show + "%");
            }

            @Override
            public void onFinish() {
                heartBeatView.stop();
                // Ticks do not reliably land on the last step, so the exact final percentage is
                // written here.
                percentageText.setText(percentageInt + "%");

                resultMessageText.setText(message);
                resultMessageText.setTypeface(settings.loadLobsterFont(ZodiacActivity.this));
                resultMessageText.startAnimation(blinkAnimation);

                // Sound and vibration each run only when the matching boolean setting is on;
                // soundKey comes from getCompatibilityKey.
                if (settings.getBoolean("sound")) {
                    settings.playSound(ZodiacActivity.this, soundKey);
                }

                if (settings.getBoolean("vibrator")) {
                    settings.vibrate(ZodiacActivity.this);
                }

                bannerLayout.setVisibility(View.GONE);
                resultMessageText.setVisibility(View.VISIBLE);

                calculateButton.setText("Retry !");

                // Clears both slots, their indexes and their set flags, so the next press of
                // calculate asks for both birthdays again.
                yourBirthdayText.setText("");
                loverBirthdayText.setText("");
                pickingTarget = 0;
                zodiacIndex = 0;
                yourZodiacIndex = 0;
                loverZodiacIndex = 0;
                yourBirthdaySet = false;
                loverBirthdaySet = false;
                calculateButton.setText(getResources().getString(R.string.retry).toUpperCase());
                zodiac1Image.setVisibility(View.GONE);
                zodiac2Image.setVisibility(View.GONE);

            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from running later against the views of a destroyed activity.
        if (timer != null) timer.cancel();
        heartBeatView.stop();
        super.onDestroy();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // GregorianCalendar also takes a zero-based month, so the picker's values pass straight
        // through. For example, 1990, 2, 5 formats as "05 03 1990".
        Calendar c = new GregorianCalendar(year,monthOfYear,dayOfMonth);

        if (pickingTarget == 1) {
            yourBirthdayText.setText(dateFormat.format(c.getTime()));
            // setZodiacImage writes zodiacIndex as a side effect, so the copy on the next line has
            // to follow it.
            setZodiacImage(dayOfMonth, monthOfYear, zodiac1Image);
            yourZodiacIndex = zodiacIndex;
            yourBirthdaySet = true;

            zodiac1Image.setVisibility(View.VISIBLE);

            // The banner and "VS" text are shown again after either date is set, undoing the
            // hiding done when a picker opens.
            bannerLayout.setVisibility(View.VISIBLE);
            vsText.setVisibility(View.VISIBLE);
            vsText.setText("VS");

        } else if (pickingTarget == 2) {
            loverBirthdayText.setText(dateFormat.format(c.getTime()));
            setZodiacImage(dayOfMonth, monthOfYear, zodiac2Image);
            loverZodiacIndex = zodiacIndex;
            loverBirthdaySet = true;

            zodiac2Image.setVisibility(View.VISIBLE);

            bannerLayout.setVisibility(View.VISIBLE);
            vsText.setVisibility(View.VISIBLE);
            vsText.setText("VS");

        } else {
            // A date that arrives with no pending target is dropped.
            pickingTarget = 0;
        }
    }

    /**
     * Builds the project's picker dialog with this activity as the callback, so the chosen date
     * comes back through onDateSet.
     */
    void showDatePicker(int year, int month, int day, int spinnerTheme) {
        new DatePickerDialogBuilder()
                .context(this)
                .callBack(this)
                .spinnerTheme(spinnerTheme)
                .defaultDate(year, month, day)
                .build()
                .show();
    }

    // month is zero-based (0 = January); stores the sign index in zodiacIndex
    public int setZodiacImage(int day, int month, ImageView image) {
        // Each branch covers the end of one month and the start of the next; each sign starts the
        // day after the previous one ends.
        if ((day > 20  && month == 11) || (day <= 19  && month == 0)) {
            // A date is tested against each branch in turn. Since every month is split into a low
            // part and a high part across two branches, every day matches one sign. For example,
            // day 20 in month 0 fails day ≤ 19 and falls to Aquarius, index 1.
            image.setImageDrawable(getResources().getDrawable(R.drawable.h_capricorn));
            zodiacIndex = 0;

        } else if ((day > 19  && month == 0) || (day <= 18  && month == 1)) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.h_aquarius));
            zodiacIndex = 1;

        } else if ((day > 18  && month == 1) || (day <= 20  && month == 2)) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.h_pisces));
            zodiacIndex = 2;

        } else if ((day > 20  && month == 2) || (day <= 20  && month == 3)) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.h_aries));
            zodiacIndex = 3;

        } else if ((day > 20  && month == 3) || (day <= 20  && month == 4)) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.h_taurus));
            zodiacIndex = 4;

        } else if ((day > 20  && month == 4) || (day <= 20  && month == 5)) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.h_gemini));
            zodiacIndex = 5;

        } else if ((day > 20  && month == 5) || (day <= 20  && month == 6)) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.h_cancer));
            zodiacIndex = 6;

        } else if ((day > 20  && month == 6) || (day <= 21  && month == 7)) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.h_leo));
            zodiacIndex = 7;

        } else if ((day > 21  && month == 7) || (day <= 22  && month == 8)) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.h_virgo));
            zodiacIndex = 8;

        } else if ((day > 22  && month == 8) || (day <= 22  && month == 9)) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.h_libra));
            zodiacIndex = 9;

        } else if ((day > 22  && month == 9) || (day <= 22  && month == 10)) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.h_scorpio));
            zodiacIndex = 10;

        } else if ((day > 22  && month == 10) || (day <= 20  && month == 11)) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.h_sagittarius));
            zodiacIndex = 11;
        }

        // Returns the same value stored in zodiacIndex, which is the field onDateSet reads.
        return zodiacIndex;
    }

    // compatibility level (1 = best, 6 = worst) for each pair of sign indexes
    public int getCompatibilityIndex(int yourZodiacIndex,int loverZodiacIndex) {
        // The table is rebuilt on every call. Each row is the previous row shifted right by one,
        // so the level depends only on (loverIndex − yourIndex) mod 12. An offset of 0 gives 2 and
        // an offset of 6 gives 1. For example, indexes 3 and 9 have offset 6, and
        // zodiacArray[3][9] is 1.
        int[][] zodiacArray = new int[12][12];

        zodiacArray[0] = new int[]{2, 5, 3, 6, 2, 4, 1, 4, 2, 6, 3, 5};
        zodiacArray[1] = new int[]{5, 2, 5, 3, 6, 2, 4, 1, 4, 2, 6, 3};
        zodiacArray[2] = new int[]{3, 5, 2, 5, 3, 6, 2, 4, 1, 4, 2, 6};
        zodiacArray[3] = new int[]{6, 3, 5, 2, 5, 3, 6, 2, 4, 1, 4, 2};
        zodiacArray[4] = new int[]{2, 6, 3, 5, 2, 5, 3, 6, 2, 4, 1, 4};
        zodiacArray[5] = new int[]{4, 2, 6, 3, 5, 2, 5, 3, 6, 2, 4, 1};
        zodiacArray[6] = new int[]{1, 4, 2, 6, 3, 5, 2, 5, 3, 6, 2, 4};
        zodiacArray[7] = new int[]{4, 1, 4, 2, 6, 3, 5, 2, 5, 3, 6, 2};
        zodiacArray[8] = new int[]{2, 4, 1, 4, 2, 6, 3, 5, 2, 5, 3, 6};
        zodiacArray[9] = new int[]{6, 2, 4, 1, 4, 2, 6, 3, 5, 2, 5, 3};
        zodiacArray[10] = new int[]{3, 6, 2, 4, 1, 4, 2, 6, 3, 5, 2, 5};
        zodiacArray[11] = new int[]{5, 3, 6, 2, 4, 1, 4, 2, 6, 3, 5, 2};

        // Indexes outside 0..11 throw ArrayIndexOutOfBoundsException.
        return zodiacArray[yourZodiacIndex][loverZodiacIndex];
    }

    public String getCompatibilityMessage(int compatibilityLevel) {
        String [] zodiacMessages = new String[6];

        zodiacMessages[0] = "Best for true love-soul mates and friendship";
        zodiacMessages[1] = "Best for easy love or friendship";
        zodiacMessages[2] = "Best for love or friendship";
        zodiacMessages[3] = "One bosses the other";
        zodiacMessages[4] = "Both annoy each other";
        zodiacMessages[5] = "Both want to be in charge";

        // Levels 1 to 6 map to array slots 0 to 5; a level of 0 or 7 would throw.
        int index = compatibilityLevel - 1;

        return zodiacMessages[index];

    }

    /**
     * The key is handed to playSound in onFinish. Its slots line up with the messages in
     * getCompatibilityMessage by level.
     */
    public String getCompatibilityKey(int compatibilityLevel) {
        String [] zodiacKeys = new String[6];

        zodiacKeys[0] = "best_for_true_love";
        zodiacKeys[1] = "best_for_easy_love_or_friendship";
        zodiacKeys[2] = "best_for_love_or_friendship";
        zodiacKeys[3] = "one_bosses_the_other";
        zodiacKeys[4] = "both_annoy_each_other";
        zodiacKeys[5] = "both_want_to_be_in_charge";

        // Uses the same 1-based to 0-based shift as getCompatibilityMessage.
        int index = compatibilityLevel - 1;

        return zodiacKeys[index];
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back action with a confirmation dialog built from a custom layout.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ZodiacActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.back_pressed, null);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCancelable(true);
        // The transparent window background leaves the inflated layout's own shape visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.rateMenuStyle;
        alertDialog.setView(dialogView);

        ImageButton ok = (ImageButton) dialogView.findViewById(R.id.ok);
        ImageButton cancel = (ImageButton) dialogView.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-applies the hidden system UI before closing the dialog, so the screen returns
                // to the state onCreate set.
                settings.hideSystemUi(ZodiacActivity.this);
                alertDialog.cancel();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MainActivity and finishes this one, so back does not return here.
                Intent i = new Intent(ZodiacActivity.this, MainActivity.class);
                startActivity(i);
                alertDialog.cancel();
                finish();
            }
        });
        alertDialog.show();
    }
}
