/*
 * Holds shared constants and adjustable static values for the magnetic detector.
 */
package com.nortenex.floating.window.nortenex_MetalDetector;

public class DetectorConstants {

    /**
     * Together with minReading, this bounds readings to the range 0 to 200.
     */
    public static final Integer maxReading = 200;

    public static final Integer minReading = 0;
    public static int wakeLockFlag = 26;
    /**
     * Not final, so a change made here is copied into the offsets array the next time
     * initDetection runs.
     */
    public static int calibrationValue = 0;
    public static int  minOffset = -37;

    /**
     * Ordered from loudest to quietest in 10 dB steps. Every entry but the last ends in a newline,
     * so concatenating them gives one line per level with no trailing break.
     */
    public static final String[] decibelLevels = {
            "140 dB - Gun shots, fireworks\n",
            "130 dB - Jackhammers, Ambulance\n",
            "120 dB - Jet planes taking off\n",
            "110 dB - Concerts, Car horns\n",
            "100 dB - Snowmobiles\n",
            "90 dB - Power tools\n",
            "80 dB - Alarm clocks\n",
            "70 dB - Traffic, vacuums\n",
            "60 dB - Normal conversation\n",
            "50 dB - Moderate rainfall\n",
            "40 dB - Quiet library\n",
            "30 dB - Whisper\n",
            "20 dB - Leaves rusting\n",
            "10 dB - Brething"
    };
}
