package love.tester.zodiacs.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import love.tester.zodiacs.R;

/**
 * A heart that pulses while the tests count up; one beat lasts 60000 / bpm ms.
 */
public class HeartBeatView extends ImageView {

    private final ObjectAnimator beat;

    public HeartBeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.heart);
        beat = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0.8f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0.8f));
        beat.setRepeatCount(ValueAnimator.INFINITE);
        beat.setRepeatMode(ValueAnimator.REVERSE);
        setDurationBasedOnBPM(60);
    }

    public void start() {
        beat.start();
    }

    public void stop() {
        beat.cancel();
        setScaleX(1f);
        setScaleY(1f);
    }

    // A beat is one shrink and one swell, each half of it.
    public void setDurationBasedOnBPM(int bpm) {
        beat.setDuration(60000 / bpm / 2);
    }
}
