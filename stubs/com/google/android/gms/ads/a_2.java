// Plain stand-in for the ad SDK's listener base (shrunk name a_2; AdListener extends it). No ad
// ever loads, so only onAdFailedToLoad is ever called.
package com.google.android.gms.ads;

public abstract class a_2 {

    /** The ad was closed. */
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
