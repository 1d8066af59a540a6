package com.nortenex.floating.window.nortenex_Speedometer;

/**
 * Read when a ride stops, to fill the end-of-ride notification text.
 */
public class RideInfo {
    private String startLocation;
    private long elapsedTime;

    public String getStartLocation() {
        return startLocation;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }
}
