/*
 * Shows the app name and a dot progress bar, waits four seconds, then plays an exit sequence
 * before handing over to the main screen. The delayed runnable starts a spring rotation; when the
 * spring ends, a view-property slide starts, MainActivity is launched as that slide begins, and
 * this activity finishes when the slide ends. The Handler field holds the pending runnable so
 * onDestroy can drop it.
 */
package love.tester.zodiacs.activities;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import love.tester.zodiacs.R;
import love.tester.zodiacs.utils.AppHelper;
import love.tester.zodiacs.utils.DilatingDotsProgressBar;

public class SplashActivity extends AppCompatActivity {

    public TextView appNameText;

    public SpringForce springForce;
    public SpringAnimation springAnimation;
    public RelativeLayout splashView;
    public DilatingDotsProgressBar progressBar;
    private AppHelper settings;
    /**
     * Created on the main thread during construction, so posted runnables run there and may touch
     * views.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        settings = new AppHelper(SplashActivity.this);

        appNameText = (TextView) findViewById(R.id.app_name_text_view);

        appNameText.setText(getResources().getString(R.string.app_name));

        appNameText.setTextSize(30);

        appNameText.setTypeface(settings.loadThreeDFont(this));

        appNameText.setTextColor(getResources().getColor(R.color.colorWhite));

        progressBar = (DilatingDotsProgressBar)findViewById(R.id.splash_progress_bar);

        progressBar.showNow();

        splashView = (RelativeLayout)findViewById(R.id.splash_view);

        // The background goes on the root view, so it stays in place while splashView itself
        // rotates and slides away.
        splashView.getRootView().setBackground(getResources().getDrawable(R.drawable.main_background));

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Rotation springs from 80 degrees back to 0 around the top-left corner; a damping
                // ratio of 0.2 lets it overshoot and swing several times, and stiffness 50 keeps
                // the swings slow.
                springAnimation = new SpringAnimation(splashView, DynamicAnimation.ROTATION);
                springForce = new SpringForce();
                springForce.setFinalPosition(0);
                splashView.setPivotX(0);
                splashView.setPivotY(0);
                springForce.setDampingRatio(0.2f);
                springForce.setStiffness(50);
                springAnimation.setSpring(springForce);
                springAnimation.setStartValue(80);
                springAnimation.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
                    @Override
                    public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        float deviceHeight = displayMetrics.heightPixels;
                        float  deviceWidth =  displayMetrics.widthPixels;
                        // Slides the view by half the screen width to the right and a full screen
                        // height down, decelerating, which carries it off screen.
                        splashView.animate()
                                .setStartDelay(1)
                                .translationXBy(deviceWidth/2)
                                .translationYBy(deviceHeight)
                                .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                // Started as the slide begins so the main screen is ready beneath
                                // it; CLEAR_TOP removes any activities above an existing
                                // MainActivity in the task.
                                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Passing zero for both animations keeps finish() from adding its
                                // own transition on top of the slide.
                                overridePendingTransition(0,0);
                                finish();
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        }).setInterpolator(new DecelerateInterpolator(1.0f)).start();
                    }
                });
                springAnimation.start();
            }
        } , 4000);
    }

    // Leaving during the delay drops the pending exit sequence, so nothing opens afterwards.
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
