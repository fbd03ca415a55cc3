/*
 * Checks the order in which NetworkTimeClock.getTimeInfo picks its time source. With no NTP answer
 * it reports unsynced device time. Once a local SNTP server that answers an hour ahead is
 * reachable, it reports synced NTP time with the matching drift. After that, a GPS fix written
 * onto the shared clock from NetworkTest.getTimeClock() is reported as GPS. The ntp.host and
 * ntp.port system properties tell the clock where to sync, and idle moves Robolectric's
 * main-looper clock so the retry delays pass.
 */
package love.tester.zodiacs;

import android.os.SystemClock;

import com.startapp.networkTest.NetworkTest;
import com.startapp.networkTest.data.TimeInfo;
import com.startapp.networkTest.enums.TimeSources;
import com.startapp.networkTest.time.NetworkTimeClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramSocket;
import java.util.Calendar;

import servers.SntpServer;

import static love.tester.zodiacs.Screens.idle;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NetworkTimeClockTest {

    private static final long HOUR = 3600_000;

    @Test
    public void deviceThenNtpThenNewerGpsFix() throws Exception {
        // No server on this port: the first sync fails.
        try (DatagramSocket free = new DatagramSocket(0)) {
            // The socket is bound to port 0 to get a free port and is then closed, so nothing
            // listens on the port handed to the clock.
            System.setProperty("ntp.port", String.valueOf(free.getLocalPort()));
        }
        System.setProperty("ntp.host", "localhost");
        TimeInfo device = NetworkTimeClock.getTimeInfo();
        assertEquals(TimeSources.Device, device.TimeSource);
        assertFalse(device.IsSynced);
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.YEAR), device.year);
        // Calendar.MONTH counts from 0, while TimeInfo.month is expected to count from 1; January
        // is 0 here and 1 there.
        assertEquals(now.get(Calendar.MONTH) + 1, device.month);
        assertEquals(now.get(Calendar.DAY_OF_MONTH), device.day);
        assertEquals(now.get(Calendar.HOUR_OF_DAY), device.hour);

        // The offset of one HOUR shows up in the asserts below: NTP time one hour ahead, and a
        // device drift of minus one hour.
        SntpServer server = new SntpServer(0, HOUR);
        try {
            System.setProperty("ntp.port", String.valueOf(server.getPort()));
            Thread.sleep(500);
            idle(31_000); // past the 30 s that a failure holds the next sync back
            TimeInfo ntp = NetworkTimeClock.getTimeInfo();
            // The sync happens in the background, so this polls up to 250 times 20 ms apart, about
            // 5 s, until the source becomes NTP.
            for (int i = 0; i < 250 && ntp.TimeSource != TimeSources.NTP; i++) {
                Thread.sleep(20);
                idle(0);
                ntp = NetworkTimeClock.getTimeInfo();
            }
            assertEquals(TimeSources.NTP, ntp.TimeSource);
            assertTrue(ntp.IsSynced);
            // The 2000 ms tolerance covers the real time between the server's reply and these
            // asserts.
            assertEquals(System.currentTimeMillis() + HOUR, ntp.TimestampMillis, 2000);
            assertEquals(-HOUR, ntp.DeviceDriftMillis, 2000);
            assertEquals(ntp.TimestampMillis, NetworkTimeClock.getSyncedTimeMillis(), 2000);
        } finally {
            server.close();
        }

        idle(1000);
        NetworkTimeClock clock = NetworkTest.getTimeClock();
        clock.gpsFixTime = 1_800_000_000_000L;
        // The elapsed time is set to now, so the fix has no age and the expected timestamp is
        // exactly the fix time.
        clock.gpsFixElapsed = SystemClock.elapsedRealtime();
        clock.gpsFixed = true;
        TimeInfo gps = NetworkTimeClock.getTimeInfo();
        assertEquals(TimeSources.GPS, gps.TimeSource);
        assertEquals(1_800_000_000_000L, gps.TimestampMillis);
    }
}
