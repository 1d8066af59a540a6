// Plain stand-in for the ad SDK's InterstitialAd: it hands every call to the SDK's h_2, whose
// helpers are stand-ins too. No ad ever loads; each load reports "no fill" to the listener.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private final h_2 ad;

    public InterstitialAd(Context context) {
        ad = new h_2(context);
    }

    public void setAdUnitId(String adUnitId) {
        ad.a(adUnitId);
    }

    public void loadAd(AdRequest request) {
        ad.a(request);
    }

    public void setAdListener(AdListener listener) {
        ad.a(listener);
    }

    /** isLoaded: always false. */
    public boolean a() {
        return ad.a();
    }

    /** show: nothing to show. */
    public void b() {
        ad.b();
    }
}
