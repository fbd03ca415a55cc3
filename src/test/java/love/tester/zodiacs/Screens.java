/*
 * Static helpers for Robolectric screen tests. They advance the paused main looper's clock and
 * wait for or read views in the latest dialog. They also search view trees depth-first, send
 * synthetic touches and drags, and resolve the class of the activity an activity started.
 */
package love.tester.zodiacs;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Helpers the screen tests share: the clock, dialogs, views and touches. */
final class Screens {

    static void idle(long millis) {
        // idleFor moves the looper's fake clock forward and runs the delayed messages that fall
        // due in that span; idle(0) runs only what is already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the latest dialog holds the view, as a background answer lands. */
    static <T extends View> T awaitDialogView(int id) throws InterruptedException {
        // Up to 250 rounds 20 ms apart, about 5 s of real time. The answer is posted from another
        // thread, so the real sleep gives it time to arrive.
        for (int i = 0; i < 250; i++) {
            shadowOf(getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog.findViewById(id);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no dialog");
    }

    static <T extends View> T dialogView(int id) {
        // Requires that a dialog has been shown; gives null if that dialog has no view with this
        // id.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    static <T> T find(View view, Class<T> type) {
        // Pre-order search: the view itself first, then its children in index order. The first
        // match wins, and null means none was found.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, and meta state is 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // obtain takes the event from a shared pool, so it is recycled once dispatch is done.
        event.recycle();
    }

    /** Drags from the wheel's top by the given degrees (positive clockwise) about its centre. */
    static void turn(View wheel, double degrees) {
        // The radius is a quarter of the width, so every point stays well inside the wheel.
        float cx = wheel.getWidth() / 2f, cy = wheel.getHeight() / 2f, r = cx / 2;
        for (int step = 0; step <= 2; step++) {
            // -90° is the top because screen y grows downward. With degrees 90, the three points
            // are at -90°, -45° and 0°: top, upper right, then right, which is clockwise.
            double a = Math.toRadians(-90 + degrees * step / 2);
            touch(wheel, step == 0 ? MotionEvent.ACTION_DOWN : step == 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
                    cx + r * (float) Math.cos(a), cy + r * (float) Math.sin(a));
        }
    }

    static Class<?> started(Activity activity) throws ClassNotFoundException {
        // Requires that the activity started another one; otherwise getNextStartedActivity gives
        // null.
        return Class.forName(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
