/*
 * Keeps a best-estimate wall-clock time from three possible sources: an NTP response fetched on a
 * background AsyncTask, a GPS fix held in public fields that this class only initializes, and the
 * device clock as the fallback. Each of the first two is stored as a reference time paired with
 * the elapsedRealtime at which it was taken. Current time is that reference plus the elapsed time
 * since, so changes to the device clock do not move it. getTimeInfo and getSyncedTimeMillis make
 * the same source choice, and both can start a new sync through requestSyncIfStale.
 */
package com.startapp.networkTest.time;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.startapp.networkTest.NetworkTest;
import com.startapp.networkTest.data.TimeInfo;
import com.startapp.networkTest.enums.TimeSources;
import com.startapp.networkTest.utils.TimeFormatter;
import com.startapp.networkTest.utils.time.DateFields;

import java.util.TimeZone;

public class NetworkTimeClock {
    private static final String TAG = "NetworkTimeClock";

    private NtpClient ntpClient;
    private boolean inProgress;
    /**
     * Volatile because the background task writes it while the static getters read it from other
     * threads; nothing in this class sets it back to false.
     */
    private volatile boolean synced;
    private long lastFailureTime;
    /**
     * Stays -1 until the first accepted NTP reply, so before then any GPS fix with gpsFixElapsed
     * of 0 or more wins the source choice.
     */
    private long lastSyncElapsed;
    private long ntpTimeMillis;

    public boolean gpsFixed;
    public long gpsFixElapsed;
    public long gpsFixTime;

    public NetworkTimeClock() {
        inProgress = false;
        synced = false;
        gpsFixed = false;

        lastSyncElapsed = -1;
        ntpTimeMillis = -1;
        gpsFixElapsed = -1;
        gpsFixTime = -1;

        ntpClient = new NtpClient();

        if (NetworkTest.instance.config.NTP_SYNC_ENABLED) {
            new NtpSyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public final static TimeInfo getTimeInfo() {
        NetworkTimeClock timeClock = NetworkTest.getTimeClock();

        TimeInfo ti = new TimeInfo();
        ti.IsSynced = timeClock.synced || timeClock.gpsFixed;
        long millis = 0;

        // GPS time is preferred when its fix is newer than the last NTP sync
        if (timeClock.gpsFixed && timeClock.gpsFixElapsed > timeClock.lastSyncElapsed) {
            // Example: gpsFixTime 1,000,000, gpsFixElapsed 5,000 and elapsedRealtime now 8,000
            // give millis 1,003,000 and MillisSinceLastSync 3,000.
            millis = (timeClock.gpsFixTime + (SystemClock.elapsedRealtime() - timeClock.gpsFixElapsed));
            // A positive drift means the device clock is ahead of the computed time.
            ti.DeviceDriftMillis = System.currentTimeMillis() - millis;
            ti.MillisSinceLastSync = millis - timeClock.gpsFixTime;
            ti.TimeSource = TimeSources.GPS;

            // resync when the last NTP sync is older than 8 hours
            if ((SystemClock.elapsedRealtime() - timeClock.lastSyncElapsed) > 1000 * 60 * 60 * 8) {
                timeClock.requestSyncIfStale();
            }
        } else if (timeClock.synced) {
            if ((SystemClock.elapsedRealtime() - timeClock.lastSyncElapsed) > 1000 * 60 * 60 * 8) {
                timeClock.requestSyncIfStale();
            }

            // Same arithmetic as the GPS branch, anchored on the NTP reply and the elapsed time at
            // which it was stored.
            millis = (timeClock.ntpTimeMillis + (SystemClock.elapsedRealtime() - timeClock.lastSyncElapsed));
            ti.DeviceDriftMillis = System.currentTimeMillis() - millis;
            ti.MillisSinceLastSync = millis - timeClock.ntpTimeMillis;
            ti.TimeSource = TimeSources.NTP;
        } else {
            // Runs on every call while no source exists; requestSyncIfStale decides whether a task
            // actually starts.
            timeClock.requestSyncIfStale();
            millis = System.currentTimeMillis();
            ti.TimeSource = TimeSources.Device;
        }

        ti.TimestampTableau = TimeFormatter.formatTimestamp(millis, true);
        ti.TimestampDateTime = TimeFormatter.formatTimestamp(millis, false);
        // The offset in milliseconds is converted to hours, for example 19,800,000 ms becomes 5.5.
        ti.TimestampOffset = TimeZone.getDefault().getOffset(millis) / 1000f / 60f / 60f;
        ti.TimestampMillis = millis;

        DateFields date = TimeFormatter.toDateFields(millis);

        ti.year = date.year;
        ti.month = date.month;
        ti.day = date.day;
        ti.hour = date.hour;
        ti.minute = date.minute;
        ti.second = date.second;
        ti.millisecond = date.millisecond;

        return ti;
    }

    /**
     * Makes the same source choice and resync checks as getTimeInfo but returns only the
     * millisecond value.
     */
    public final static long getSyncedTimeMillis() {
        long millis = 0L;

        NetworkTimeClock timeClock = NetworkTest.getTimeClock();

        if (timeClock.gpsFixed && timeClock.gpsFixElapsed > timeClock.lastSyncElapsed) {
            if ((SystemClock.elapsedRealtime() - timeClock.lastSyncElapsed) > 1000 * 60 * 60 * 8) {
                timeClock.requestSyncIfStale();
            }

            millis = (timeClock.gpsFixTime + (SystemClock.elapsedRealtime() - timeClock.gpsFixElapsed));
        } else if (timeClock.synced) {
            if ((SystemClock.elapsedRealtime() - timeClock.lastSyncElapsed) > 1000 * 60 * 60 * 8) {
                timeClock.requestSyncIfStale();
            }

            millis = (timeClock.ntpTimeMillis + (SystemClock.elapsedRealtime() - timeClock.lastSyncElapsed));
        } else {
            timeClock.requestSyncIfStale();
            millis = System.currentTimeMillis();
        }

        return millis;
    }

    /**
     * Starts a task only when syncing is enabled, no task is marked in progress, and at least 30
     * seconds have passed since the last reported failure.
     */
    private void requestSyncIfStale() {
        if (NetworkTest.instance.config.NTP_SYNC_ENABLED && !inProgress
                && (SystemClock.elapsedRealtime() - lastFailureTime) > 30 * 1000) {
            new NtpSyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * inProgress is set before the fetch runs and cleared after it returns, which keeps
     * requestSyncIfStale from stacking overlapping syncs.
     */
    final class NtpSyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            inProgress = true;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return fetchNtpTime();
        }

        @Override
        protected void onPostExecute(Void param) {
            inProgress = false;
        }

        private Void fetchNtpTime() {
             try {
                if (ntpClient.requestTime("0.de.pool.ntp.org")) {

                    long receivedTime = ntpClient.receivedTime;
                    // only accept a received time within a plausible range
                    if (receivedTime > 1458564533202L && receivedTime < 3468524400000L) {
                        // The elapsed time is read after the reply arrives, so the pair describes
                        // the same instant.
                        lastSyncElapsed = SystemClock.elapsedRealtime();
                        ntpTimeMillis = ntpClient.receivedTime;

                        synced = true;
                    }
                } else {
                    // Starts the 30-second wait checked in requestSyncIfStale.
                    lastFailureTime = SystemClock.elapsedRealtime();
                }
            } catch (Exception ex) {
            }
            return null;
        }
    }
}
