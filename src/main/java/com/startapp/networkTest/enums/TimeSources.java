/*
 * Lists the three places a TimeInfo's time can be taken from.
 */
package com.startapp.networkTest.enums;

public enum TimeSources {
    GPS, NTP, Device
}
