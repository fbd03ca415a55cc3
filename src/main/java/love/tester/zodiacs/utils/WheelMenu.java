package love.tester.zodiacs.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A wheel split into equal segments. Dragging turns it; on release it settles on the nearest
 * segment, and the segment at the top is the selected one (0 at the start).
 */
public class WheelMenu extends ImageView {

    public interface WheelChangeListener {
        void onWheelChange(int position);
    }

    private WheelChangeListener wheelChangeListener;
    private int divCount = 1;
    private int selectedPosition = 0;
    // Clockwise turn in degrees.
    private float rotation = 0;
    private double lastTouchAngle;

    public WheelMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWheelImage(int resId) {
        setImageResource(resId);
    }

    public void setDivCount(int divCount) {
        this.divCount = divCount;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setWheelChangeListener(WheelChangeListener wheelChangeListener) {
        this.wheelChangeListener = wheelChangeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
        // The turn since the last event, the short way round.
        float delta = (float) ((angle - lastTouchAngle + 540) % 360 - 180);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchAngle = angle;
                break;
            case MotionEvent.ACTION_MOVE:
                rotation += delta;
                lastTouchAngle = angle;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                rotation += delta;
                float divAngle = 360f / divCount;
                // Turning the wheel clockwise brings the segments before the top one up.
                int position = Math.floorMod(-Math.round(rotation / divAngle), divCount);
                rotation = -position * divAngle;
                invalidate();
                if (position != selectedPosition) {
                    selectedPosition = position;
                    if (wheelChangeListener != null) {
                        wheelChangeListener.onWheelChange(position);
                    }
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.rotate(rotation, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
