/*
 * Draws three white dots, one centred in each third of the width, whose radii follow a sine of one
 * shared phase. The view starts invisible. showNow makes it visible and starts an endless animator
 * whose every frame calls invalidate, and onDraw then reads the animator's current value.
 */
package love.tester.zodiacs.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots that grow and shrink in turn.
 */
public class DilatingDotsProgressBar extends View {

    private static final int DOTS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One cycle covers a full sine period, so each repeat joins the last one without a jump.
     */
    private final ValueAnimator wave = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));

    public DilatingDotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        setVisibility(INVISIBLE);
        // One full wave every 1.2 seconds, repeating until the view is gone.
        wave.setDuration(1200);
        wave.setRepeatCount(ValueAnimator.INFINITE);
        wave.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
    }

    public void showNow() {
        setVisibility(VISIBLE);
        wave.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / (float) DOTS;
        // The largest radius fits both a dot's slot width and the view height.
        float maxRadius = Math.min(step, getHeight()) / 2f;
        // Before showNow the phase is held at 0, so a drawn frame shows the rest sizes.
        float phase = wave.isStarted() ? (float) wave.getAnimatedValue() : 0f;
        for (int i = 0; i < DOTS; i++) {
            // Each dot runs a third of a wave behind the one before it.
            float scale = 0.6f + 0.4f * (float) Math.sin(phase - i * 2 * Math.PI / DOTS);
            // scale runs from 0.2 to 1.0. At phase 0 the three dots get 0.6, about 0.25 and about
            // 0.95 of maxRadius.
            canvas.drawCircle(step * i + step / 2, getHeight() / 2f, maxRadius * scale, paint);
        }
    }
}
