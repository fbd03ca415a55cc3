/*
 * Gives the network test one shared configuration object and one NetworkTimeClock, which is made
 * on first request and then reused.
 */
package com.startapp.networkTest;

import com.startapp.networkTest.time.NetworkTimeClock;

/**
 * Holds the network test's configuration and its one NetworkTimeClock.
 */
public class NetworkTest {

    public static final NetworkTest instance = new NetworkTest();

    private static NetworkTimeClock timeClock;

    public final Config config = new Config();

    public static class Config {
        public boolean NTP_SYNC_ENABLED = true;
    }

    public static synchronized NetworkTimeClock getTimeClock() {
        // The method is synchronized, so two threads calling it first still create only one clock;
        // every later call returns that same clock.
        if (timeClock == null) {
            timeClock = new NetworkTimeClock();
        }
        return timeClock;
    }
}
