package com.nortenex.floating.window.nortenex_Speedometer;

import android.location.Location;
import android.os.SystemClock;

/**
 * One ride, created when it starts and updated with each location fix. Read when the ride stops,
 * to fill the end-of-ride notification text.
 */
public class RideInfo {
    private String startLocation;
    private long startTime = SystemClock.elapsedRealtime();
    Location lastLocation;
    float distance, topSpeed, speedSum;
    int speedCount;

    public String getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(String startLocation) {
        this.startLocation = startLocation;
    }

    /** Seconds since the ride started. */
    public long getElapsedTime() {
        return (SystemClock.elapsedRealtime() - startTime) / 1000;
    }
}
