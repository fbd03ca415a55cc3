package love.tester.zodiacs.flipview.flip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Shows an adapter's views one card at a time; a vertical swipe flips to the next card (up) or
 * the previous one (down).
 */
public class FlipViewController extends FrameLayout {

    private static final int FLIP_MILLIS = 300;
    private Adapter adapter;
    private View card;
    private int position = 0;
    private float downY;

    public FlipViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        position = 0;
        showCard();
    }

    private void showCard() {
        View view = adapter.getCount() == 0 ? null : adapter.getView(position, card, this);
        if (view != card) {
            removeAllViews();
            card = view;
            if (card != null) {
                addView(card);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float swipe = event.getY() - downY;
                if (Math.abs(swipe) > getHeight() / 8f) {
                    flip(swipe < 0 ? 1 : -1);
                }
                break;
        }
        return true;
    }

    // The new card turns in about its horizontal axis from the side the swipe came from.
    private void flip(int direction) {
        int next = position + direction;
        if (adapter == null || next < 0 || next >= adapter.getCount()) {
            return;
        }
        position = next;
        showCard();
        card.setRotationX(-90 * direction);
        card.animate().rotationX(0).setDuration(FLIP_MILLIS).start();
    }
}
