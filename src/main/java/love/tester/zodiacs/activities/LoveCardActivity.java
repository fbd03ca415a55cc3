/*
 * Shows a deck of cards in a FlipViewController, filled by a CardAdapter with the lines of a text
 * asset and the file names of two asset folders. A floating header button can be dragged anywhere
 * on the screen. When it is released, two springs pull it back to the place it held after the
 * first layout, and the storage permission flow runs. That flow either shares a screenshot of the
 * flip view through AppHelper or asks for storage access. The springs only exist after a one-shot
 * global layout listener has run, and the back key opens a confirmation dialog leading to
 * MainActivity or an ad call.
 */
package love.tester.zodiacs.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageButton;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import love.tester.zodiacs.R;
import love.tester.zodiacs.adapter.CardAdapter;
import love.tester.zodiacs.flipview.flip.FlipViewController;
import love.tester.zodiacs.utils.AppHelper;

public class LoveCardActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Created in onCreate; used for the interstitial call at start and again by the back dialog's
     * cancel button.
     */
    AppHelper appHelper;
    public View decorView;
    private ImageButton header;
    private FlipViewController flipView;

    /**
     * Asset file names from app_images and app_icons; each stays null if listing its folder
     * throws.
     */
    private String[] images, icons;
    /**
     * One entry per line of messages.txt, in file order, with blank lines included as empty
     * strings.
     */
    private ArrayList<String> messages;
    private CardAdapter adapter;

    /**
     * The distance from the finger to the header's top-left corner, captured on touch down and
     * added back on every move.
     */
    private float dragOffsetX, dragOffsetY;
    /**
     * These stay null until the first global layout, when the listener below creates them.
     */
    private SpringAnimation xSpring, ySpring;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_love_card);

        header = (ImageButton) findViewById(R.id.header);

        appHelper = new AppHelper(this);
        appHelper.showInterstitialAd(this);

        flipView = (FlipViewController) findViewById(R.id.flip_view);

        messages = new ArrayList<>();

        decorView = getWindow().getDecorView();
        // Replaces the process-wide VM policy with one built without any detect options, so no VM
        // checks are active from here on.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // Messages are read before the adapter is built, so the adapter gets the list already
        // filled.
        loadMessages();

        // Raises the header above its siblings so it stays visible over the flip view while
        // dragged.
        header.bringToFront();

        // Floating Image Button
        header.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        header.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {

                switch (motionEvent.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN:

                        // Example: with the header at x=100 and the finger at rawX=130, the offset
                        // is -30; moving the finger to rawX=200 places the header at 170, so the
                        // grip point stays under the finger.
                        dragOffsetX = view.getX() - motionEvent.getRawX();
                        dragOffsetY = view.getY() - motionEvent.getRawY();
                        // Any running spring is stopped so it does not fight the drag; this
                        // depends on the first layout having created the springs.
                        xSpring.cancel();
                        ySpring.cancel();
                        break;

                    case MotionEvent.ACTION_MOVE:

                        // A zero-duration animation moves the header at once to follow the finger.
                        header.animate()
                                .x(motionEvent.getRawX() + dragOffsetX)
                                .y(motionEvent.getRawY() + dragOffsetY)
                                .setDuration(0)
                                .start();
                        break;

                    case MotionEvent.ACTION_UP:

                        // Both springs head back to the laid-out rest point. Every release, even a
                        // tap with no movement, also starts the share or permission flow.
                        xSpring.start();
                        ySpring.start();
                        requestStoragePermission();
                        break;

                }

                // Every event is consumed, so the header never receives ordinary click handling.
                return true;
            }
        });
        // Floating Image Button

        try {
            images = getAssets().list("app_images");
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            icons = getAssets().list("app_icons");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // images or icons may reach the adapter as null if their asset listing failed.
        adapter = new CardAdapter(this, messages, images, icons);

        flipView.setAdapter(adapter);

    }

    // Floating Image Button
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        // Only the first global layout is taken, so the rest point stays the header's laid-out
        // place even when a later layout comes while it is dragged away.
        @Override
        public void onGlobalLayout() {
            header.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            // The rest point is the header's position at that first layout. A damping ratio of
            // 0.2, which is below 1, makes it overshoot and bounce before settling; a stiffness of
            // 1500 sets how fast it moves.
            xSpring = createSpring(header, DynamicAnimation.X, header.getX(), 1500f, 0.2f);
            ySpring = createSpring(header, DynamicAnimation.Y, header.getY(), 1500f, 0.2f);
        }
    };

    /**
     * Wraps the given view property in a spring whose force settles at finalPosition with the
     * given stiffness and damping; the spring is returned without being started.
     */
    public SpringAnimation createSpring(View view, DynamicAnimation.ViewProperty property, float finalPosition,
                   float stiffness, float dampingRatio) {
        SpringAnimation spring = new SpringAnimation(view, property);
        SpringForce springForce = new SpringForce(finalPosition);
        springForce.setStiffness(stiffness);
        springForce.setDampingRatio(dampingRatio);
        spring.setSpring(springForce);
        return spring;
    }
    // Floating Image Button

    private void loadMessages() {

        BufferedReader bufferedReaderMessages = null;

        try {

            // Reads the asset line by line into messages. If reading fails partway, the lines
            // already read are kept and the list may be empty.
            bufferedReaderMessages = new BufferedReader(new InputStreamReader(getAssets().open("app_text/messages.txt")));
            String textMessages;

            while ((textMessages = bufferedReaderMessages.readLine()) != null) {
                messages.add(textMessages);
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {

            // The reader is closed whether or not reading succeeded; a failure while closing is
            // only printed.
            if (bufferedReaderMessages != null) {

                try {
                    bufferedReaderMessages.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * If both storage permissions are granted, it shares at once. If not, on API level 23 or lower
     * it shares anyway. Above that level, it shows an explanation before asking when both
     * permissions are missing, and asks straight away when only one is missing.
     */
    private void requestStoragePermission() {

        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int hasReadStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED && hasReadStoragePermission == PackageManager.PERMISSION_GRANTED) {
            AppHelper.shareScreenshot(this, flipView, true, "Just for you.");
        } else {

            // An SDK_INT of exactly 23 takes this branch and shares without asking.
            if (Build.VERSION.SDK_INT <= 23) {
                AppHelper.shareScreenshot(this, flipView, true, "Just for you.");
                return;
            }


            // Both checks must fail for the explanation dialog to appear; for example, read
            // granted but write denied skips to the direct request below.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                AlertDialog.Builder builder = new AlertDialog.Builder(LoveCardActivity.this);
                builder.setMessage("You need to give permission to access storage in order to work this feature.");
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("GIVE PERMISSION", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Requests both permissions with request code 1, the same code used in the
                        // direct request below.
                        ActivityCompat.requestPermissions(LoveCardActivity.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1);
                    }
                });
                builder.show();

            } else {
                ActivityCompat.requestPermissions(LoveCardActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }

        }

    }

    /**
     * As in the horoscope screen, back only opens the confirmation dialog. Cancel makes an
     * interstitial call and stays; OK opens MainActivity, closes the dialog, then finishes.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(LoveCardActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.back_pressed, null);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.rateMenuStyle;
        dialog.setView(dialogView);

        ImageButton ok = (ImageButton) dialogView.findViewById(R.id.ok);
        ImageButton cancel = (ImageButton) dialogView.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appHelper.showInterstitialAd(LoveCardActivity.this);
                dialog.cancel();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoveCardActivity.this, MainActivity.class);
                startActivity(intent);
                dialog.cancel();
                finish();
            }
        });

        dialog.show();
    }

}
