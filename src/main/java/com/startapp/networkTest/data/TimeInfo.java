package com.startapp.networkTest.data;

import com.startapp.networkTest.enums.TimeSources;

/**
 * The current time as NetworkTimeClock reads it, with its source and the device clock's drift.
 */
public class TimeInfo {
    public boolean IsSynced;
    public long DeviceDriftMillis;
    public long MillisSinceLastSync;
    public TimeSources TimeSource;
    public String TimestampTableau;
    public String TimestampDateTime;
    public float TimestampOffset;
    public long TimestampMillis;
    public int year, month, day, hour, minute, second, millisecond;
}
