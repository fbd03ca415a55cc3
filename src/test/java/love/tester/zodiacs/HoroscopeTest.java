/*
 * Exercises the horoscope screen's reading dialog in three cases: with a local server answering,
 * with that server stopped, and when the screen is left while a request is still out. The server's
 * address is placed in the horology.server system property before the activity is built.
 */
package love.tester.zodiacs;

import android.app.Dialog;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;

import love.tester.zodiacs.activities.HoroscopeActivity;
import servers.HoroscopeServer;

import static love.tester.zodiacs.Screens.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HoroscopeTest {

    @Test
    public void signShowsTodaysReadingOrTheError() throws Exception {
        // Port 0 lets the system choose a free port, which is then read back from the server's
        // address.
        HttpServer server = HoroscopeServer.start(0);
        System.setProperty("horology.server", "http://localhost:" + server.getAddress().getPort());
        HoroscopeActivity horoscope = Robolectric.buildActivity(HoroscopeActivity.class).setup().get();
        try {
            horoscope.findViewById(R.id.layoutLeo).performClick();
            TextView body = awaitDialogView(R.id.zodiac_body);
            assertEquals("LEO", ((TextView) dialogView(R.id.zodiac_name)).getText().toString());
            assertEquals(LocalDate.now().toString(), ((TextView) dialogView(R.id.zodiac_date)).getText().toString());
            // The body must equal one whole line of stubs/servers/readings.txt, a path read
            // relative to the working directory.
            assertTrue(Files.readAllLines(Paths.get("stubs/servers/readings.txt")).contains(body.getText().toString()));
        } finally {
            // Stopping in finally frees the port even when an assertion fails, and leaves no
            // server for the next click.
            server.stop(0);
        }
        horoscope.findViewById(R.id.layoutAries).performClick();
        TextView error = awaitDialogView(R.id.zodiac_body);
        // The body text doubles as the failure message, so a mismatch shows what was actually
        // displayed.
        assertTrue(error.getText().toString(), error.getText().toString().startsWith("Could not reach the horoscope server"));

        // An answer that lands after the screen was left shows no dialog over it.
        horoscope.findViewById(R.id.layoutTaurus).performClick();
        // This is read right after the Taurus click, so it is the dialog that click opened.
        Dialog loader = ShadowDialog.getLatestDialog();
        horoscope.onBackPressed();
        dialogView(R.id.ok).performClick();
        // Polls up to 250 times, 20 ms apart (about five seconds), calling idle(0) each round
        // until the loader closes.
        for (int i = 0; i < 250 && loader.isShowing(); i++) {
            idle(0);
            Thread.sleep(20);
        }
        assertFalse(loader.isShowing());
        // After the screen is left, no reading dialog may appear over it.
        assertNull(dialogView(R.id.zodiac_body));
    }
}
