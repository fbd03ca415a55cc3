/*
 * Reads the first line and the line count of the messages asset, opens the love-card screen and
 * checks the first card shows that line with a 1/count footer. It then swipes up and expects card
 * 2. Next it drags the header, expecting the header to follow the finger and return to its resting
 * place. Finally it checks the started chooser carries fixed text and a non-empty PNG.
 */
package love.tester.zodiacs;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import love.tester.zodiacs.activities.LoveCardActivity;

import static love.tester.zodiacs.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoveCardTest {

    @Test
    public void cardsFlipAndTheHeaderSpringsBackAndSharesAScreenshot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String firstMessage;
        long count;
        try (BufferedReader lines = new BufferedReader(new InputStreamReader(app.getAssets().open("app_text/messages.txt")))) {
            firstMessage = lines.readLine();
            // The first line was already consumed, so the remaining lines plus one give the total.
            count = 1 + lines.lines().count();
        }
        LoveCardActivity cards = Robolectric.buildActivity(LoveCardActivity.class).setup().get();
        View flip = cards.findViewById(R.id.flip_view);
        assertEquals(firstMessage, ((TextView) flip.findViewById(R.id.message_text)).getText().toString());
        assertEquals("1/" + count, ((TextView) flip.findViewById(R.id.footer)).getText().toString());

        touch(flip, MotionEvent.ACTION_DOWN, 100, 400);
        // The finger moves from y 400 to y 50, an upward swipe of 350 pixels.
        touch(flip, MotionEvent.ACTION_UP, 100, 50);
        idle(1000);
        assertEquals("2/" + count, ((TextView) flip.findViewById(R.id.footer)).getText().toString());

        // Storage permissions are granted before the header is released, because the release is
        // expected to save and share a screenshot.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View header = cards.findViewById(R.id.header);
        float restX = header.getX(), restY = header.getY();
        touch(header, MotionEvent.ACTION_DOWN, restX + 10, restY + 10);
        touch(header, MotionEvent.ACTION_MOVE, restX + 100, restY + 300);
        idle(0);
        // The press landed 10 pixels into the header and the move ended 300 below the rest point,
        // so a header that follows the finger has its top 290 below rest, within one pixel.
        assertEquals(restY + 290, header.getY(), 1);
        touch(header, MotionEvent.ACTION_UP, restX + 100, restY + 300);
        // The long idle lets the spring-back finish before the position is read.
        idle(3000);
        assertEquals(restX, header.getX(), 1);
        assertEquals(restY, header.getY(), 1);

        Intent chooser = shadowOf(cards).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Just for you.", share.getStringExtra(Intent.EXTRA_TEXT));
        // The stream extra is a file URI, and its path names the saved image.
        File image = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(image.getName().endsWith(".png") && image.length() > 0);
    }
}
