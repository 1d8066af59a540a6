// Plain stand-in for the ad SDK's AdSize: the two sizes this app names; no ad ever loads.
package com.google.android.gms.ads;

public final class AdSize {

    /** Banner. */
    public static final AdSize g = new AdSize();
    /** Full-width banner. */
    public static final AdSize e = new AdSize();

    /**
     * No width or height is held, unlike the SDK's AdSize.
     */
    private AdSize() {
    }
}
