package com.startapp.networkTest.utils.time;

/**
 * An instant's calendar fields in the device's time zone; month runs from 1 to 12.
 */
public class DateFields {
    public int year, month, day, hour, minute, second, millisecond;
}
